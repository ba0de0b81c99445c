package com.renvenix.golo3.business.im.mine.logic;

import com.renvenix.golo3.interfaces.im.mine.model.PrivacyInfo;

/**
 * 登录后取得的隐私设置
 */
public class PrivacyInfoManager {

	private PrivacyInfo privacyInfo;

	public void setPrivacyInfos(PrivacyInfo privacyInfo) {
		this.privacyInfo = privacyInfo;
	}
}
