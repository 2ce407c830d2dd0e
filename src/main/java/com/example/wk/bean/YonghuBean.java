package com.example.wk.bean;

/**
 * An account that can be chosen in ChooseYonghuFragment: its user name and bound mobile.
 */
public class YonghuBean {

	private String username;
	private String mobile;

	public YonghuBean(String username, String mobile) {
		this.username = username;
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}
}
