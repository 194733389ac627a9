/*
 * Loads a fixed learning-record page URL into the shared HTML activity once the base class has
 * loaded its data.
 */
package com.obsavik.epaper.modules.cordva.html;

import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;

public class TestActicity extends BaseHtmlActicity {
    @Override
    protected void loadData() {
        super.loadData();
        setStartURL("http://test.learning.example/learningRecord/index.html");
        loadUrl("http://test.learning.example/learningRecord/index.html");
    }
}
