/*
 * Each getInstance call runs getprop once and parses its [name]: [value] lines into a fresh
 * Properties table; nothing is cached between calls. If the command fails, the table stays empty
 * and lookups return null or the given default.
 */
package com.obsavik.mobilelib.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The system build properties, read with getprop.
 */
public class BuildProperties {
	private final Properties properties = new Properties();

	private BuildProperties() {
		try {
			Process p = Runtime.getRuntime().exec("getprop");
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				int sep = line.indexOf("]: [");
				// Lines not in the bracket form are skipped; the value is everything between the
				// first "]: [" and the final "]".
				if (line.startsWith("[") && sep > 0 && line.endsWith("]")) {
					properties.setProperty(line.substring(1, sep), line.substring(sep + 4, line.length() - 1));
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static BuildProperties getInstance() {
		return new BuildProperties();
	}

	public boolean containsKey(Object key) {
		return properties.containsKey(key);
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}
}
