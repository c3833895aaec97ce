package com.app.core.tools.event;

/**
 * Posted when a new app list has been saved with the config.
 */
public class AppListEvent {
}
