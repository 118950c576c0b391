/*
 * Holds one dish-list entry as plain strings with getters and setters. The constructor fills only
 * the id, picture URL, title and mainmaterials2. The other three fields, adminicle2, spice2 and
 * hitnum, stay null until their setters are called.
 */
package com.fenlelin.fancai.Bean;

public class CaixiListBean {
	String meishiId;
	String pictureUrl;
	String title;
	String mainmaterials2;
	String adminicle2;
	String spice2;
	/**
	 * hitnum is kept as a String, so any numeric sorting or arithmetic on it needs a parse first.
	 */
	String hitnum;
	/**
	 * Callers reading adminicle2, spice2 or hitnum right after construction get null.
	 */
	public CaixiListBean(String meishiId , String pictureUrl , String title , String mainmaterials2)
	{
		this.meishiId = meishiId;
		this.pictureUrl = pictureUrl;
		this.title = title;
		this.mainmaterials2 = mainmaterials2;
	}
	public String getMeishiId() {
		return meishiId;
	}
	public void setMeishiId(String meishiId) {
		this.meishiId = meishiId;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMainmaterials2() {
		return mainmaterials2;
	}
	public void setMainmaterials2(String mainmaterials2) {
		this.mainmaterials2 = mainmaterials2;
	}
	public String getAdminicle2() {
		return adminicle2;
	}
	public void setAdminicle2(String adminicle2) {
		this.adminicle2 = adminicle2;
	}
	public String getSpice2() {
		return spice2;
	}
	public void setSpice2(String spice2) {
		this.spice2 = spice2;
	}
	public String getHitnum() {
		return hitnum;
	}
	public void setHitnum(String hitnum) {
		this.hitnum = hitnum;
	}
}
