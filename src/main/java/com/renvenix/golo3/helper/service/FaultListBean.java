package com.renvenix.golo3.helper.service;

import java.util.List;

/** 故障码列表: the faults of a report, by system. */
public class FaultListBean {

	private List<FaultSysBean> fault_sys_list;

	public FaultListBean(List<FaultSysBean> fault_sys_list) {
		this.fault_sys_list = fault_sys_list;
	}
}
