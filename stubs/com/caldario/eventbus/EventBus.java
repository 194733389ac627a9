// Stand-in for the caldario EventBus library: two separate buses (default and downloads) handed on to greenrobot EventBus 2.4.0.
package com.caldario.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private static final EventBus DOWNLOAD = new EventBus();
    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getDownLoadInstance() {
        return DOWNLOAD;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
