/*
 * Wraps CordvaRequest behind a lazily created singleton and passes the error-book add, query and
 * delete calls through with the same arguments. Each method gives CordvaRequest its own callback.
 * That callback forwards success and both failure forms unchanged to the caller's callback, then
 * logs failures under the Volley tag.
 */
package com.obsavik.epaper.modules.cordva.dao;

import com.caldario.libs.utils.CWLog;
import com.obsavik.mobilelib.i.BaseCallBack;

public class CordvaDao {
    private static CordvaDao instance;
    private CordvaDao() {
    }
    /**
     * Checks the instance twice, once outside and once inside the class lock. The lock is taken
     * only while no instance exists, and two threads arriving together still construct a single
     * one.
     */
    public static CordvaDao getInstance() {
        if (instance == null) {
            synchronized (CordvaDao.class) {
                if (instance == null) {
                    instance = new CordvaDao();
                }
            }
        }
        return instance;
    }
    /***
     *    添加错题集
     */
    public void addErrorBook(String brandId, String doWorkId, String typeId,String newPackageId,String cId, String moduleId, String versionId,String resourceName,String subjectId, final BaseCallBack callBack) {
        CordvaRequest.addErrorBook(brandId, doWorkId,typeId, newPackageId,cId,moduleId,versionId,resourceName,subjectId,new BaseCallBack() {
            @Override
            public void failed(int errorCode, Object data) {
                callBack.failed(errorCode, data);
                CWLog.d("Volley", "=========" + errorCode);
            }

            @Override
            public void failed(Object data) {
                callBack.failed(data);
                CWLog.d("Volley", "=========" + data);
            }

            @Override
            public void success(Object data) {
                callBack.success(data);
            }
        });
    }
    /**
     * 查询错题集
     */
    public void selectErrorBook(String brandId,String pIndex,String psize,String subjectId, final BaseCallBack callBack) {
        CordvaRequest.selectErrorBook(brandId,pIndex,psize,subjectId,new BaseCallBack() {
            @Override
            public void failed(int errorCode, Object data) {
                callBack.failed(errorCode, data);
                CWLog.d("Volley", "=========" + errorCode);
            }

            @Override
            public void failed(Object data) {
                callBack.failed(data);
                CWLog.d("Volley", "=========" + data);
            }

            @Override
            public void success(Object data) {
                callBack.success(data);
            }
        });
    }

    /**
     * 删除错题集
     */
    public void delectErrorBook(String brandId,String versionId, final BaseCallBack callBack) {
        CordvaRequest.delectErrorBook(brandId,versionId,new BaseCallBack() {
            @Override
            public void failed(int errorCode, Object data) {
                callBack.failed(errorCode, data);
                CWLog.d("Volley", "=========" + errorCode);
            }

            @Override
            public void failed(Object data) {
                callBack.failed(data);
                CWLog.d("Volley", "=========" + data);
            }

            @Override
            public void success(Object data) {
                callBack.success(data);
            }
        });
    }
}
