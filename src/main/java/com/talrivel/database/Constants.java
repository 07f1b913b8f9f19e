/*
 * Holds DB_NAME, the database name constant, as a static final string.
 */
package com.talrivel.database;

public class Constants {
    public static final String DB_NAME = "note_db";    //数据库的名称
}
