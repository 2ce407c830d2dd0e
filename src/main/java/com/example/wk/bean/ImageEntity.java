package com.example.wk.bean;

/** A picture of the big-image list; its size is unknown until set, and taken as square. */
public class ImageEntity {
	private String img;
	private int width = 1;
	private int height = 1;
	private int zanCount;
	private int mesCount;
	private boolean edit;
	private boolean isChoose;

	public ImageEntity(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getZanCount() {
		return zanCount;
	}

	public int getMesCount() {
		return mesCount;
	}

	public boolean isEdit() {
		return edit;
	}

	public boolean getIsChoose() {
		return isChoose;
	}
}
