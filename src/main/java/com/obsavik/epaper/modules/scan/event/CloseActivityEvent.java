/*
 * Carries no data; its type alone signals that an activity should close.
 */
package com.obsavik.epaper.modules.scan.event;

import com.obsavik.epaper.event.BaseEvent;

/**
 * @描述 关闭activity
 */
public class CloseActivityEvent extends BaseEvent {
    public CloseActivityEvent() {
    }
}
