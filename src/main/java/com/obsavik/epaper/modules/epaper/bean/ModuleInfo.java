/*
 * Describes one module within a package catalogue. It holds the template id cId, a numeric
 * moduleId, the module's display name, the package and catalogue ids, and a cType tag. The nested
 * ModuleInfoId class lists the numeric module ids and the two work tags that moduleId and cType
 * correspond to. The class only stores values and derives none of them from another.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ModuleInfo extends BaseBean {

    //模版id, 每个模版id指定了一个模版页面定义
    private String cId;
    /**
     * Numeric, unlike the string ids here; its values correspond to the ModuleInfoId constants,
     * for example MODULE_ID_DICTATION is 30.
     */
    private int moduleId;
    private String moduleName;
    //套餐目录id
    private String packageCatalogueId;
    private String packageId;
    //书 1 考试（子）2
    private int cType = 0;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Leaves out packageId and cType, so two modules that differ only in those print identically.
     */
    @Override
    public String toString() {
        return "ModuleInfo{" +
                "cId='" + cId + '\'' +
                ", moduleId=" + moduleId +
                ", moduleName='" + moduleName + '\'' +
                ", packageCatalogueId='" + packageCatalogueId + '\'' +
                '}';
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPackageCatalogueId() {
        return packageCatalogueId;
    }

    public void setPackageCatalogueId(String packageCatalogueId) {
        this.packageCatalogueId = packageCatalogueId;
    }

    /**
     * cType starts at 0, which matches neither WORK_TAG_BOOK (1) nor WORK_TAG_EXAM (2), so an
     * instance whose tag was never set reads as neither a book nor an exam.
     */
    public void setcType(int cType) {
        this.cType = cType;
    }

    public int getcType() {
        return cType;
    }

    /**
     * The module ids are all distinct but not contiguous (5, 7, 9, 10, 15, 18, 30, 66, 123 to 127,
     * 129), so they serve as keys, not as indexes into an array; WORK_TAG_BOOK and WORK_TAG_EXAM
     * are a separate pair for cType.
     */
    public static class ModuleInfoId {
        //所有云书包模块的ID（对应服务器数据库）
        //单元测试
        public static final int MODULE_ID_TEST = 5;
        //专项训练
        public static final int MODULE_ID_TRAIN = 9;
        //单词跟读
        public static final int MODULE_ID_REPEAT = 10;
        //作文
        public static final int MODULE_ID_ESSAY = 7;
        //听力作业
        public static final int MODULE_ID_DICTATION = 30;
        //句子跟读模块
        public static final int MODULE_ID_SENTENCE_REPEAT = 127;
        //试卷考试模块
        public static final int MODULE_ID_EXAM = 125;
        //听说高考
        public static final int MODULE_ID_LISTEN_SPEAK_EXAM = 15;
        //题组
        public static final int MODULE_ID_MICRO_SKILLS = 18;
        //视频讲解
        public static final int MODULE_ID_VIDEO_EXPLAIN = 123;

        //新的视频讲解
        public static final int MODULE_ID_VIDEO_EXPLAIN_NEW = 126;

        //新的考试类型
        public static final int MODULE_ID_ONLINE_ANSWER = 124;

        //Cid 跟读模块(比赛)
        public static final int MODULE_ID_INTERACTIVE_TUTORIAL = 66;


        //Cid 配音模块(比赛)
        public static final int MODULE_ID_DUBBING = 129;

        //书 1 考试（子）2
        public static final int WORK_TAG_BOOK = 1;
        public static final int WORK_TAG_EXAM = 2;


    }
}
