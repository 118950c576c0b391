/*
 * Mutable holder for one taste row: Caipufenlei fills tasteid from query column 0 and name from
 * column 1.
 */
package com.fenlelin.fancai.Bean;

public class TasteBean {
	int tasteid;
	String name;
	public int getTasteid() {
		return tasteid;
	}
	public void setTasteid(int tasteid) {
		this.tasteid = tasteid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
