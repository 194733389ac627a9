/*
 * Plain holder of one payment choice for the checkout list: a type code, a display name, a hint
 * line and an icon, which the checkout screen passes as null.
 */
package com.obsavik.mobilepay.bean;

import android.graphics.drawable.Drawable;

/**
 * A payment method offered on the checkout screen.
 */
public class PayMethod {
	/**
	 * The only type pay() accepts; any other selected type shows an error instead of paying.
	 */
	public static final int TYPE_ALIPAY = 1;
	private int type;
	private String name;
	private String hint;
	private Drawable icon;

	public PayMethod() {
	}

	public PayMethod(int type, String name, String hint, Drawable icon) {
		this.type = type;
		this.name = name;
		this.hint = hint;
		this.icon = icon;
	}

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHint() { return hint; }
	public void setHint(String hint) { this.hint = hint; }
	public Drawable getIcon() { return icon; }
	public void setIcon(Drawable icon) { this.icon = icon; }
}
