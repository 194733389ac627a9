/*
 * Holds a catalogue response: a list of CataloguesBean entries, each pairing a textbook version id
 * with the flat list of catalogue units under it, with plain getters and setters and no logic.
 */
package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 *  "code": 1,
 *     "catalogues": [
 *         {
 *             "versionId": "3D447E6FC39770D9F147663CC3D74B70",  //教材ID
 *             "data": [
 *                 {
 *                     "cID": "73DCE6D2E09AABB8366718698147DD35", //目录id
 *                     "parentId": "2BEE088EF0EFA6586D0F880E9F227B82",
 *                     "name": "gg"
 *                 },
 *                 {
 *                     "cId": "2BEE088EF0EFA6586D0F880E9F227B82",
 *                     "parentId": "3D447E6FC39770D9F147663CC3D74B70",
 *                     "name": "ff"
 *                 }
 *             ]
 *         }
 *     ]
 * }
 */
public class BookDeskCataloguesBean extends BaseBean {

    /**
     * Not initialised here, so getCatalogues returns null until a value is set.
     */
    private List<CataloguesBean> catalogues;

    public List<CataloguesBean> getCatalogues() {
        return catalogues;
    }

    public void setCatalogues(List<CataloguesBean> catalogues) {
        this.catalogues = catalogues;
    }

    /**
     * One textbook version and its catalogue units; static, so it can be created without an outer
     * instance.
     */
    public static class CataloguesBean extends BaseBean {
        /**
         * versionId : 3D447E6FC39770D9F147663CC3D74B70
         * data : [{"cID":"73DCE6D2E09AABB8366718698147DD35","parentId":"2BEE088EF0EFA6586D0F880E9F227B82","name":"gg"},{"cId":"2BEE088EF0EFA6586D0F880E9F227B82","parentId":"3D447E6FC39770D9F147663CC3D74B70","name":"ff"}]
         */

        private String versionId;
        /**
         * Also null until set; getData hands back this same list, not a copy.
         */
        private List<CatalogueUnitBean> data;

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public List<CatalogueUnitBean> getData() {
            return data;
        }

        public void setData(List<CatalogueUnitBean> data) {
            this.data = data;
        }

    }
}
