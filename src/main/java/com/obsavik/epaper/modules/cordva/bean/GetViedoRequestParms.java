/*
 * Holds brand, product, class, subject and user ids plus cId, all set once through the
 * constructor, since the class has no setters or getters.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class GetViedoRequestParms extends BaseBean {
    private int brandId;
    private String productId;
    private String cId;
    private String classId;
    private int subjectId;
    private String userId;

    public GetViedoRequestParms(int brandId, String productId, String cId, String classId, int subjectId, String userId) {
        this.brandId = brandId;
        this.productId = productId;
        this.cId = cId;
        this.classId = classId;
        this.subjectId = subjectId;
        this.userId = userId;
    }
}
