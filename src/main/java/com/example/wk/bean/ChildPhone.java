/*
 * Holds one phone-book contact, as built by PhoneActivity from the server's usr_name and
 * usr_mobile arrays.
 */
package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

/** A phone-book contact: name and numbers. */
public class ChildPhone {

	private String usr_name;
	private List<String> usr_mobile = new ArrayList<String>();

	public ChildPhone(String usr_name, List<String> usr_mobile) {
		this.usr_name = usr_name;
		// Stores the caller's list reference, replacing the empty default list.
		this.usr_mobile = usr_mobile;
	}

	public String getUsr_name() {
		return usr_name;
	}

	public List<String> getUsr_mobile() {
		return usr_mobile;
	}
}
