package com.example.shortcutbadgerlibyy;

/**
 * Thrown by a Badger when the launcher badge cannot be set.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

    public ShortcutBadgeException(String message, Exception cause) {
        super(message, cause);
    }
}
