package com.example.wk.bean;

/** The growth term chosen: its class, grade and term. */
public class TermBean {
	public String cls_id;
	public String cls_name;
	public String grade_id;
	public String gtm_term;
}
