package com.obsavik.epaper.modules.pad.ui;

import com.obsavik.epaper.ui.FindPassWordNextActivity;

/** The pad login dialog's "retrieve password" entry: the app's find-password flow. */
public class PadRetrievePwdActivity extends FindPassWordNextActivity {
}
