package com.obsavik.epaper.event;

import java.io.Serializable;

/**
 * Common base of the app's EventBus events.
 */
public class BaseEvent implements Serializable {
}
