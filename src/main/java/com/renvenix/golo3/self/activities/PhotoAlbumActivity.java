package com.renvenix.golo3.self.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/** 相册: the photo album of the user in the "userId" extra, as thumbnails. */
public class PhotoAlbumActivity extends BaseActivity {

	private final List<UserFace> photos = new ArrayList<UserFace>();
	private PersonalInformationInterface informationInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.photo_album_title, R.layout.self_photo_album);
		final FinalBitmap bitmap = new FinalBitmap(this);
		final int size = WindowUtils.dip2px(110);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(PhotoAlbumActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				}
				bitmap.display(image, photos.get(position).getThumb_url());
				return image;
			}
		};
		((GridView) findViewById(R.id.photo_album_grid)).setAdapter(adapter);
		setLoadViewVisibleOrGone(true);
		informationInterface = new PersonalInformationInterface(this);
		informationInterface.getUserInfo(getIntent().getStringExtra("userId"), new HttpResponseEntityCallBack<UserInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, UserInfo result) {
				setLoadViewVisibleOrGone(false);
				if (stateCode == 4 && result != null && result.getPhoto_album() != null && !result.getPhoto_album().isEmpty()) {
					photos.addAll(result.getPhoto_album());
					adapter.notifyDataSetChanged();
				} else {
					showNodataView(null, R.string.load_data_null);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		informationInterface.destroy();
	}
}
