/*
 * Data holder for a category's numeric id and name.
 */
package com.fenlelin.fancai.Bean;

public class CaixiBean {
	int categoryid;
	String categoryname;
	public int getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
