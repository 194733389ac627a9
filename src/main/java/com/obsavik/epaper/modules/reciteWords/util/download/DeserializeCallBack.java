/*
 * Callback contract for reading a word book file and inserting its words into the database, with
 * success and failure steps for each stage.
 */
package com.obsavik.epaper.modules.reciteWords.util.download;

public abstract class DeserializeCallBack {

    protected abstract void deserializesuccess(Object object);

    protected abstract void deserializeFail(Object object);

    protected abstract void insertDBsuccess(Object object);

    protected abstract void insertDBFail(Object object);
}
