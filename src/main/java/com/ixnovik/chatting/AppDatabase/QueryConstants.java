/*
 * Holds the column names, the table name and the fixed SQL statements that DataHelper joins into
 * its queries.
 */
package com.ixnovik.chatting.AppDatabase;

public class QueryConstants
{

    /*Generic Table columns*/
    public static final String MESSAGE_ID = "message_id";
    public static final String SENDER_ID = "sender_id";
    public static final String RECEIVER_ID = "receiver_id";
    public static final String WEDDING_ID = "wedding_id";

    /*Tables*/
    public static final String MESSAGE_TABLE = "message";

    /*Table 1*/
    public static final String SENDER_NAME = "sender_name";
    public static final String SENDER_IMAGE = "sender_image";
    public static final String RECEIVER_NAME = "receiver_name";
    public static final String RECEIVER_IMAGE = "receiver_image";
    /**
     * This has the same text as MESSAGE_TABLE, so one name serves as both the table and its
     * message-body column.
     */
    public static final String MESSAGE = "message";
    public static final String SEND_TIME = "send_time";

    /**
     * SQLite treats an INTEGER PRIMARY KEY column as the row id, so an INSERT OR REPLACE with the
     * same message_id overwrites the earlier row. IF NOT EXISTS makes a repeated create harmless.
     */
    public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + MESSAGE_TABLE + " ("
            + SENDER_ID + " TEXT "
            + " , " + RECEIVER_ID + " TEXT, "
            + MESSAGE + "  TEXT, "
            + SEND_TIME + " TEXT, "
            + SENDER_NAME + " TEXT, "
            + SENDER_IMAGE + " TEXT, "
            + RECEIVER_NAME + "  TEXT, "
            + RECEIVER_IMAGE + "  TEXT, "
            + WEDDING_ID + "  INTEGER, "
            + MESSAGE_ID + " INTEGER PRIMARY KEY NOT NULL" + ")";


    public static final String DROP_MESSAGE_TABLE = "DROP TABLE IF EXISTS "
            + MESSAGE_TABLE;

    public static final String DELETE_FROM_MESSAGE = "DELETE FROM " + MESSAGE_TABLE;
}
