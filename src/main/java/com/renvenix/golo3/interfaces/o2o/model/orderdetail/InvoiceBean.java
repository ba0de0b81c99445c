package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;

public class InvoiceBean implements Serializable {

	private String addr;
	private String bank_name;
	private String bank_no;
	private String name;
	private String phone;
	private String reg_addr;
	private String reg_phone;
	private String taxpayer_id;
	private String title;
	private String type;

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReg_addr(String reg_addr) {
		this.reg_addr = reg_addr;
	}

	public void setReg_phone(String reg_phone) {
		this.reg_phone = reg_phone;
	}

	public void setTaxpayer_id(String taxpayer_id) {
		this.taxpayer_id = taxpayer_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
