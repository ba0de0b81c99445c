/*
 * Builds the pages of a chat input pager: each method returns a list of GridViews, one per page,
 * for an emoji set or for the extension menu. The emoji methods count names in a string-array
 * resource, or files in a per-user folder, and split them into fixed-size pages. Each page gets a
 * FaceAdapter bound to an index window. The menu methods return a single page backed by a
 * SelectAdapter. Every view is created with ApplicationConfig.context, so it must be set before
 * any call, and the same GoloHandler is passed through to receive click messages.
 */
package com.renvenix.golo3.message.adapter;

import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.seller.R;

import java.io.File;
import java.util.ArrayList;

public class ChatPagerProvider {
	
	/**
	 * Pages hold 20 faces in 7 columns, and page i covers indexes i*20 to i*20+19. Dividing by
	 * 20.0 keeps the fraction so ceil rounds up: 45 names give ceil(2.25) = 3 pages (0–19, 20–39,
	 * 40–59), and an empty array gives no pages.
	 */
	public static ArrayList<View> getFaceGridView(GoloHandler handler) {
		ArrayList<View> views = new ArrayList<View>();
		String[] faceList = ApplicationConfig.context.getResources().getStringArray(R.array.face_name);
		int pageSize = (int) Math.ceil(faceList.length / 20.0);// pageSize页
		for (int i = 0; i < pageSize; i++) {
			GridView faceGridView = new GridView(ApplicationConfig.context);
			faceGridView.setNumColumns(7);
			faceGridView.setGravity(Gravity.CENTER);
			FaceAdapter faceAdapter = new FaceAdapter(handler, FaceAdapter.Type.yellow, i * 20, i * 20 + 19);
			faceGridView.setAdapter(faceAdapter);
			views.add(faceGridView);
		}
		return views;
	}
	
	/**
	 * Uses the same paging as the yellow set, but with 10 faces per page in 5 columns. The gay and
	 * car methods below repeat it for their own arrays and types.
	 */
	public static ArrayList<View> getGooseFaceGridView(GoloHandler handler) {
		ArrayList<View> views = new ArrayList<View>();
		String[] faceList = ApplicationConfig.context.getResources().getStringArray(R.array.face_goose_name);
		int pageSize = (int) Math.ceil(faceList.length / 10.0);
		for(int i = 0; i < pageSize; i++) {
			GridView faceGridView = new GridView(ApplicationConfig.context);
			faceGridView.setNumColumns(5);
			faceGridView.setGravity(Gravity.CENTER);
			FaceAdapter faceAdapter = new FaceAdapter(handler, FaceAdapter.Type.goose, i * 10, i * 10 + 9);
			faceGridView.setAdapter(faceAdapter);
			views.add(faceGridView);
		}
		return views;
	}
	
	public static ArrayList<View> getGayFaceGridView(GoloHandler handler) {
		ArrayList<View> views = new ArrayList<View>();
		String[] faceList = ApplicationConfig.context.getResources().getStringArray(R.array.face_gay_name);
		int pageSize = (int) Math.ceil(faceList.length / 10.0);
		for(int i = 0; i < pageSize; i++) {
			GridView faceGridView = new GridView(ApplicationConfig.context);
			faceGridView.setNumColumns(5);
			faceGridView.setGravity(Gravity.CENTER);
			FaceAdapter faceAdapter = new FaceAdapter(handler, FaceAdapter.Type.gay, i * 10, i * 10 + 9);
			faceGridView.setAdapter(faceAdapter);
			views.add(faceGridView);
		}
		return views;
	}
	
	public static ArrayList<View> getCarFaceGridView(GoloHandler handler) {
		ArrayList<View> views = new ArrayList<View>();
		String[] faceList = ApplicationConfig.context.getResources().getStringArray(R.array.face_car_name);
		int pageSize = (int) Math.ceil(faceList.length / 10.0);
		for (int i = 0; i < pageSize; i++) {
			GridView faceGridView = new GridView(ApplicationConfig.context);
			faceGridView.setNumColumns(5);
			faceGridView.setGravity(Gravity.CENTER);
			FaceAdapter faceAdapter = new FaceAdapter(handler, FaceAdapter.Type.car, i * 10, i * 10 + 9);
			faceGridView.setAdapter(faceAdapter);
			views.add(faceGridView);
		}
		return views;
	}
	
	public static ArrayList<View> getCustomFaceGridView(GoloHandler handler) {
		ArrayList<View> views = new ArrayList<View>();
		// The custom-face folder is per user, under the external storage root, and is created when
		// absent before it is listed.
		File fileLocation = new File(Environment.getExternalStorageDirectory() + 
				"/renvenix/golo3/" + ApplicationConfig.getUserId() + "/customface/");
		if(!fileLocation.exists()) {
			fileLocation.mkdirs();
		}
		// listFiles returns null when the path is not a readable directory; then no pages are
		// built and the list comes back empty.
		File[] files = fileLocation.listFiles();
		if(files != null) {
			int length = files.length;
			// Counts one slot more than the stored files: 9 files give ceil(10/10) = 1 page, 10
			// files give ceil(11/10) = 2 pages, and an empty folder still gives 1 page.
			int pageSize = (int) Math.ceil((length + 1) / 10.0);
			for(int i = 0; i < pageSize; i++) {
				GridView faceGridView = new GridView(ApplicationConfig.context);
				faceGridView.setNumColumns(5);
				faceGridView.setGravity(Gravity.CENTER);
				FaceAdapter faceAdapter = new FaceAdapter(handler, FaceAdapter.Type.custom, i * 10, i * 10 + 9);
				faceGridView.setAdapter(faceAdapter);
				views.add(faceGridView);
			}
		}
		return views;
	}
	
	/**
	 * 扩展菜单
	 */
	public static ArrayList<View> getSelectGridView(GoloHandler handler, String id, int officeType) {
		ArrayList<View> views = new ArrayList<View>();
		GridView faceGridView = new GridView(ApplicationConfig.context);
		faceGridView.setNumColumns(4);
		faceGridView.setGravity(Gravity.CENTER);
		SelectAdapter faceAdapter = new SelectAdapter(handler, id, officeType);
		faceGridView.setAdapter(faceAdapter);
		views.add(faceGridView);
		return views;
	}
	
	/**
	 * Passes officeType 1, for which SelectAdapter keeps only the entry at index 7 of
	 * SelectProvider's list, the talk item with code 100019.
	 */
	public static ArrayList<View> getSelectGridViewForRemote(GoloHandler handler, String id) {
		ArrayList<View> views = new ArrayList<View>();
		GridView faceGridView = new GridView(ApplicationConfig.context);
		faceGridView.setNumColumns(4);
		faceGridView.setGravity(Gravity.CENTER);
		SelectAdapter faceAdapter = new SelectAdapter(handler, id, 1);
		faceGridView.setAdapter(faceAdapter);
		views.add(faceGridView);
		return views;
	}
}
