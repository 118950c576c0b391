/*
 * Mutable holder for one craft row: Caipufenlei fills the int id from query column 0 and the name
 * from column 1.
 */
package com.fenlelin.fancai.Bean;

public class CraftBean {
	int carftid;
	String name;
	public int getCarftid() {
		return carftid;
	}
	public void setCarftid(int carftid) {
		this.carftid = carftid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
