/*
 * Names the SQLite table and columns used by the step table's creation SQL, its inserts, its
 * queries and its deletes.
 */
package com.tencent.wework.stepcounter.dao;

public class PbStepDBDef {

    // Table
    public static final String TB_NAME_STEP = "tb_step";

    // Column Name
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CLIENT_STEP = "client_step";
    public static final String COLUMN_CLIENT_DATE = "client_date";
}
