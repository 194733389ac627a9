/*
 * Lets the account list ask its owner to remove one stored account.
 */
package com.obsavik.epaper.modules.login;

import com.obsavik.epaper.bean.UserAccountInfo;

import java.util.List;

public interface PopListItemListener {
	void deleteAccount(List<UserAccountInfo> loginAccountInfos, final int position);
}
