/*
 * Public-field record of an old reading record: a source code plus nested Params with the ids,
 * scores, time, status and users of one submitted work.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class OldReadRecordBean extends BaseBean {

    /**
     * source : 1
     * params : {"codeId":1210,"parentVersionId":"2C9758F656F865A62F38B5DCA6C9142E","packageId":"1320719","submitDate":1454639802,"cId":"C0A1371AFFE233D67A1ACECDA41841F1","workType":1,"moduleId":1210,"checkedResource":"20160205_1454077276.zip","doWorkId":"4591","versionId":"D62DF7FC9ABAE9286A2E07B4B6310325","comment":"","resourceType":"10","workLong":893,"workScore":60,"actualScore":60,"workId":"4061","resourceName":"20160205_43584","classId":"","workStatus":1}
     */
    public int source;
    public Params params;

    /**
     * Inner, non-static class, so each Params belongs to an enclosing OldReadRecordBean; unlike
     * H5DataForOldLearnRecordBean.Params it does not extend BaseBean.
     */
    public class Params {
        /**
         * codeId : 1210
         * parentVersionId : 2C9758F656F865A62F38B5DCA6C9142E
         * packageId : 1320719
         * submitDate : 1454639802
         * cId : C0A1371AFFE233D67A1ACECDA41841F1
         * workType : 1
         * moduleId : 1210
         * checkedResource : 20160205_1454077276.zip
         * doWorkId : 4591
         * versionId : D62DF7FC9ABAE9286A2E07B4B6310325
         * comment :
         * resourceType : 10
         * workLong : 893
         * workScore : 60
         * actualScore : 60
         * workId : 4061
         * resourceName : 20160205_43584
         * classId :
         * workStatus : 1
         */

        public int codeId;
        public String parentVersionId;
        /**
         * userId, userName, insteadUserId, insteadUserName, doWorkPackageUrl, logInfo and
         * isShowMonth are not in the sample above; left unset they hold 0, null or false.
         */
        public int userId;
        public String packageId;
        /**
         * An int, as in MySubmitWork; the sample value 1454639802 fits below the int limit of
         * 2147483647.
         */
        public int submitDate;
        public String userName;
        public String cId;
        public int workType;
        public int moduleId;
        public String checkedResource;
        public String doWorkId;
        public String versionId;
        public String comment;
        public String resourceType;
        public int workLong;
        /**
         * workScore and actualScore are ints here, while MySubmitWork keeps actualScore as a
         * float.
         */
        public int workScore;
        public int insteadUserId;
        public int actualScore;
        public String workId;
        public String resourceName;
        public String doWorkPackageUrl;
        public String classId;
        public int workStatus;
        public String insteadUserName;
        public boolean isShowMonth;//仅用于展示时间,添加到最后的按天呈现列表中，因为老接口getstudentworkhis返回的不是按天聚合好的list
        public String logInfo;
    }
}
