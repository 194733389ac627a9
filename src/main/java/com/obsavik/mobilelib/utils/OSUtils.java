/*
 * Classifies the device ROM into one of the RomType codes by looking up vendor keys in the system
 * build properties, checking EMUI, then MIUI, then Flyme, and falls back to the manufacturer name
 * when reading the properties throws.
 */
package com.obsavik.mobilelib.utils;

import android.os.Build;
import android.text.TextUtils;

public class OSUtils {
    public static class RomType {
        public static final int OS_TYPE_FLYME = 0;
        public static final int OS_TYPE_MIUI = 1;
        public static final int OS_TYPE_EMUI = 2;
        public static final int OS_TYPE_OTHER = 3;
    }

	/**
	 * Read and lowercased once when the class loads, so the checks below compare against lowercase
	 * names.
	 */
	private static final String MARK = Build.MANUFACTURER.toLowerCase();

	/** 小米操作系统版本号 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

	/** 小米操作系统版本名称 */
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/** 小米STORAGE */
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	/** 华为操作系统版本号 */
	private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

	/** 华为EMUI标识位 */
	private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

	/** 华为EMUI版本名 */
	private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";

	/** 魅族操作系统标识位 */
	private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";

	/** 魅族操作系统标识位（2） */
	private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";

	/** 魅族操作系统标识位（3） */
	private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";

	private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";

	private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";

	public static int getRomType() {
		int result;
		try {
			BuildProperties prop = BuildProperties.getInstance();
			// Order matters: a device with keys from more than one vendor is reported as the first
			// match, EMUI before MIUI before Flyme.
			if (prop.containsKey(KEY_EMUI_VERSION_CODE) || prop.containsKey(KEY_EMUI_API_LEVEL)
					|| prop.containsKey(KEY_EMUI_CONFIG_HW_SYS_VERSION)) {
				result = RomType.OS_TYPE_EMUI;
			} else if (prop.containsKey(KEY_MIUI_VERSION_CODE) || prop.containsKey(KEY_MIUI_VERSION_NAME)
					|| prop.containsKey(KEY_MIUI_INTERNAL_STORAGE)) {
				result = RomType.OS_TYPE_MIUI;
			} else if (prop.containsKey(KEY_FLYME_ICON_FALG) || prop.containsKey(KEY_FLYME_SETUP_FALG)
					|| prop.containsKey(KEY_FLYME_PUBLISH_FALG)) {
				result = RomType.OS_TYPE_FLYME;
			} else if (prop.containsKey(KEY_FLYME_ID_FALG_KEY)) {
				// Only a display id containing "Flyme" (case-sensitive) counts; any other value,
				// or an empty one, gives OS_TYPE_OTHER.
				String romName = prop.getProperty(KEY_FLYME_ID_FALG_KEY);
				if (!TextUtils.isEmpty(romName) && romName.contains(KEY_FLYME_ID_FALG_VALUE_KEYWORD)) {
					result = RomType.OS_TYPE_FLYME;
				} else {
					result = RomType.OS_TYPE_OTHER;
				}
			} else {
				result = RomType.OS_TYPE_OTHER;
			}
		} catch (Exception e) {
			// Used only when BuildProperties throws, not when no key matches.
			result = judgeByMANUFACTURER();
		}
		return result;
	}

	public static int judgeByMANUFACTURER() {
		if (TextUtils.isEmpty(MARK)) {
			return RomType.OS_TYPE_OTHER;
		}
		if (MARK.contains("huawei")) {
			return RomType.OS_TYPE_EMUI;
		}

		// Maker names are matched as substrings; oppo is grouped with xiaomi under OS_TYPE_MIUI,
		// and vivo, samsung and smartisan return the same OS_TYPE_OTHER as the final default.
		if (MARK.contains("xiaomi") || MARK.contains("oppo")) {
			return RomType.OS_TYPE_MIUI;
		}

		if (MARK.contains("vivo") || MARK.contains("samsung")) {
			return RomType.OS_TYPE_OTHER;
		}

		if (MARK.contains("meizu")) {
			return RomType.OS_TYPE_FLYME;
		}

		if (MARK.contains("smartisan")) {
			return RomType.OS_TYPE_OTHER;
		}

		return RomType.OS_TYPE_OTHER;
	}
}
