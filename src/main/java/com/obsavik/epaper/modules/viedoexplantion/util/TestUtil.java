/*
 * Declares an empty public class with no fields or methods.
 */
package com.obsavik.epaper.modules.viedoexplantion.util;

public class TestUtil {
}
