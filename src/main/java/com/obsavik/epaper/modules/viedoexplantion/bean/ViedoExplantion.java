/*
 * Root of the video-explanation data that ViedoTest parses with Gson: a title, integer ref_score
 * and curriculum_id, long id and vesion_id, and the ordered list of big questions.
 * ViedoExplationActivity.loadUi reads the title and the list. The order of the list sets the order
 * in which the sections are added to the page. Each field name is the JSON key it is read from.
 */
package com.obsavik.epaper.modules.viedoexplantion.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class ViedoExplantion extends BaseBean {

    private String title;
    private int ref_score;
    private int curriculum_id;
    private long id;
    private long vesion_id;

    /**
     * Null when the key is missing, in which case loadUi adds no views.
     */
    private List<BigViedoQuestion> bigViedoQuestions;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getRef_score() {
        return ref_score;
    }
    public void setRef_score(int ref_score) {
        this.ref_score = ref_score;
    }
    public int getCurriculum_id() {
        return curriculum_id;
    }
    public void setCurriculum_id(int curriculum_id) {
        this.curriculum_id = curriculum_id;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getVesion_id() {
        return vesion_id;
    }
    public void setVesion_id(long vesion_id) {
        this.vesion_id = vesion_id;
    }

    public List<BigViedoQuestion> getBigViedoQuestions() {
        return bigViedoQuestions;
    }
    public void setBigViedoQuestions(List<BigViedoQuestion> bigViedoQuestions) {
        this.bigViedoQuestions = bigViedoQuestions;
    }
}
