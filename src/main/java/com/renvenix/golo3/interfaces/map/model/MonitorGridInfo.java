package com.renvenix.golo3.interfaces.map.model;

/**
 * 远程监控中的一项（车门、车灯等）：名称、状态和各状态的图标
 */
public class MonitorGridInfo {
	private String infoname;
	private String infostate;
	private int infoopenicon;
	private int infocloseicon;
	private int infoNoSupporticon;

	public String getInfoname() {
		return infoname;
	}

	public void setInfoname(String infoname) {
		this.infoname = infoname;
	}

	public String getInfostate() {
		return infostate;
	}

	public void setInfostate(String infostate) {
		this.infostate = infostate;
	}

	public int getInfoopenicon() {
		return infoopenicon;
	}

	public void setInfoopenicon(int infoopenicon) {
		this.infoopenicon = infoopenicon;
	}

	public int getInfocloseicon() {
		return infocloseicon;
	}

	public void setInfocloseicon(int infocloseicon) {
		this.infocloseicon = infocloseicon;
	}

	public int getInfoNoSupporticon() {
		return infoNoSupporticon;
	}

	public void setInfoNoSupporticon(int infoNoSupporticon) {
		this.infoNoSupporticon = infoNoSupporticon;
	}
}
