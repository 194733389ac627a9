/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.obsavik.epaper.modules.dictation.dao;

public class DictationRequest {
}
