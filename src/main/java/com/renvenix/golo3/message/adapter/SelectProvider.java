/*
 * Returns a new list of the nine extension-menu entries. Each entry is a map from IMAGE, NAME and
 * WHAT to a drawable id, a string id and a handler code, built by zipping three parallel arrays
 * index by index.
 */
package com.renvenix.golo3.message.adapter;

import android.util.Log;

import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectProvider {
	
		public static final String IMAGE = "image";
		public static final String NAME = "name";
		public static final String WHAT = "what";

		public static ArrayList<Map<String, Integer>> getModeList() {
			int[] name = new int[]{
					R.string.chat_select_grid_face,	// 100002
					R.string.chat_select_grid_place,	// 100005
					R.string.chat_select_grid_file,	// 100004
					R.string.card,	// 100009
					R.string.chat_select_grid_picture,	// 100003
					R.string.chat_select_vedio,		// 100011
					R.string.chat_select_grid_remote, 	// 100010  
					R.string.chat_select_grid_talk,		// 100019
					R.string.track,
			};
			int[] image = new int[]{
					R.drawable.mode_face2,
					R.drawable.mode_place,
					R.drawable.mode_file,
					R.drawable.amount_category1_press,
					R.drawable.mode_picture,
					R.drawable.mode_video,
					R.drawable.helper_02,
					R.drawable.chat_select_talk,
					R.drawable.track_btn,
			};
			int[] what = new int[]{
					100002,
					100005,
					100004,
					100009,
					100003,
					100011,
					100010,
					100019,
					100020,
			};
			ArrayList<Map<String, Integer>> data = new ArrayList<Map<String,Integer>>();
			// The loop runs over name.length, so the image and what arrays must be at least as
			// long and in the same order. SelectAdapter also removes entries by these fixed
			// indexes.
			for (int i = 0; i < name.length; i++) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put(NAME, name[i]);
				map.put(IMAGE, image[i]);
				map.put(WHAT, what[i]);
				data.add(map);
			}
			Log.i("putdata.size", "" + data.size());
			return data;
		}
}
