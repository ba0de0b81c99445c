package com.renvenix.seller.golo3.myaccount.view;

import com.renvenix.seller.golo3.myaccount.entity.sellerGetInfoEntity;

import java.util.Comparator;

/**
 * <p>Title: 比较器，listView日期排序 </p>
 */
public class SellerMyAccountComparator implements Comparator<sellerGetInfoEntity> {
	@Override
	public int compare(sellerGetInfoEntity lhs, sellerGetInfoEntity rhs) {
		// A return of -1 puts lhs first, so an "@" lhs or a "#" rhs moves lhs up. The next branch
		// mirrors this.
		if (lhs.getDate_str().equals("@") || rhs.getDate_str().equals("#")) {
			return -1;
		} else if (lhs.getDate_str().equals("#") || rhs.getDate_str().equals("@")) {
			return 1;
		} else {
			// Otherwise rows sort newest first by descending string order. The hour is only
			// appended when rhs has one.
			if (rhs.getHour_str().trim().equalsIgnoreCase("")) {
				// hour_str没有值时只按日期排序
				return rhs.getDate_str().compareTo(lhs.getDate_str());
			} else {
				return (rhs.getDate_str() + rhs.getHour_str())
						.compareTo(lhs.getDate_str() + lhs.getHour_str());
			}
		}
	}
}
