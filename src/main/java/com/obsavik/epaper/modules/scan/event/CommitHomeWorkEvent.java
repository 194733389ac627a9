/*
 * Event that carries one boolean telling receivers whether homework was submitted.
 */
package com.obsavik.epaper.modules.scan.event;

import com.obsavik.epaper.event.BaseEvent;

/**
 * @描述 提交作业
 */
public class CommitHomeWorkEvent extends BaseEvent {
    private boolean isSubmitWork;

    public boolean isSubmitWork() {
        return isSubmitWork;
    }

    public void setIsSubmitWork(boolean isSubmitWork) {
        this.isSubmitWork = isSubmitWork;
    }

    /**
     * The flag is set at construction and can be changed later through setIsSubmitWork.
     */
    public CommitHomeWorkEvent(boolean isSubmitWork) {
        this.isSubmitWork = isSubmitWork;
    }
}
