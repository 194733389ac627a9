/*
 * Models a question as a tree. Each node has a trunk (the stem), a list of OptionInfo options,
 * optional child Questions, an int type, a sort key, an objective flag, a QuestionRule, an end
 * audio address and an attached LswAnswer. Nesting goes through children, so a group question
 * holds its sub-questions, and code that visits every question must recurse. QuestionType and
 * AnswerType name the int values that type is compared against.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class Questions extends BaseBean {


    /**
     * moduleId : string 模版ID
     * trunk : {"type":0,"value":"string"}
     * options : [{"id":"","type":0,"value":"string","isAnswer":0,"sort":"string"}]
     * children : [{}]
     */


    private String versionId;
    /**
     * A string here while ModuleInfo.moduleId is an int, so matching the two needs a conversion.
     */
    private String moduleId;
    //题干
    private OptionDetail trunk;
    //问题（trunk）上附带的材料，比如音频文件或者图片
    private List<OptionInfo> options;
    /**
     * Not initialised, so it is null until set; code recursing through children has to handle both
     * null and an empty list.
     */
    private List<Questions> children;
    //type 与约定的0 1 不对应，传后台
    private int type;
    //排序用sort
    private String sort;
    //非客观题(1)与客观题(0)类型区分，默认为1
    private int is_objective=1;


    private QuestionRule listeningAndSpeakingRule;

    //结束跟读音频
    private String endAudioUrl;

    /**
     * The lswAnswer field is declared below these accessors and starts as null.
     */
    public LswAnswer getLswAnswer() {
        return lswAnswer;
    }

    public void setLswAnswer(LswAnswer lswAnswer) {
        this.lswAnswer = lswAnswer;
    }

    private LswAnswer lswAnswer;

    public String getEndAudioUrl() {
        return endAudioUrl;
    }

    public void setEndAudioUrl(String endAudioUrl) {
        this.endAudioUrl = endAudioUrl;
    }

    public QuestionRule getListeningAndSpeakingRule() {
        return listeningAndSpeakingRule;
    }

    public void setListeningAndSpeakingRule(QuestionRule listeningAndSpeakingRule) {
        this.listeningAndSpeakingRule = listeningAndSpeakingRule;
    }

    /**
     * Defaults to 1, non-objective, so a question counts as subjective unless 0 is set.
     */
    public int getIs_objective() {
        return is_objective;
    }

    public void setIs_objective(int is_objective) {
        this.is_objective = is_objective;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public OptionDetail getTrunk() {
        return trunk;
    }

    public void setTrunk(OptionDetail trunk) {
        this.trunk = trunk;
    }

    public List<OptionInfo> getOptions() {
        return options;
    }

    public void setOptions(List<OptionInfo> options) {
        this.options = options;
    }

    public List<Questions> getChildren() {
        return children;
    }

    public void setChildren(List<Questions> children) {
        this.children = children;
    }

    /**
     * Several names share a value: QUESTION_TYPE_CHOICE and QUESTION_TYPE_SHORT_TRAIL are both 1,
     * and QUESTION_TYPE_LONG_CONVERSATION and QUESTION_TYPE_LONG_TRAIL are both 11, so a switch
     * can list only one of each pair. AnswerType uses 2 for single choice where QuestionType uses
     * 1, so the two sets of constants cannot be mixed.
     */
    public static class QuestionType{
        //单选
        public  static final int QUESTION_TYPE_CHOICE=1;

        //演讲(听力简答，一段英文，回答问题)
        public  static final int QUESTION_TYPE_LONG_CONVERSATION=11;
        //问答 单音简单
        public  static final int QUESTION_TYPE_SHORT_TRAIL=1;
        //问答 长音
        public  static final int QUESTION_TYPE_LONG_TRAIL=11;
        //填空
        public  static final int QUESTION_TYPE_FILL_BLANK=3;
        //齐唱
        public  static final int QUESTION_TYPE_IMITATE_READ=7;
        //带答案跟读
        public  static final int QUESTION_TYPE_READ=5;
        //阅读
        public  static final int QUESTION_TYPE_SHORT=6;
    }

    //Type为XXAB  首位 0普通题，1短音 2单选 3填空 7齐唱 5带答案跟读 6阅读，首位0不记录答案，首位非0记录答案
    public static class AnswerType{

        //跟读
        public  static final int QUESTION_TYPE_VOICE=1;
        //单选
        public  static final int QUESTION_TYPE_CHOICE=2;
        //填空
        public  static final int QUESTION_TYPE_FILL_BLANK=3;
    }

}
