/*
 * Resolves resource ids by name against the package of CWSys's context, which must be set first;
 * each typed getter passes its type to getIdentifier, and a dotted name overrides that type.
 */
package com.caldario.libs.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the application's package. A "type.name" argument names the
 * type itself (e.g. "layout.update_download").
 */
public class CWResource {

	public static int getIdentifier(String name, String type) {
		Context context = CWSys.getContext();
		int dot = name.indexOf('.');
		// Only the first dot splits, and only after a non-empty prefix: "string.a.b" gives type
		// "string" and name "a.b", while ".a" keeps the given type.
		if (dot > 0) {
			type = name.substring(0, dot);
			name = name.substring(dot + 1);
		}
		// Returns 0 when no such resource exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getLayout(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static Drawable getDrawable(String name) {
		return CWSys.getContext().getResources().getDrawable(getDrawableId(name));
	}

	public static int getStyles(String name) {
		return getIdentifier(name, "style");
	}

	public static int getIntegerId(String name) {
		return getIdentifier(name, "integer");
	}

	public static int getColorId(String name) {
		return getIdentifier(name, "color");
	}

	public static int getDimensionId(String name) {
		return getIdentifier(name, "dimen");
	}
}
