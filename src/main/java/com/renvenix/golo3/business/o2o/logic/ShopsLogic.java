package com.renvenix.golo3.business.o2o.logic;

import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;

import java.util.List;

/**
 * 关注的商家：服务器列表存入本地商家表
 */
public class ShopsLogic {

	/** 用服务器给出的关注列表替换本地商家表（在后台线程调用） */
	public static void updateList(List<BaseShopEntity> shops) {
		DaoMaster.getInstance().getSession().getShopsDao().saveAll(shops);
	}
}
