package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class RemindFriendDefine implements Serializable {

	private List<RemindFriendDefineItems> itemsList;
	private int typeId;
	private String typeName;

	public List<RemindFriendDefineItems> getItemsList() {
		return itemsList;
	}

	public void setItemsList(List<RemindFriendDefineItems> itemsList) {
		this.itemsList = itemsList;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public class RemindFriendDefineItems implements Serializable {
		private int itemId;
		private String itemName;
		private int typeId;

		public int getItemId() {
			return itemId;
		}

		public void setItemId(int itemId) {
			this.itemId = itemId;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}
	}
}
