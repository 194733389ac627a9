/*
 * Holds the reply to an upload: an int result code, the do-work id, a long duration and a list of
 * parts to submit again.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class LswUploadResult extends BaseBean {
    private int result;
    private String doWorkId;
    private long workLong;
    private List<RecordSubmitPart> reSubmitParts;

    public long getWorkLong() {
        return workLong;
    }

    public void setWorkLong(long workLong) {
        this.workLong = workLong;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    /**
     * The accessor names use a lowercase w (Dowork) while the field is doWorkId. Code looking up
     * the property by name must use the accessor spelling.
     */
    public void setDoworkId(String doWorkId) {
        this.doWorkId = doWorkId;
    }

    public String getDoworkId() {
        return doWorkId;
    }

	public List<RecordSubmitPart> getReSubmitParts() {
		return reSubmitParts;
	}

	public void setReSubmitParts(List<RecordSubmitPart> reSubmitParts) {
		this.reSubmitParts = reSubmitParts;
	}

}
