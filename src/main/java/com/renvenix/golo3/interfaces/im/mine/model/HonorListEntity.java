package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HonorListEntity implements Serializable {

	private int count1;
	private int count2;
	private int count3;
	private ArrayList<HonorEntity> honorEntities;
	private String group_id;

	public int getCount1() {
		return count1;
	}

	public void setCount1(int count1) {
		this.count1 = count1;
	}

	public int getCount2() {
		return count2;
	}

	public void setCount2(int count2) {
		this.count2 = count2;
	}

	public int getCount3() {
		return count3;
	}

	public void setCount3(int count3) {
		this.count3 = count3;
	}

	public ArrayList<HonorEntity> getHonorEntities() {
		return honorEntities;
	}

	public void setHonorEntities(ArrayList<HonorEntity> honorEntities) {
		this.honorEntities = honorEntities;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
}
