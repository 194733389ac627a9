/*
 * Holds two boolean flags, complected and button, together with a ResourceDetail for one question;
 * unlike most beans here it extends nothing and has no JSON helper.
 */
package com.obsavik.epaper.modules.epaper.bean;

public class SwitchQuestionBean {

    private boolean isComplected;
    private boolean isButton;

    private ResourceDetail resourceDetail;

    public SwitchQuestionBean(){
    }

    /**
     * resourceDetail stays null until setResourceDetail is called.
     */
    public SwitchQuestionBean(boolean isComplected, boolean isButton){
        this.isComplected = isComplected;
        this.isButton = isButton;
    }

    public boolean isComplected() {
        return isComplected;
    }

    public void setComplected(boolean complected) {
        isComplected = complected;
    }

    public boolean isButton() {
        return isButton;
    }

    public void setButton(boolean button) {
        isButton = button;
    }

    public ResourceDetail getResourceDetail() {
        return resourceDetail;
    }

    public void setResourceDetail(ResourceDetail resourceDetail) {
        this.resourceDetail = resourceDetail;
    }
}
