/*
 * Serializable holder for the position and size of one media play item, keyed by id. Horizontal
 * values and the current height are floats, while startY and descHeight are ints, so callers
 * mixing them must convert.
 */
package com.obsavik.mobilelib.bean;

/**
 * Layout state of one item of MediaPlayView.
 */
public class MediaPlayInfo extends BaseBean {
	private int id;
	private float startX;
	private int startY;
	private float width;
	/**
	 * Kept apart from descHeight, which is a separate int.
	 */
	private float currentHeight;
	private int descHeight;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public float getStartX() { return startX; }
	public void setStartX(float startX) { this.startX = startX; }
	public int getStartY() { return startY; }
	public void setStartY(int startY) { this.startY = startY; }
	public float getWidth() { return width; }
	public void setWidth(float width) { this.width = width; }
	public float getCurrentHeight() { return currentHeight; }
	public void setCurrentHeight(float currentHeight) { this.currentHeight = currentHeight; }
	public int getDescHeight() { return descHeight; }
	public void setDescHeight(int descHeight) { this.descHeight = descHeight; }
}
