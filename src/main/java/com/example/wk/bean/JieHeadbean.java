/*
 * A plain holder of a pickup person's fields. It is set and read through getters and setters and
 * has no logic of its own.
 */
package com.example.wk.bean;

/** A pickup person's entry: name, photo and review state (0 reviewing, 2 passed, 3 failed, -1 none). */
public class JieHeadbean {
	private String id;
	private String name;
	private String head;
	/**
	 * It is 0 until set, which the review-state codes above read as still under review, even for
	 * an entry whose state was never given.
	 */
	private int ufp_if_issue;
	private String ufp_failure_cause;
	private String ver_user_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getUfp_if_issue() {
		return ufp_if_issue;
	}

	public void setUfp_if_issue(int ufp_if_issue) {
		this.ufp_if_issue = ufp_if_issue;
	}

	public String getUfp_failure_cause() {
		return ufp_failure_cause;
	}

	public void setUfp_failure_cause(String ufp_failure_cause) {
		this.ufp_failure_cause = ufp_failure_cause;
	}

	public String getVer_user_id() {
		return ver_user_id;
	}

	public void setVer_user_id(String ver_user_id) {
		this.ver_user_id = ver_user_id;
	}
}
