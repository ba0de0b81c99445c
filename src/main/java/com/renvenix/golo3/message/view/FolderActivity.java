package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择一个文件：从存储卡根目录开始浏览，".."返回上级，选中的文件路径以"file"返回
 */
public class FolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private File current;
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		initView(R.string.im_folder_title, listView);
		listView.setOnItemClickListener(this);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		current = dir;
		files.clear();
		List<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null && !dir.equals(Environment.getExternalStorageDirectory())) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (File f : list) {
				if (!f.isHidden()) {
					files.add(f);
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		titleName.setText(dir.getAbsolutePath());
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			show(f);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("file", f.getAbsolutePath()));
			finish();
		}
	}
}
