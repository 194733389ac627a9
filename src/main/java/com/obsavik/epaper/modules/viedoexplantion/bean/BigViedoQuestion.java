/*
 * One section of a video explanation: an integer sid, a module type name and URL, and the small
 * questions it groups. Gson fills it from the bigViedoQuestions array of ViedoExplantion, matching
 * JSON keys to these field names exactly, so renaming a field changes which key is read.
 */
package com.obsavik.epaper.modules.viedoexplantion.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class BigViedoQuestion extends BaseBean {
    private int sid;
    private String module_type_name;
    private String module_type_url;

    /**
     * Null when the key is absent. loadUi checks for null and treats a list of more than one entry
     * as a multi-question section.
     */
    private List<SmallViedoQuestion> smallViedoQuestions;
    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }
    public String getModule_type_name() {
        return module_type_name;
    }
    public void setModule_type_name(String module_type_name) {
        this.module_type_name = module_type_name;
    }

    public List<SmallViedoQuestion> getSmallViedoQuestions() {
        return smallViedoQuestions;
    }
    public void setSmallViedoQuestions(List<SmallViedoQuestion> smallViedoQuestions) {
        this.smallViedoQuestions = smallViedoQuestions;
    }
    public String getModule_type_url() {
        return module_type_url;
    }
    public void setModule_type_url(String module_type_url) {
        this.module_type_url = module_type_url;
    }
}
