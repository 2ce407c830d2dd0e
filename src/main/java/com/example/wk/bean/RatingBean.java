/*
 * Carries one growth item's rating and implements Parcelable so it can be placed in Intents and
 * Bundles. The Parcel constructor and writeToParcel must handle the same six fields in the same
 * order, or values land in the wrong fields.
 */
package com.example.wk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One growth item and its stars (1–3, 0 when not rated). */
public class RatingBean implements Parcelable {
	private String itemId;
	private String id;
	private String name;
	/**
	 * Stays 0 for a bean built with the no-argument constructor until setRating is called, which
	 * matches "not rated".
	 */
	private int rating;
	private String cname;
	private int item_type;

	public RatingBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: three strings, an int, a string, an int. A
	 * new field has to be added at the same position in both.
	 */
	protected RatingBean(Parcel in) {
		itemId = in.readString();
		id = in.readString();
		name = in.readString();
		rating = in.readInt();
		cname = in.readString();
		item_type = in.readInt();
	}

	/**
	 * Parcelable needs this CREATOR to rebuild single beans and arrays from a Parcel.
	 */
	public static final Creator<RatingBean> CREATOR = new Creator<RatingBean>() {
		@Override
		public RatingBean createFromParcel(Parcel in) {
			return new RatingBean(in);
		}

		@Override
		public RatingBean[] newArray(int size) {
			return new RatingBean[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemId);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(rating);
		dest.writeString(cname);
		dest.writeInt(item_type);
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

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

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
}
