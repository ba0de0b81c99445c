/*
 * Holds one question string for the common-questions list, exposed through a single getter and
 * setter.
 */
package com.renvenix.seller.golo3.myaccount.entity;

/**
 * <p>Title: 常见问题答案列表实体类 </p>
 */
public class sellerGetQuestionsEntity {
	private String questtion_str;

	public String getQuesttion_str() {
		return questtion_str;
	}
	public void setQuesttion_str(String questtion_str) {
		this.questtion_str = questtion_str;
	}

	
}
