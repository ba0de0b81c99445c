package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import message.provider.MediaProvider;
import message.tools.LogUtilMsg;

/**
 * 预览选中的图片（data为图片的Uri），确认后以data返回图片文件的路径；不是本地文件时先复制到图片目录
 */
public class PicturePreviewActivity extends BaseActivity {

	private Uri picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picture = getIntent().getData();
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		initView(R.string.im_picture_preview_title, image, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		if (picture != null) {
			image.setImageURI(picture);
		}
	}

	@Override
	protected void rightClick(int index) {
		String path = picture == null ? null : toFile(picture);
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.parse(path)));
		}
		finish();
	}

	private String toFile(Uri uri) {
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		File out = MediaProvider.createPictureFile(String.valueOf(System.currentTimeMillis()));
		InputStream in = null;
		OutputStream os = null;
		try {
			in = getContentResolver().openInputStream(uri);
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			in.close();
			os.close();
			return out.getAbsolutePath();
		} catch (IOException e) {
			LogUtilMsg.e("PicturePreviewActivity", "copy " + uri + ": " + e);
			closeQuietly(os);
			out.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(os);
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
