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
		if (lhs.getDate_str().equals(rhs.getDate_str())
				&& (lhs.getDate_str().equals("@") || lhs.getDate_str().equals("#"))) {
			return 0;
		}
		if (lhs.getDate_str().equals("@") || rhs.getDate_str().equals("#")) {
			return -1;
		} else if (lhs.getDate_str().equals("#") || rhs.getDate_str().equals("@")) {
			return 1;
		} else {
			// Otherwise rows sort newest first by descending string order. Within one date a row
			// without an hour, such as a date title, comes first; the hour is only compared when
			// both rows have one.
			boolean lhsNoHour = lhs.getHour_str().trim().equalsIgnoreCase("");
			boolean rhsNoHour = rhs.getHour_str().trim().equalsIgnoreCase("");
			if (!rhs.getDate_str().equals(lhs.getDate_str()) || (lhsNoHour && rhsNoHour)) {
				// hour_str没有值时只按日期排序
				return rhs.getDate_str().compareTo(lhs.getDate_str());
			} else if (lhsNoHour || rhsNoHour) {
				return lhsNoHour ? -1 : 1;
			} else {
				return (rhs.getDate_str() + rhs.getHour_str())
						.compareTo(lhs.getDate_str() + lhs.getHour_str());
			}
		}
	}
}
