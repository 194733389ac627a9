/*
 * Contract for launcher-specific badge implementations: executeBadge applies the counts to a
 * component, and getSupportLaunchers names the supported launchers.
 */
package com.example.shortcutbadgerlibyy;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Base interface for Launcher specific implementations
 */
public interface Badger {
    void executeBadge(Context context, ComponentName componentName, int badgeCount, int unreadCount) throws ShortcutBadgeException;
    List<String> getSupportLaunchers();
}
