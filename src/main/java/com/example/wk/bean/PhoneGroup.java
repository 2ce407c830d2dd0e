package com.example.wk.bean;

import java.util.ArrayList;
import java.util.List;

/** A school's contacts in the phone book, with the count the server gives. */
public class PhoneGroup {

	private String sch_name;
	private int number;
	private List<ChildPhone> childPhones = new ArrayList<ChildPhone>();

	public PhoneGroup(String sch_name, int number) {
		this.sch_name = sch_name;
		this.number = number;
	}

	public String getSch_name() {
		return sch_name;
	}

	public int getNumber() {
		return number;
	}

	public List<ChildPhone> getChildPhones() {
		return childPhones;
	}
}
