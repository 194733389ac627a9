/*
 * Maps the bookstore home-page action to its fixed endpoint under BASE_HOST and leaves every other
 * action to the inherited lookup.
 */
package com.obsavik.epaper.modules.bookstore.dao;

import com.obsavik.mobilelib.utils.EAction;

public class BookstoreAction extends EAction
{
	public final static String ACTION_GET_BOOKSTORE_FIRST_TOKEN=	BASE_HOST+"/v5/shop/v2/get_shop_head";

	@Override
	public String getActionUrl(String action) {
		if (action.equals(ACTION_GET_BOOKSTORE_FIRST_TOKEN))
		{
			return ACTION_GET_BOOKSTORE_FIRST_TOKEN;
		}
		return super.getActionUrl(action);
	}

}
