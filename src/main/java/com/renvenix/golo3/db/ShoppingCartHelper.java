package com.renvenix.golo3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.golo3.db.dao.ShoppingCartDao;

/**
 * 购物车数据库（ShoppingCartDao 的表，各用户的行以 user_id 区分）
 */
public class ShoppingCartHelper extends SQLiteOpenHelper {

	public ShoppingCartHelper(Context context) {
		super(context, "shopping_cart.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ShoppingCartDao.createTable(db, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
