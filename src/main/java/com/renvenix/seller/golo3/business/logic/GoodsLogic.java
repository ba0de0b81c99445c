/*
 * Broadcasts a search-click event with optional string flags to this observable's listeners.
 */
package com.renvenix.seller.golo3.business.logic;

import com.renvenix.golo3.tools.PropertyObservable;

public class GoodsLogic extends PropertyObservable
{
	public static final int	SEARCH_MSG_ID=0x20000;
	public void sendClickSearchMsg(String... flag)
	{
		fireEvent(GoodsLogic.SEARCH_MSG_ID, flag);
	}
}
