package com.renvenix.golo3.message;

/**
 * 只带结果码的回复实体（如点火器激活），hongbao 为随结果发放的红包金额
 */
public class BaseResult {
	private int code;
	private String hongbao;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getHongbao() {
		return hongbao;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}
}
