/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.obsavik.epaper.modules.wordlist.bean;

public class WordSubmitResult {

}
