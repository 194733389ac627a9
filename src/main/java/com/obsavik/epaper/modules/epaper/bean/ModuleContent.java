/*
 * Models one resource entry identified by the pair parentVersionId and versionId. It also carries
 * the entry's type, file addresses, name and size. equals and hashCode use only that id pair, so
 * two instances with the same pair but different files or names count as the same entry in sets,
 * maps and list lookups. The nested ResourceType class holds the fixed identifier strings that
 * resourceType is matched against.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class ModuleContent extends BaseBean {
    //作业的唯一标识
    private String parentVersionId;
    //试题的唯一标识
    private String versionId;
    //资源类型, 资源类型定义参见资源类型的定义
    private String resourceType;
    //资源文件的http地址,题干资源文件地址，当资源类型为文本，word之类的时，使用这个字段
    private String resourceFile;
    //参考答案资源文件的http地址(如果是附件可能需要打包下载)
    private String refAnswerFile;
    //题目名字，如果是单模块练习，显示参考单元+模块名，如果是教材练习单元
    private String resourceName;
    private String resourceUrl;

    /**
     * Size is kept as a string, so any numeric use needs parsing by the caller.
     */
    private String fileSize;

    //是否被删除

    public String isDeleted;



    /**
     * Prints only the two ids that define equality, so log output cannot tell apart entries that
     * differ only in file, type or name.
     */
    @Override
    public String toString() {
        return "ModuleContent{" +
                "parentVersionId='" + parentVersionId + '\'' +
                ", versionId='" + versionId + '\'' +
                '}';
    }

    public String getParentVersionId() {
        return parentVersionId;
    }

    public void setParentVersionId(String parentVersionId) {
        this.parentVersionId = parentVersionId;
    }

    public String getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public String getRefAnswerFile() {
        return refAnswerFile;
    }

    public void setRefAnswerFile(String refAnswerFile) {
        this.refAnswerFile = refAnswerFile;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    /*
    * desc ：对试题实体类的相等性判断，当versionId ，parentVersionId均相等的时候认为相等
    *
    * @param o
    * @return boolean
    */
    @Override
    public boolean equals(Object o) {

        boolean flag=false;
        String versionId=getVersionId();
        String parentVersionId=getParentVersionId();

        // The argument is cast without a type check, so callers must pass a ModuleContent: any
        // other type throws ClassCastException, and null throws NullPointerException.
        String versionId2=((ModuleContent)o).getVersionId();
        String parentVersionId2=((ModuleContent)o).getParentVersionId();
        // equals is called on this object's own ids, so both must be non-null here; the argument's
        // ids may be null and then simply make the result false.
        flag = versionId.equals(versionId2)&&parentVersionId.equals(parentVersionId2);
        return flag;


    }

    /**
     * Combines the same two ids as equals, treating null as 0 so it never throws; for example
     * versionId "a" (hash 97) with a null parentVersionId gives 31 * 97 + 0 = 3007.
     */
    @Override
    public int hashCode() {
        int result = versionId == null ? 0 : versionId.hashCode();
        result = 31 * result + (parentVersionId == null ? 0 : parentVersionId.hashCode());
        return result;
    }

    /**
     * Identifier strings for resourceType, to be compared with String.equals rather than ==.
     * RESOURCE_TYPE_MICRO_SKILLS and RESOURCE_TYPE_TEST hold the same string, so a match on one is
     * also a match on the other, and a switch cannot list both.
     */
    public static class ResourceType {
        //原文件类型
        public static final String RESOURCE_TYPE_TEXT = "f0833ebe-6a8b-4cc1-a6b5-f4d47d93df35";
        //word
        public static final String RESOURCE_TYPE_WORD="a7527f97-14e6-44ef-bf73-3039033f128e";
        //题组
        public static final String RESOURCE_TYPE_MICRO_SKILLS = "1f693f76-02f5-4a40-861d-a8503df5183f";
        //课程
        public static final String RESOURCE_TYPE_LESSON = "992a5055-e9d0-453f-ab40-666b4d7030bb";
        //作文
        public static final String RESOURCE_TYPE_ESSAY = "05a3bf23-b65b-4d7f-956c-5db2b76b9c11";
        //新的针对听说高考的H5模块
        public static final String RESOURCE_TYPE_LISTEN_SPEAK_HTML = "e9430760-9f2e-4256-af76-3bd8980a9de4";
        //所有的听说高考相关的都统一使用这个资源类型
        public static final String RESOURCE_TYPE_LISTEN_SPEAK = "fcfd6131-cdb6-4eb8-9cb9-031f710a8f15";
        //句子
        public static final String RESOURCE_TYPE_SENTENCES = "6ed8a021-8cd1-45b1-8ec1-a6369dfb19ae";
        //听力
        public static final String RESOURCE_TYPE_DICTATION = "3ac07125-31ac-11e5-a511-782bcb066f05";
        //专项训练
        public static final String RESOURCE_TYPE_TRAIN = "2bea5300-972e-494f-b730-6cbc05f0a717";
        //视频讲解
        public static final String RESOURCE_TYPE_VIDEO_EXPLAIN = "eb5d05a2-d604-4879-8f9a-be5a45ae414e";
        //新视频讲解
        public static final String RESOURCE_TYPE_VIDEO_EXPLAIN_NEW = "803ef46d-e0cc-4f97-b1eb-b3ef411d058e";
        //考试
        public static final String RESOURCE_TYPE_TEST = "1f693f76-02f5-4a40-861d-a8503df5183f";
        //新的考试类型
        public static final String RESOURCE_TYPE_ONLINE_ANSWER = "c458a8d4-e3ca-403c-b6b2-ae166e955590";
    }


}
