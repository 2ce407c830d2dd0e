package com.brasazo.bean;

/** A course module of a level: its name, the month it belongs to, its page and its picture. */
public class ModuleBean {
	private String name;
	private int month;
	private String url;
	private String picture;

	public ModuleBean(String name, int month, String url, String picture) {
		this.name = name;
		this.month = month;
		this.url = url;
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public int getMonth() {
		return month;
	}

	public String getUrl() {
		return url;
	}

	public String getPicture() {
		return picture;
	}
}
