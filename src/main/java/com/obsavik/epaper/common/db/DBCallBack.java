/*
 * Callback type that receives one database result of type T.
 */
package com.obsavik.epaper.common.db;

/**
 * <p/>
 * 数据库访问结果回调
 */
public abstract class DBCallBack<T> {
    public abstract void dbResult(T t);
}
