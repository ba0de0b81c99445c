/*
 * Collects a comment text and up to three picture paths in a full-screen popup and hands them to
 * onSubmitCommentListener. The constructor builds and shows an inner PopupWindow holding the
 * layout and raises the soft keyboard; the outer PopupWindow itself is never shown. The images
 * list is shared with ImageGridAdapter and holds the picked paths plus a placeholder entry "add".
 * addImage, onDelete and onAddPicture keep that placeholder present while fewer than three
 * pictures exist.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.event.adapter.ImageGridAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EventCommentPop extends PopupWindow implements View.OnClickListener,
		ImageGridAdapter.OnImageClickListener {
	private Context mContext;
	private EditText editText;
	private Button submit;
	private ImageButton addBtn;
	private MyShareGridView gridView;
	private LayoutInflater inflater;
	private List<String> images;
	private ImageGridAdapter adapter;
	private PopupWindow tmpPopupWindow;
	private View pop_background;
	private onSubmitCommentListener listener;
	private String content;
	private String picFile;
	private TextView textNum;

	public EventCommentPop(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		images = new ArrayList<String>();
		// The list starts with only the placeholder, so a size of 1 means no pictures have been
		// picked yet.
		images.add("add");
		View view = inflater.inflate(R.layout.event_comment_pop_layout, null);
		editText = (EditText) view.findViewById(R.id.comment_content);
		addBtn = (ImageButton) view.findViewById(R.id.add_picture);
		submit = (Button) view.findViewById(R.id.submit);
		gridView = (MyShareGridView) view.findViewById(R.id.create_gridview);
		pop_background = view.findViewById(R.id.pop_background);
		adapter = new ImageGridAdapter(mContext, this, new FinalBitmap(mContext));
		gridView.setAdapter(adapter);
		adapter.setData(images);
		addBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		pop_background.setOnClickListener(this);

		// The window is full-size and focusable, so the keyboard can target the edit box and taps
		// on pop_background reach onClick, which dismisses it.
		tmpPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		tmpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		editText.setFocusable(true);
		editText.requestFocus();
		tmpPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			content = editText.getEditableText().toString();
			if (content.isEmpty()) {
				Toast.makeText(mContext, R.string.feedback_content_not_null, 100).show();
				break;
			}
			if (listener != null) {
				// A size above 1 means at least one real path exists. The placeholder is removed
				// from the shared list before it is passed, so the listener gets only paths. With
				// three pictures no placeholder is present, and the remove call does nothing.
				if (images.size() > 1) {
					images.remove("add");
					listener.onSubmit(content, images);
				}else{
					listener.onSubmit(content, null);
				}
			}
			tmpPopupWindow.dismiss();
			break;
		case R.id.add_picture:
			onAddPicture();
			break;
		case R.id.pop_background:
			if (tmpPopupWindow != null) {
				tmpPopupWindow.dismiss();
			}
			break;
		}
	}

	public void addImage(List<ImgThumbBean> result) {
		// The count includes the placeholder. For example, 1 (placeholder only) plus 3 picked
		// gives 4 and is accepted, while 2 (one picture and the placeholder) plus 3 gives 5 and is
		// rejected.
		if (images.size() + result.size() > 4) {
			Toast.makeText(
					mContext,
					String.format(mContext.getString(com.renvenix.golo3.map.R.string.selector_img_Max_select_6_str), 3), 0).show();
		} else {
			images.remove("add");
			ImgThumbBean bean;
			for (int i = 0; i < result.size(); i++) {
				bean = result.get(i);
				images.add(bean.getImg());
			}
			// After the placeholder is removed and the new paths are appended, it goes back at the
			// end only while fewer than three pictures exist, so a full list has no add slot.
			if (images.size() < 3) {
				images.add("add");
			}
			adapter.setData(images);
		}
	}
	
	
	@Override
	public void onDelete(int position) {
		images.remove(position);
		// Deleting any entry frees a slot, so the placeholder is restored if it was missing.
		if (!images.contains("add"))
			images.add("add");
		adapter.setData(images);
	}
	
	public void setListener(onSubmitCommentListener listener) {
		this.listener = listener;
	}

	public interface onSubmitCommentListener {
		public void onSubmit(String content, List<String> images);
	}

	@Override
	public void onAddPicture() {
		// The last argument is the number of pictures still allowed: the size minus the
		// placeholder, subtracted from 3. For example, ["a","add"] gives 3-(2-1)=2.
		GoloIntentManager.startSelectImageView((Activity) mContext, 8, 2, 3-(images.size() -1));
	}
}
