/*
 * One question node in the parsed tree: ids and version numbers, the stem text, its type code,
 * score and count fields, linked video info, answer options, and nested child questions. Gson
 * fills every field by name through reflection, including the three integer fields that have no
 * accessors. loadUi uses qtype to choose the view loader and smallViedoQuestions to add one level
 * of children below the question.
 */
package com.obsavik.epaper.modules.viedoexplantion.bean;

import com.obsavik.epaper.modules.cordva.bean.Options;
import com.obsavik.epaper.modules.cordva.bean.RefViedoInfo;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class SmallViedoQuestion extends BaseBean {
    private long id;
    private long version_id;
    private int sid;
    private String stem;
    /**
     * Passed unchanged to LoadUiImp.loadLayout. A value with no case there is drawn by the loader
     * of the previous matched call.
     */
    private int qtype;
    private int is_objective;
    private long parent_version;
    private int question_ref_sorce;
    /**
     * This field and the next two have no getter or setter, so they are set only through
     * reflection, such as Gson's.
     */
    private int text_exp_count;
    private int video_exp_count;
    private int smaster;
    private RefViedoInfo refViedoInfo;
    /**
     * Options are beans from the cordva module. The list is null when the key is absent.
     */
    private List<Options> optionses;
    /**
     * Children of this question, or null when absent. loadUi adds each child right after its
     * parent, passing true for hasMulti.
     */
    private List<SmallViedoQuestion> smallViedoQuestions;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getVersion_id() {
        return version_id;
    }
    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }
    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }
    public String getStem() {
        return stem;
    }
    public void setStem(String stem) {
        this.stem = stem;
    }
    public int getQtype() {
        return qtype;
    }
    public void setQtype(int qtype) {
        this.qtype = qtype;
    }
    public int getIs_objective() {
        return is_objective;
    }
    public void setIs_objective(int is_objective) {
        this.is_objective = is_objective;
    }
    public long getParent_version() {
        return parent_version;
    }
    public void setParent_version(long parent_version) {
        this.parent_version = parent_version;
    }
    public int getQuestion_ref_sorce() {
        return question_ref_sorce;
    }
    public void setQuestion_ref_sorce(int question_ref_sorce) {
        this.question_ref_sorce = question_ref_sorce;
    }
    public RefViedoInfo getRefViedoInfo() {
        return refViedoInfo;
    }
    public void setRefViedoInfo(RefViedoInfo refViedoInfo) {
        this.refViedoInfo = refViedoInfo;
    }

    public List<Options> getOptionses() {
        return optionses;
    }
    public void setOptionses(List<Options> optionses) {
        this.optionses = optionses;
    }

    public List<SmallViedoQuestion> getSmallViedoQuestions() {
        return smallViedoQuestions;
    }
    public void setSmallViedoQuestions(List<SmallViedoQuestion> smallViedoQuestions) {
        this.smallViedoQuestions = smallViedoQuestions;
    }
}
