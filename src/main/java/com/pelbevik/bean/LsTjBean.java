package com.pelbevik.bean;

import java.util.ArrayList;

/** A statistics group: its title, how many students and each student's times. */
public class LsTjBean {

	private String title;
	private int count;
	private ArrayList<Item> list = new ArrayList<Item>();

	public LsTjBean(String title, int count) {
		this.title = title;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<Item> getList() {
		return list;
	}

	/** A student: arrival (time), leaving (time2); result "1" late arrival, "2" early leaving. */
	public static class Item {
		private String name;
		private String time;
		private String time2;
		private String result;

		public Item(String name, String time, String time2, String result) {
			this.name = name;
			this.time = time;
			this.time2 = time2;
			this.result = result;
		}

		public String getName() {
			return name;
		}

		public String getTime() {
			return time;
		}

		public String getTime2() {
			return time2;
		}

		public String getResult() {
			return result;
		}
	}
}
