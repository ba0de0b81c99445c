/*
 * Shows a list of HashMap entries in a dialog, labels each row with its "name_zh" value and passes
 * the tapped position and entry to ListDialogListener before closing. The list is supplied at
 * construction and read by the adapter on every call, so its contents at tap time decide which
 * entry is reported. findViews runs from onCreate, on the first show(), and wires the close icon,
 * the row taps and the adapter, so the visibility and title setters need the views it finds.
 * onStart sizes the window from the entry count.
 */
package com.renvenix.golo3.diag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ListDialog extends Dialog {
	private ListDialogListener listener;
	private ArrayList<HashMap<String,Object>>  datas;
	private ListView listview;
	private Context context;
	private ImageView imageClose;
	private TextView tvTitle;
	private ProgressBar progressBar;

	public ListDialog(Context context, int theme,ListDialogListener listener, ArrayList<HashMap<String, Object>> datas) {
		super(context, R.style.DialogStyle);
		this.listener = listener;
		// The list object itself is kept; the adapter, the row click handler and onStart all read
		// this same list.
		this.datas = datas;
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	public ListDialog(Context context, ListDialogListener listener,ArrayList<HashMap<String, Object>> datas) {
		this(context, 0, listener,datas);
	}

	public interface ListDialogListener {
		void onItemClick(int position,Object json);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_dialog_layout);
		findViews();
	}

	private void findViews() {
		listview = (ListView) findViewById(R.id.list_dialog_listview);
		imageClose = (ImageView)findViewById(R.id.list_dialog_img_close);
		tvTitle = (TextView)findViewById(R.id.list_dialog_title);
		progressBar=(ProgressBar)findViewById(R.id.listdialog_base_progress);
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancel();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Reports the HashMap at the tapped row along with its position, then closes the
				// dialog.
				listener.onItemClick(position,datas.get(position));
				cancel();
			}
		});

		// With a null list no adapter is set, so the list shows no rows.
		if(datas != null){
			listview.setAdapter(new MyAdapter());
		}
	}

	public void setCloseVisible(int visible) {
		imageClose.setVisibility(visible);
	}

	public void setTitleVisible(int visible) {
		tvTitle.setVisibility(visible);
	}

	public void setTitle(String title){
		tvTitle.setText(title);
	}
	public void setProgressBarVisible(int visible){
		// Swaps the list for the progress bar, or the progress bar back for the list.
		progressBar.setVisibility(visible);
		listview.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	@Override
	protected void onStart() {
		super.onStart();
		int[] windowDatas = WindowUtils.getScreenWidthAndHeight();
		int width = windowDatas[0];
		int height = windowDatas[1];
		width = width * 9 / 10;
		WindowManager.LayoutParams pArams = getWindow().getAttributes();
		pArams.width = width;
		// More than 8 entries fix the height at 4/5 of the screen, so 2000 pixels gives 1600 and a
		// long list scrolls inside the dialog; 8 or fewer entries, or a null list, let the height
		// wrap the content.
		if (datas!= null && datas.size() > 8) {
			pArams.height = (height * 4/5);
		} else {
			pArams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		getWindow().setAttributes(pArams);
	}

	/**
	 * Row holder stored as the view tag so that a recycled row skips findViewById.
	 */
	class MyHolder {
		TextView tvContent;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder myHolder;
			// Only a fresh row is inflated; a recycled convertView already carries its holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_simple_txt_white_bg, null);
				myHolder = new MyHolder();
				myHolder.tvContent = (TextView) convertView
						.findViewById(R.id.txtContent);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			// Every entry must hold a non-null "name_zh", whose toString() becomes the row text.
			myHolder.tvContent.setText(datas.get(position).get("name_zh")
					.toString());
			return convertView;
		}
	}

}
