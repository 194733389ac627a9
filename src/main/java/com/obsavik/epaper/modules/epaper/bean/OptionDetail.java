/*
 * Option of a question: an id, a body string, a list of Attachments and a highlight flag.
 * content_id has only a getter, while body, attachments and the flag can be changed after parsing.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;
import java.util.List;

public class OptionDetail extends BaseBean {
    private String content_id;
    private String body;
    private List<Attachments> attachments;
    /**
     * A reflective parser sees the field name isHighlight; code reaches it through isHighlight()
     * and setHighlight().
     */
    private boolean isHighlight;

    public String getContent_id() {
        return content_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean highlight) {
        this.isHighlight = highlight;
    }
}
