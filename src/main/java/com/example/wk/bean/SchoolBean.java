/*
 * Holds a school's id and name, with no setters. It is built from the sign-in answer's sch_id and
 * sch_name.
 */
package com.example.wk.bean;

public class SchoolBean {
	private String id;
	private String name;

	public SchoolBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
