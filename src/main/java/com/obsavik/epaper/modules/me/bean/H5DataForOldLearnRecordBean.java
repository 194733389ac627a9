/*
 * Public-field record of an old learning record: a source code plus a nested Params carrying the
 * work, package, resource and version ids.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class H5DataForOldLearnRecordBean extends BaseBean {

    /**
     * source : 1
     * params : {"checkedResource":"1445404885816_0.zip","doWorkId":"2","moduleId":1210,"cId":"4CC55401A64129D0EC6584E9A9821CFB","versionId":"161C5CEA8F49A1D021D9F9B0E3082F85","parentVersionId":"F159D431259265C981B10DAE4A470974","comment":"1","resourceName":"单人口型","resourceType":"10","workId":"2","packageId":"1818284","doWorkPackageUrl":"..."}
     */
    public int source;
    public Params params;

    /**
     * Inner, non-static class, so every Params instance is tied to an enclosing
     * H5DataForOldLearnRecordBean.
     */
    public class Params extends BaseBean {
        /**
         * checkedResource : 1445404885816_0.zip
         * doWorkId : 2
         * moduleId : 1210
         * cId : 4CC55401A64129D0EC6584E9A9821CFB
         * versionId : 161C5CEA8F49A1D021D9F9B0E3082F85
         * parentVersionId : F159D431259265C981B10DAE4A470974
         * comment : 1
         * resourceName : 单人口型
         * resourceType : 10
         * workId : 2
         * packageId : 1818284
         */

        public String checkedResource;
        /**
         * Ids are strings even where the sample above shows numbers, such as doWorkId 2 and
         * packageId 1818284.
         */
        public String doWorkId;
        public String cId;
        public String versionId;
        public String parentVersionId;
        public String comment;
        public String resourceName;
        public String resourceType;
        public String workId;
        public String packageId;
        public String doWorkPackageUrl;
        /**
         * moduleId is the only int in Params; unset, it stays 0.
         */
        public int moduleId;

    }

}
