/*
 * Keeps one open, writable SQLite database of chat messages and wraps it in methods that build SQL
 * text, run it and turn rows into ChatMessageModel objects. getInstance creates the instance once
 * from the application context. Its constructor opens the database through OpenHelper, which
 * creates the message table on first use. Write methods pass every value through quote and hand
 * the finished statement to executeQuery. Read methods go through executeSelectQuery, walk the
 * cursor and close it. Errors are printed rather than thrown, so callers see an empty list, false
 * or a null cursor.
 */
package com.ixnovik.chatting.AppDatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixnovik.chatting.Bean.ChatMessageModel;

import java.util.ArrayList;

import static com.ixnovik.chatting.AppDatabase.QueryConstants.*;

public class DataHelper
{
    private static final String TAG = "DB_query";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ixnovik_db.sqlite";
    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static DataHelper sDataHelper;
    /**
     * Writable handle opened once in the constructor and used by every query method.
     */
    private SQLiteDatabase db;

    private DataHelper(Context context)
    {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        // getWritableDatabase runs OpenHelper.onCreate when the database file is first made, so
        // the message table exists before any query runs.
        this.db = openHelper.getWritableDatabase();
    }

    public static DataHelper getInstance(Context context)
    {
        if (sDataHelper == null)
        {
            // Storing the application context means the long-lived singleton does not hold the
            // caller's Activity.
            sDataHelper = new DataHelper(context.getApplicationContext());
        }
        return sDataHelper;
    }

    private Context context;

