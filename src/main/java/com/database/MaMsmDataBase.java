/*
 * Stores SMS-controlled alarm hosts and a log of SMS messages in a local SQLite database. One
 * lazily created helper, shared by every instance, opens the file and builds both tables when the
 * file is first created. Each instance keeps the writable database it got at construction. Host
 * rows are read, saved (insert or update) and deleted by their auto-increment id. Log rows are
 * only appended, each stamped with the current time.
 */
package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.MaApplication;

/**
 * 短信报警主机数据库: 主机表(名称、电话及各控制短信内容)与短信记录表.
 */
public class MaMsmDataBase {
    private static final String DB_NAME = "msm.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number grows; onUpgrade here is empty, so a
     * higher version alone alters no table.
     */
    private static final int DB_VERSION = 1;

    /**
     * Values for the log's Type column: 0 for a sent message, 1 for a received one.
     */
    public static final int LOG_SEND = 0;
    public static final int LOG_RECV = 1;

    public static final String KEY_ID = "_id";
    private static final String TABLE_DEVICE = "TableMsmDevice";
    public static final String KEY_ALARM_NAME = "Name";
    public static final String KEY_ALARM_TEL = "Tel";
    public static final String KEY_ALARM_ARM = "Arm";
    public static final String KEY_ALARM_DISARM = "Disarm";
    public static final String KEY_ALARM_STAY = "Stay";
    public static final String KEY_ALARM_STATUS = "Status";
    public static final String KEY_ALARM_CLEAR = "Clear";
    public static final String KEY_ALARM_CUSTOM = "Custom";
    public static final String KEY_ALARM_SWITCH_ON = "SwitchOn";
    public static final String KEY_ALARM_SWITCH_OFF = "SwitchOff";
    /**
     * createTables adds each key as a TEXT column after _id in this order; because the CREATE uses
     * IF NOT EXISTS, a key added here becomes a column only in databases created afterwards.
     */
    private static final String[] TABLE_DEVICE_KEY_ARRAY = {KEY_ALARM_NAME, KEY_ALARM_TEL, KEY_ALARM_ARM,
            KEY_ALARM_DISARM, KEY_ALARM_STAY, KEY_ALARM_STATUS, KEY_ALARM_CLEAR, KEY_ALARM_CUSTOM,
            KEY_ALARM_SWITCH_ON, KEY_ALARM_SWITCH_OFF};

    private static final String TABLE_LOG = "TableMsmLog";
    /**
     * The log reuses the column names Name and Tel; the two tables are separate, so the names do
     * not clash.
     */
    public static final String KEY_LOG_NAME = "Name";
    public static final String KEY_LOG_TEL = "Tel";
    public static final String KEY_LOG_CONTENT = "Content";
    public static final String KEY_LOG_TYPE = "Type";
    public static final String KEY_LOG_TIME = "Time";

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static DatabaseHelper m_instance;

        private DatabaseHelper() {
            super(MaApplication.getContext(), DB_NAME, null, DB_VERSION);
        }

        /**
         * Synchronized so that two threads asking for the first instance cannot build two helpers
         * for the same file.
         */
        static synchronized DatabaseHelper getInstance() {
            if (m_instance == null) {
                m_instance = new DatabaseHelper();
            }
            return m_instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final SQLiteDatabase m_sqLiteDatabase;

    public MaMsmDataBase() {
        // getWritableDatabase opens or creates the file and runs onCreate on first creation; it
        // throws if the database cannot be opened for writing.
        m_sqLiteDatabase = DatabaseHelper.getInstance().getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE + " (" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String key : TABLE_DEVICE_KEY_ARRAY) {
            sb.append(", ").append(key).append(" TEXT");
        }
        // The built statement reads CREATE TABLE IF NOT EXISTS TableMsmDevice (_id INTEGER PRIMARY
        // KEY AUTOINCREMENT, Name TEXT, Tel TEXT, ..., SwitchOff TEXT).
        db.execSQL(sb.append(")").toString());
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOG + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_LOG_NAME + " TEXT, " + KEY_LOG_TEL + " TEXT, " + KEY_LOG_CONTENT + " TEXT, "
                + KEY_LOG_TYPE + " INTEGER, " + KEY_LOG_TIME + " INTEGER)");
    }

    /**
     * Both init methods run the same createTables, which creates whichever table is missing and
     * has no effect when both already exist.
     */
    public void initDeviceTable() {
        createTables(m_sqLiteDatabase);
    }

    public void initLogTable() {
        createTables(m_sqLiteDatabase);
    }

    public Cursor fetchDeviceAllData() {
        // Returns all host rows ordered by _id, which is increasing insertion order; the caller
        // owns the cursor and closes it.
        return m_sqLiteDatabase.query(TABLE_DEVICE, null, null, null, null, null, KEY_ID);
    }

    /**
     * 返回指定主机的记录, 已移到第一行.
     */
    public Cursor fetchDeviceData(int id) {
        Cursor cursor = m_sqLiteDatabase.query(TABLE_DEVICE, null, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // moveToFirst returns false when no row has this id, leaving an empty cursor, so callers
        // need getCount to detect a missing host.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 保存一台主机: id 为 0 时新增并返回新 id, 否则更新该行并返回 id. values 的键是 KEY_ALARM_*.
     */
    public long saveDeviceData(int id, ContentValues values) {
        // AUTOINCREMENT ids start at 1, so 0 never names a row and serves as the new-host marker;
        // insert returns -1 if it fails.
        if (id == 0) {
            return m_sqLiteDatabase.insert(TABLE_DEVICE, null, values);
        }
        m_sqLiteDatabase.update(TABLE_DEVICE, values, KEY_ID + "=?", new String[]{String.valueOf(id)});
        // The count of updated rows is ignored, so an id with no row still comes back unchanged.
        return id;
    }

    public void deleteDeviceData(int id) {
        m_sqLiteDatabase.delete(TABLE_DEVICE, KEY_ID + "=?", new String[]{String.valueOf(id)});
    }

    public long insertLogData(String name, String tel, String content, int type) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOG_NAME, name);
        values.put(KEY_LOG_TEL, tel);
        values.put(KEY_LOG_CONTENT, content);
        values.put(KEY_LOG_TYPE, type);
        // Time is stored as milliseconds since the epoch in the INTEGER column.
        values.put(KEY_LOG_TIME, System.currentTimeMillis());
        return m_sqLiteDatabase.insert(TABLE_LOG, null, values);
    }
}
