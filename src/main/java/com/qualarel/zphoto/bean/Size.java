package com.qualarel.zphoto.bean;

import java.io.Serializable;

/**
 * A width and a height in pixels. Mutable: Constants changes its shared instances in place.
 * Two sizes are equal when both dimensions match; toString() is the label shown to the user.
 */
public class Size implements Serializable {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Size(Size size) {
		this(size.width, size.height);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Size)) {
			return false;
		}
		Size other = (Size) o;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
