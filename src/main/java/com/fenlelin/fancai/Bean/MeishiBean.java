/*
 * Plain mutable holder for one dish's detail text: category, gongXiao, readyTime, taste, craft,
 * the three ingredient strings, content and picture. Every field is a String with a matching
 * getter and setter and no checks. No constructor is declared, so the implicit one leaves all ten
 * fields null until set.
 */
package com.fenlelin.fancai.Bean;

public class MeishiBean {
	String categoryName;
	String gongXiaoName;
	String readyTime;
	String tasteInfo;
	String craftInfo;
	String mainMaterials;
	String adminicle;
	String spice;
	String content;
	/**
	 * picture is a String like the rest; nothing here fixes whether it holds a URL or some other
	 * reference.
	 */
	String picture;
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getGongXiaoName() {
		return gongXiaoName;
	}
	public void setGongXiaoName(String gongXiaoName) {
		this.gongXiaoName = gongXiaoName;
	}
	public String getReadyTime() {
		return readyTime;
	}
	public void setReadyTime(String readyTime) {
		this.readyTime = readyTime;
	}
	
	public String getTasteInfo() {
		return tasteInfo;
	}
	public void setTasteInfo(String tasteInfo) {
		this.tasteInfo = tasteInfo;
	}
	public String getCraftInfo() {
		return craftInfo;
	}
	public void setCraftInfo(String craftInfo) {
		this.craftInfo = craftInfo;
	}
	public String getMainMaterials() {
		return mainMaterials;
	}
	public void setMainMaterials(String mainMaterials) {
		this.mainMaterials = mainMaterials;
	}
	public String getAdminicle() {
		return adminicle;
	}
	public void setAdminicle(String adminicle) {
		this.adminicle = adminicle;
	}
	public String getSpice() {
		return spice;
	}
	public void setSpice(String spice) {
		this.spice = spice;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
