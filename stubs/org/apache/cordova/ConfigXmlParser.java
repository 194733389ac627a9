// Stand-in for the (modified) Apache Cordova library: reads res/xml/config.xml (plugins, preferences, start page, allowed navigation).
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public class ConfigXmlParser {
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();
    private final ArrayList<String> allowNavigation = new ArrayList<>();
    private final CordovaPreferences prefs = new CordovaPreferences();
    private String launchUrl = "file:///android_asset/www/index.html";

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            String className = null;
            boolean onload = false;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if (service != null && "param".equals(name)) {
                        String paramName = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(paramName) || "package".equals(paramName)) {
                            className = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    } else if ("preference".equals(name)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("content".equals(name) && xml.getAttributeValue(null, "src") != null) {
                        String src = xml.getAttributeValue(null, "src");
                        launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                    } else if ("allow-navigation".equals(name)) {
                        allowNavigation.add(xml.getAttributeValue(null, "href"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(name)) {
                    if (className != null) {
                        pluginEntries.add(new PluginEntry(service, className, onload));
                    }
                    service = null;
                    className = null;
                    onload = false;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Malformed XML throws here, unlike Cordova, which logs the error and keeps whatever
            // was parsed before it.
            throw new IllegalStateException("Bad config.xml", e);
        } finally {
            xml.close();
        }
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public CordovaPreferences getPreferences() {
        // allow-navigation hrefs are handed back as one space-joined preference, while Cordova
        // leaves these entries to its allow-list plugin; each call sets this preference again.
        prefs.set("AllowNavigation", String.join(" ", allowNavigation));
        return prefs;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }
}
