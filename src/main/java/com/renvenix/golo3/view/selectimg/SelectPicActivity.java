package com.renvenix.golo3.view.selectimg;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures. Extra "getPicType": 0 takes a photo with the camera, 1 picks one picture of the
 * gallery, 2 picks up to "maxNum" pictures. One picture comes back as the ImgThumbBean extra
 * "imgPath", several as the ArrayList extra "paths"; each bean has the picture's path and the path
 * of a thumbnail (longer side 300 px) made in the cache folder.
 */
public class SelectPicActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 1;
	private static final int THUMB_SIZE = 300;

	private int picType;
	private int maxNum;
	private File photo;
	private final List<String> images = new ArrayList<String>();
	private final List<String> selected = new ArrayList<String>();
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picType = getIntent().getIntExtra("getPicType", 1);
		maxNum = Math.max(1, getIntent().getIntExtra("maxNum", 1));
		if (picType == 0) {
			if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
				photo = new File(savedInstanceState.getString("photo"));
				return;
			}
			photo = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(camera, REQUEST_CAMERA);
			return;
		}
		finalBitmap = new FinalBitmap(this);
		loadImages();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ImageAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (picType != 2) {
					returnOne(path);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < maxNum) {
					selected.add(path);
				} else {
					Toast.makeText(context, getString(R.string.core_select_max, maxNum), Toast.LENGTH_SHORT).show();
				}
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});
		if (picType == 2) {
			initView(getString(R.string.core_select_pic), grid, R.string.core_ok);
		} else {
			initView(getString(R.string.core_select_pic), grid);
		}
	}

	private void loadImages() {
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				String path = c.getString(0);
				if (path != null && new File(path).isFile()) {
					images.add(path);
				}
			}
		} finally {
			c.close();
		}
	}

	/** Multi pick: the confirm text in the title returns the ticked pictures. */
	@Override
	protected void rightClick(int index) {
		ArrayList<ImgThumbBean> beans = new ArrayList<ImgThumbBean>();
		for (String path : selected) {
			beans.add(bean(path));
		}
		Intent data = new Intent();
		data.putExtra("paths", beans);
		setResult(RESULT_OK, data);
		GoloActivityManager.create().finishActivity(this);
	}

	private void returnOne(String path) {
		Intent data = new Intent();
		data.putExtra("imgPath", bean(path));
		setResult(RESULT_OK, data);
		GoloActivityManager.create().finishActivity(this);
	}

	private ImgThumbBean bean(String path) {
		ImgThumbBean bean = new ImgThumbBean();
		bean.setImg(path);
		bean.setImgthumb(path);
		Bitmap thumb = BitmapTool.decodeBitmapBySize(path, THUMB_SIZE);
		if (thumb != null) {
			try {
				File f = File.createTempFile("thumb_", ".jpg", getCacheDir());
				FileOutputStream out = new FileOutputStream(f);
				try {
					thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
				} finally {
					out.close();
				}
				bean.setImgthumb(f.getAbsolutePath());
			} catch (Exception e) {
				bean.setImgthumb(path);
			}
		}
		return bean;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo != null) {
			outState.putString("photo", photo.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			if (resultCode == RESULT_OK && photo != null && photo.isFile()) {
				returnOne(photo.getAbsolutePath());
			} else {
				GoloActivityManager.create().finishActivity(this);
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(context);
				int side = WindowUtils.getScreenWidthAndHeight()[0] / 3;
				cell.setLayoutParams(new GridView.LayoutParams(side, side));
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(side, side));
				CheckBox check = new CheckBox(context);
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check);
			}
			String path = images.get(position);
			finalBitmap.display((ImageView) cell.getChildAt(0), path);
			CheckBox check = (CheckBox) cell.getChildAt(1);
			check.setVisibility(picType == 2 ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(path));
			return cell;
		}
	}
}
