/*
 * Keeps the name, column list and CREATE TABLE text of one local SQL table in constants for
 * callers that build and query it; nothing here opens a database.
 */
package com.obsavik.epaper.modules.me.dao.db.table;

/**
 * 学习记录表 study_record_table 的列名和建表语句
 */
public class StudyRecordTable {

    public static final String TABLE_NAME = "study_record_table";

    /**
     * Names the same 29 columns as CREATE_SQL, but doWorkId sits last here and right after workId
     * in CREATE_SQL, so an index into this array is not the table's column position.
     */
    private static final String[] COLUMNS = {"_id", "userId", "userName", "packageId", "cld", "moduledId",
            "versionId", "resourceName", "parentVersionId", "resourceType", "workId", "workAnswers", "actualScore",
            "workLong", "doWorkPackageUrl", "doWorkLocalPath", "workStatus", "submitDate", "submitStatus",
            "createTime", "codeId", "logInfo", "comment", "workScore", "classId", "oldDoWorkId", "brandId",
            "checkedResource", "doWorkId"};

    /**
     * _id is an autoincrement integer key and no other column has a NOT NULL rule; with no IF NOT
     * EXISTS, running this against an existing table fails.
     */
    private static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + "_id integer primary key autoincrement,"
            + "userId integer,"
            + "userName varchar(50),"
            + "packageId varchar(50),"
            + "cld varchar(50),"
            + "moduledId integer,"
            + "versionId varchar(50),"
            + "resourceName varchar(200),"
            + "parentVersionId varchar(50),"
            + "resourceType varchar(50),"
            + "workId varchar(50),"
            + "doWorkId varchar(50),"
            + "workAnswers text,"
            + "actualScore float,"
            + "workLong integer,"
            + "doWorkPackageUrl varchar(500),"
            + "doWorkLocalPath varchar(500),"
            + "workStatus integer,"
            + "submitDate integer,"
            + "submitStatus integer,"
            + "createTime integer,"
            + "codeId integer,"
            + "logInfo text,"
            + "comment text,"
            + "workScore float,"
            + "classId varchar(50),"
            + "oldDoWorkId varchar(50),"
            + "brandId integer,"
            + "checkedResource text"
            + ")";

    public static String getCreateSql() {
        return CREATE_SQL;
    }

    /**
     * Returns the COLUMNS array itself, so a change made by one caller is seen by every later
     * caller.
     */
    public static String[] getColumns() {
        return COLUMNS;
    }
}
