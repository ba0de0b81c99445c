package com.renvenix.seller.golo3.employeemanager.view;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取手机通讯录
 */
public class SellerConstactUtil {

	/** 通讯录中的联系人：名称 -> 电话号码 */
	public static Map<String, String> getAllCallRecords(Context context) {
		Map<String, String> records = new HashMap<String, String>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return records;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (name != null && number != null) {
					records.put(name, number.replace(" ", ""));
				}
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
