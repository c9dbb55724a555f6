package com.galredor.ntrack;

/**
 * One checklist item of itemstable: its id, its name and the title of its camera button ("" when
 * the item takes no photo).
 */
public class Dynamic_Itemrow {
	private String itemid, itemname, cambtnname;

	public Dynamic_Itemrow(String itemid, String itemname, String cambtnname)
	{
		this.itemid = itemid;
		this.itemname = itemname;
		this.cambtnname = cambtnname;
	}

	public String getItemid() {
		return itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public String getCambtnname() {
		return cambtnname;
	}
}
