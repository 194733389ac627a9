/*
 * Adds nothing to OnlineAnswerInfo; it only gives that type a separate name.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.bean;

import com.obsavik.epaper.modules.epaper.bean.OnlineAnswerInfo;

public class LswAnswerSubContent extends OnlineAnswerInfo {
}