    /**
     * Quotes a value as an SQL string literal, doubling embedded single quotes.
     */
    private static String quote(String value)
    {
        // String.valueOf turns a null argument into the text null, so a null is stored as that
        // four-letter string, not SQL NULL. Example: it's becomes 'it''s'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Method to execute a select query in database
     *
     * @param query SQL query
     */
    public Cursor executeSelectQuery(String query)
    {
        Log.d(TAG, query);

        Cursor cursor = null;

        try
        {
            // On failure the exception is printed and null is returned, so callers must expect a
            // null cursor. Callers own the returned cursor and must close it.
            cursor = db.rawQuery(query, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Method to execute any query in database
     *
     * @param query SQL query
     */
    public void executeQuery(String query)
    {
        try
        {
            Log.d(TAG, query);
            // execSQL runs one statement and returns no rows. An SQL error is printed and dropped,
            // so the caller is not told that a write failed.
            db.execSQL(query);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    public void insertMessage(String message_id, String sender_id, String receiver_id, String message, String send_time, String sender_image, String sender_name, String receiver_image, String receiver_name)
    {
        // INSERT OR REPLACE keyed on the integer primary key message_id overwrites an existing row
        // with the same id instead of failing. wedding_id is written as 0 whatever the caller
        // holds.
        String QUERY_INSERT_MESSAGE = "INSERT OR REPLACE INTO " + MESSAGE_TABLE + " (" + QueryConstants.MESSAGE_ID + "," + QueryConstants.SENDER_ID + "," + RECEIVER_ID + "," + MESSAGE + "," + SEND_TIME + "," + QueryConstants.SENDER_IMAGE + "," + SENDER_NAME + "," + RECEIVER_IMAGE + "," + RECEIVER_NAME + "," + WEDDING_ID + ")" + " VALUES (" + quote(message_id) + "," + quote(sender_id) + "," + quote(receiver_id) + "," + quote(message) + "," + quote(send_time) + "," + quote(sender_image) + "," + quote(sender_name) + "," + quote(receiver_image) + "," + quote(receiver_name) + ",0)";
        executeQuery(QUERY_INSERT_MESSAGE);
    }

    public void deleteChatMessage(String Sender_id, String Receiver_id, String wedding_id)
    {
        // AND binds tighter than OR, so the filter matches messages from A to B or from B to A,
        // both directions of one conversation. It then keeps only rows with the given wedding_id.
        String QUERY_DELETE_MESSAGE = DELETE_FROM_MESSAGE + " WHERE ((" + SENDER_ID + "=" + quote(Sender_id)
                + " AND " + RECEIVER_ID + "=" + quote(Receiver_id) + " OR (" + SENDER_ID + "=" + quote(Receiver_id)
                + " AND " + RECEIVER_ID + "=" + quote(Sender_id) + ")) AND "
                + WEDDING_ID + "=" + quote(wedding_id) + ")";
        executeQuery(QUERY_DELETE_MESSAGE);
    }

    public void deleteChatMessageWedding(String wedding_id)
    {
        String QUERY_DELETE_MESSAGE_WEDDING = DELETE_FROM_MESSAGE + " WHERE " + WEDDING_ID + "=" + quote(wedding_id);
        executeQuery(QUERY_DELETE_MESSAGE_WEDDING);
    }

    public void deleteMessageTable()
    {
        // With no WHERE clause this removes every row but keeps the table and its schema.
        String QUERY_DELETE_MESSAGE_TABLE = DELETE_FROM_MESSAGE;
        executeQuery(QUERY_DELETE_MESSAGE_TABLE);
    }

    public boolean doesMessageExist(String message_id, String Wedding_id)
    {
        boolean _data = false;
        try
        {
            String QUERY_DOES_MESSAGE_EXIST = "SELECT * FROM " + MESSAGE_TABLE + " WHERE " + QueryConstants.MESSAGE_ID + "=" + quote(message_id) + " AND " + QueryConstants.WEDDING_ID + "=" + quote(Wedding_id);
            Cursor cursor = executeSelectQuery(QUERY_DOES_MESSAGE_EXIST);

            // moveToFirst is true only if at least one row matched. Any failure, including a null
            // cursor from executeSelectQuery, lands in the catch and returns false.
            _data = cursor.moveToFirst();
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return _data;
    }

    public ArrayList<ChatMessageModel> getAllUserChatListHistory(String userId)
    {
        ArrayList<ChatMessageModel> chatList = new ArrayList();
        try
        {
            // The inner UNION ALL pairs each message involving userId with the other party's id.
            // GROUP BY keeps the highest message_id per partner, and the outer query returns those
            // rows newest id first. Example: ids 1 (A to U), 2 (U to A) and 3 (B to U) give A a
            // max of 2 and B a max of 3, so the rows come back as 3 then 2.
            String QUERY_ALL_USER_CHAT_LIST = "SELECT * FROM " + QueryConstants.MESSAGE_TABLE
                    + " AS i WHERE " + MESSAGE_ID + " IN \n (SELECT MAX(" + MESSAGE_ID
                    + ") AS " + MESSAGE_ID + " FROM\n( SELECT " + MESSAGE_ID + ", " + SENDER_ID + " AS id_with "
                    + " FROM " + MESSAGE_TABLE + " WHERE " + RECEIVER_ID + " = " + quote(userId)
                    + " UNION ALL SELECT " + MESSAGE_ID + ", " + RECEIVER_ID + " AS id_with"
                    + " FROM " + MESSAGE_TABLE + " WHERE " + SENDER_ID
                    + " = " + quote(userId) + ") AS t "
                    + " GROUP BY id_with ) order by i.message_id DESC";

            Cursor cursor = executeSelectQuery(QUERY_ALL_USER_CHAT_LIST);

            while (cursor.moveToNext())
            {
                ChatMessageModel messageModel = new ChatMessageModel();
                messageModel.setReceiver_name(cursor.getString(cursor.getColumnIndex(QueryConstants.RECEIVER_NAME)));
                messageModel.setSender_name(cursor.getString(cursor.getColumnIndex(QueryConstants.SENDER_NAME)));
                messageModel.setReceiver_image(cursor.getString(cursor.getColumnIndex(RECEIVER_IMAGE)));
                messageModel.setSender_image(cursor.getString(cursor.getColumnIndex(QueryConstants.SENDER_IMAGE)));
                messageModel.setReceiver_id(cursor.getString(cursor.getColumnIndex(RECEIVER_ID)));
                messageModel.setSender_id(cursor.getString(cursor.getColumnIndex(SENDER_ID)));
                messageModel.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                // message_id and wedding_id are stored as INTEGER and read with getInt, so a
                // stored wedding id of 0 comes back as the string 0.
                messageModel.setMessage_id(String.valueOf(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID))));
                messageModel.setWedding_id(String.valueOf(cursor.getInt(cursor.getColumnIndex(WEDDING_ID))));
                messageModel.setSend_time(cursor.getString(cursor.getColumnIndex(SEND_TIME)));

                chatList.add(messageModel);
            }

            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return chatList;
    }

    public ArrayList<ChatMessageModel> getSingleUserChatListHistory(String wedding_id, String receiver_id, String sender_id)
    {
        ArrayList<ChatMessageModel> chatList = new ArrayList();
        try
        {
            // Matches both directions between the two ids and sorts by ascending message_id, so
            // the lowest id comes first.
            String QUERY_PRIVATE_USER_CHAT_LIST = "SELECT * FROM " + MESSAGE_TABLE
                    + " AS i WHERE (((i." + RECEIVER_ID + "=" + quote(receiver_id) + " AND i." + SENDER_ID + "=" + quote(sender_id) + ")"
                    + " OR (i." + RECEIVER_ID + "=" + quote(sender_id) + " AND i." + SENDER_ID + "=" + quote(receiver_id) + ")))"
                    + " ORDER BY i." + MESSAGE_ID;
            Cursor cursor = executeSelectQuery(QUERY_PRIVATE_USER_CHAT_LIST);

            while (cursor.moveToNext())
            {
                ChatMessageModel messageModel = new ChatMessageModel();
                messageModel.setReceiver_name(cursor.getString(cursor.getColumnIndex(RECEIVER_NAME)));
                messageModel.setSender_name(cursor.getString(cursor.getColumnIndex(SENDER_NAME)));
                messageModel.setReceiver_image(cursor.getString(cursor.getColumnIndex(RECEIVER_IMAGE)));
                messageModel.setSender_image(cursor.getString(cursor.getColumnIndex(QueryConstants.SENDER_IMAGE)));
                messageModel.setReceiver_id(cursor.getString(cursor.getColumnIndex(RECEIVER_ID)));
                messageModel.setSender_id(cursor.getString(cursor.getColumnIndex(SENDER_ID)));
                messageModel.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                messageModel.setMessage_id(String.valueOf(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID))));
                messageModel.setWedding_id(String.valueOf(cursor.getInt(cursor.getColumnIndex(WEDDING_ID))));
                messageModel.setSend_time(cursor.getString(cursor.getColumnIndex(SEND_TIME)));

                chatList.add(messageModel);
            }

            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return chatList;
    }

    /**
     * Method to close the database
     */
    public void close()
    {
        db.close();
    }

    private static class OpenHelper extends SQLiteOpenHelper
    {
        OpenHelper(Context context)
        {
            // Version 1 with no cursor factory. Raising DATABASE_VERSION makes existing installs
            // run onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(QueryConstants.CREATE_MESSAGE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w("Example", "Upgrading database, this will drop tables and recreate.");
            // An upgrade drops the message table and recreates it, so every stored message is lost
            // when the version changes.
            db.execSQL(QueryConstants.DROP_MESSAGE_TABLE);
            onCreate(db);
        }
    }
}
