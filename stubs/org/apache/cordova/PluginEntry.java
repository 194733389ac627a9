// Stand-in for the (modified) Apache Cordova library: a plugin named in config.xml (service name and class).
package org.apache.cordova;

public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
