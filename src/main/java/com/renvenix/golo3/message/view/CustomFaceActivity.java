package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import message.tools.LogUtilMsg;

/**
 * 自定义表情：用户目录下customface中的图片。右上角添加（从相册选），长按删除
 */
public class CustomFaceActivity extends BaseActivity {

	private static final int PICK_IMAGE = 1;

	private File dir;
	private File[] faces = new File[0];
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dir = new File(Environment.getExternalStorageDirectory() + "/renvenix/golo3/" + ApplicationConfig.getUserId()
				+ "/customface/");
		dir.mkdirs();
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return faces.length;
			}

			@Override
			public File getItem(int position) {
				return faces[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(CustomFaceActivity.this) : (ImageView) convertView;
				int size = (int) (72 * getResources().getDisplayMetrics().density);
				image.setLayoutParams(new AdapterView.LayoutParams(size, size));
				GoloApplication.getFinalBitmap().display(image, faces[position].getAbsolutePath());
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				faces[position].delete();
				refresh();
				return true;
			}
		});
		initView(R.string.im_custom_face_title, grid, com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
		refresh();
	}

	private void refresh() {
		File[] list = dir.listFiles();
		faces = list == null ? new File[0] : list;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void rightClick(int index) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			File out = new File(dir, System.currentTimeMillis() + ".jpg");
			InputStream in = null;
			OutputStream os = null;
			try {
				in = getContentResolver().openInputStream(data.getData());
				os = new FileOutputStream(out);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					os.write(buf, 0, n);
				}
				in.close();
				os.close();
			} catch (IOException e) {
				LogUtilMsg.e("CustomFaceActivity", "add face: " + e);
				closeQuietly(os);
				out.delete();
			} finally {
				closeQuietly(in);
				closeQuietly(os);
			}
			refresh();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
