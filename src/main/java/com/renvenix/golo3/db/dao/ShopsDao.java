package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;

import java.util.List;

/**
 * 关注的商家
 */
public class ShopsDao extends BaseDao<BaseShopEntity> {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS shops (shop_id TEXT PRIMARY KEY, data BLOB)";

	public ShopsDao(SQLiteDatabase db) {
		super(db, "shops");
	}

	/** 以这个列表替换全部关注的商家 */
	public void saveAll(List<BaseShopEntity> shops) {
		db.beginTransaction();
		try {
			remove(null);
			for (BaseShopEntity shop : shops) {
				ContentValues values = new ContentValues();
				values.put("shop_id", shop.getShop_id());
				put(values, shop, "shop_id = ?", shop.getShop_id());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<BaseShopEntity> loadAll() {
		return list(null, null, null);
	}

	public BaseShopEntity queryBaseShopEntityById(String shopId) {
		return shopId == null ? null : one("shop_id = ?", shopId);
	}

	public void delete(BaseShopEntity shop) {
		remove("shop_id = ?", shop.getShop_id());
	}
}
