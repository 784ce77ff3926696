/*
 * Caches the app's area trees, device lists, shared device ids, video stream types and alarm ids
 * in one SQLite file where every table has an _id key and TEXT columns. Most bulk insert methods
 * drop and recreate their table and then write all rows inside one transaction. Fetch methods read
 * a whole table back into lists of string maps keyed by column name, and return an empty list when
 * the table is absent. Per-device lookups and updates read TableSubDevice when the stored user
 * type is 8 and TableDevice otherwise, so the matching insert must run before they find anything.
 * All instances share one DatabaseHelper singleton, which creates no tables itself.
 */
package com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库操作封装类
 */
public class MaDataBase {

    /**
     * File name given to SQLiteOpenHelper and to Context.deleteDatabase. Both must name the same
     * file, or deleteDatabase would remove something other than what the helper opened.
     */
    private static final String DB_NAME = "sql.db";
    /**
     * Version passed to SQLiteOpenHelper. Because onUpgrade is empty, raising it only stamps the
     * new number on the file and leaves existing tables as they were.
     */
    private static int DB_VERSION = 1;

    /**
     * Points at the process-wide helper from DatabaseHelper.getInstance, so every MaDataBase
     * instance works on the same file.
     */
    private DatabaseHelper m_databaseHelper;
    /**
     * Writable handle taken once in the constructor. Every query, insert, update, CREATE and DROP
     * in this class goes through it.
     */
    private SQLiteDatabase m_sqLiteDatabase;

    /**
     * Added by getTableCreateString as INTEGER PRIMARY KEY to every table. SQLite therefore fills
     * it as the rowid when an insert leaves it out. No fetch method reads it back.
     */
    private final String KEY_ID = "_id";
    // 区域组织树表名和表字段
    private final String TABLE_AREA = "TableArea";
    /**
     * Built with TABLE_AREA_KEY_ARRAY like TableArea, so fetchSubAreaAllData returns maps with the
     * same four keys as fetchAreaAllData.
     */
    private final String TABLE_SUB_AREA = "TableSubArea";
    private final String KEY_AREA_DEPTH = "Depth";
    private final String KEY_AREA_PARENT_ID = "ParentId";
    private final String KEY_AREA_NODE_ID = "NodeId";
    private final String KEY_AREA_NODE_NAME = "NodeName";
    /**
     * Serves as both the column list used to create the area tables and the set of keys copied in
     * on insert and out on fetch. A new entry here only reaches an existing table after the next
     * insert drops and recreates it; a fetch before that asks for a column the table lacks and the
     * query throws.
     */
    private final String[] TABLE_AREA_KEY_ARRAY = {KEY_AREA_DEPTH, KEY_AREA_PARENT_ID, KEY_AREA_NODE_ID, KEY_AREA_NODE_NAME};

    // 用户设备表名和表字段
    private final String TABLE_DEVICE = "TableDevice";
    /**
     * The device table chosen by every per-device getter and updater when the stored user type is
     * 8.
     */
    private final String TABLE_SUB_DEVICE = "TableSubDevice";
    private final String KEY_DEVICE_PARENT_ID = "ParentId";
    /**
     * The only device column that gets a default: "0" when an input map has no Space entry. Every
     * other missing key leaves its column NULL.
     */
    private final String KEY_DEVICE_SPACE = "Space";
    private final String KEY_DEVICE_NODE_ID = "NodeId";
    private final String KEY_DEVICE_DEV_ID = "DevId";
    private final String KEY_DEVICE_DEV_ALIAS = "DevAlias";
    private final String KEY_DEVICE_CHANNEL_INFO = "ChannelInfo";
    private final String KEY_DEVICE_CHANNELS = "Channels";
    private final String KEY_DEVICE_DEV_TYPE = "DevType";
    private final String KEY_DEVICE_OPERATE_AUTH = "OperateAuth";
    private final String KEY_DEVICE_P2P_ID = "P2pId";
    private final String KEY_DEVICE_P2P_USER_PWD = "P2pUserPwd";
    private final String KEY_DEVICE_STATE = "DevState";
    private final String KEY_DEVICE_ALARM_STATE = "AlarmState";
    private final String KEY_DEVICE_CHN_STATUS = "ChnStatus";
    private final String KEY_DEVICE_SOURCE_TYPE = "SourceType";
    private final String KEY_DEVICE_BUSINESS_TYPE = "BusinessType";
    private final String KEY_DEVICE_PRIVACY = "Privacy";
    /**
     * Shared by TableDevice, TableSubDevice and TableRuishiDevice. The per-device getters and
     * updaters depend on DevId, DevAlias, DevType, AlarmState, DevState, SourceType, ChannelInfo,
     * P2pId, P2pUserPwd and Privacy being listed here.
     */
    private final String[] TABLE_DEVICE_KEY_ARRAY = {KEY_DEVICE_PARENT_ID, KEY_DEVICE_SPACE, KEY_DEVICE_NODE_ID,
            KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_ALIAS, KEY_DEVICE_CHANNEL_INFO, KEY_DEVICE_CHANNELS, KEY_DEVICE_DEV_TYPE,
            KEY_DEVICE_OPERATE_AUTH, KEY_DEVICE_P2P_ID, KEY_DEVICE_P2P_USER_PWD, KEY_DEVICE_STATE, KEY_DEVICE_ALARM_STATE,
            KEY_DEVICE_CHN_STATUS, KEY_DEVICE_SOURCE_TYPE, KEY_DEVICE_BUSINESS_TYPE, KEY_DEVICE_PRIVACY};

    // 分享设备表名和表字段
    private final String TABLE_SHARE_DEVICE = "TableShareDevice";
    /**
     * Same column name as the device DevId. The table has this single column, filled straight from
     * a list of id strings.
     */
    private final String KEY_SHARE_DEVICE_DEV_ID = "DevId";
    private final String[] TABLE_SHARE_DEVICE_KEY_ARRAY = {KEY_SHARE_DEVICE_DEV_ID};

    // 告警ID表名和表字段
    private final String TABLE_ALARM_ID = "TableAlarmId";
    private final String KEY_ALARM_ID = "AlarmId";
    /**
     * Single-column table. isInsertAlarmId looks an id up here before inserting it, which keeps
     * each id to one row.
     */
    private final String[] TABLE_ALARM_ID_KEY_ARRAY = {KEY_ALARM_ID};

    // 睿视设备表名和表字段
    private final String TABLE_RUISHI_DEVICE = "TableRuishiDevice";

    // 本地IPC设备表名和表字段
    private final String TABLE_LOCATION_IPC = "TableLocationIpc";
    private final String KEY_LOCATION_IPC_DEV_ID = "DevId";
    /**
     * Read only by fetchLocationIpcAllData. No method in this class creates or fills
     * TableLocationIpc, so that fetch returns an empty list unless the table is already in the
     * file.
     */
    private final String[] TABLE_LOCATION_IPC_KEY_ARRAY = {KEY_LOCATION_IPC_DEV_ID};

    // 视频码流类型表名和表字段
    private final String TABLE_VIDEO_STREAM = "TableVideoStream";
    private final String KEY_VIDEO_STREAM_DEV_ID = "DevId";
    private final String KEY_VIDEO_STREAM_STREAM = "VideoType";
    /**
     * DevId has the same name as in the device maps, so device maps passed to insertVideoDeviceId
     * supply it directly. VideoType gets a generated default when a map lacks it.
     */
    private final String[] TABLE_VIDEO_STREAM_KEY_ARRAY = {KEY_VIDEO_STREAM_DEV_ID, KEY_VIDEO_STREAM_STREAM};

    /**
     * Opens sql.db through the application context. onCreate and onUpgrade are empty, so tables
     * exist only after MaDataBase's insert methods create them.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Created on the first getInstance call and kept for the rest of the process.
         */
        private static DatabaseHelper m_instance = null;

        /**
         * Package-private, so code outside this package reaches the helper through getInstance.
         */
        DatabaseHelper() {
            super(MaApplication.getContext(), DB_NAME, null, DB_VERSION);
        }

        /**
         * Removes the database file through the application context and returns whether
         * Context.deleteDatabase reported it deleted.
         */
        boolean deleteDatabase() {
            return MaApplication.getContext().deleteDatabase(DB_NAME);
        }

        /**
         * The method is synchronized, so two threads calling it at once cannot each build a
         * separate helper.
         */
        static synchronized DatabaseHelper getInstance() {
            if (m_instance == null) {
                m_instance = new DatabaseHelper();
            }
            return m_instance;
        }

        /**
         * Leaves a new file with no tables. Each insert method checks isTableExist and creates its
         * own table on first use.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Empty, so a version change touches no table. Only the insert methods that drop and
         * recreate their table bring it to the current column list.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }

    /**
     * getWritableDatabase can create the file on first use and runs disk I/O on the caller's
     * thread. Later calls get the helper's cached handle, so every instance shares one connection.
     */
    public MaDataBase() {
        m_databaseHelper = DatabaseHelper.getInstance();
        m_sqLiteDatabase = m_databaseHelper.getWritableDatabase();
    }

    /**
     * Deletes the whole file, so every table created by this class disappears together.
     */
    public boolean deleteDatabase() {
        return m_databaseHelper.deleteDatabase();
    }

    /**
     * 获取创建表操作字符串
     *
     * @param tableName      表名
     * @param tableKeyStrArr 表字段数组
     * @return 创建表操作字符串
     */
    private String getTableCreateString(String tableName, String[] tableKeyStrArr) {

        // Builds a CREATE TABLE statement: _id as INTEGER PRIMARY KEY, then each given column as
        // TEXT. For example, TableShareDevice with {DevId} gives "CREATE TABLE TableShareDevice
        // (_id INTEGER PRIMARY KEY,DevId TEXT)".
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("CREATE TABLE ");
        sqlSb.append(tableName);
        sqlSb.append(" (");
        sqlSb.append(KEY_ID);
        sqlSb.append(" INTEGER PRIMARY KEY,");
        for (int i = 0; i < tableKeyStrArr.length; i++) {
            sqlSb.append(tableKeyStrArr[i]);
            // Every column but the last is followed by a comma; the last one closes the
            // parenthesis. Every key array passed in this class has at least one entry, so the
            // statement is always closed.
            if (i < tableKeyStrArr.length - 1) {
                sqlSb.append(" TEXT,");
            } else {
                sqlSb.append(" TEXT)");
            }
        }
        return sqlSb.toString();
    }

    /**
     * Returns SQLite's user_version, which SQLiteOpenHelper sets to DB_VERSION when it opens the
     * file.
     */
    public int getVersion() {
        return m_sqLiteDatabase.getVersion();
    }

    /**
     * 创建表
     */
    private void createTable(String createSql) {
        // Runs the CREATE TABLE without IF NOT EXISTS, so a table that is already there makes
        // execSQL throw. Every caller checks isTableExist first for that reason.
        m_sqLiteDatabase.execSQL(createSql);
    }

    /**
     * 删除表
     *
     * @param tableName 表名
     */
    private void deleteTable(String tableName) {
        // DROP TABLE without IF EXISTS throws on a missing table, which is why each caller checks
        // isTableExist before calling this.
        String sql = "DROP TABLE " + tableName;
        m_sqLiteDatabase.execSQL(sql);
    }

    /**
     * 判断某张表是否存在
     *
     * @param tableName 表名
     * @return true：存在 false：不存在
     */
    private boolean isTableExist(String tableName) {
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        boolean isExist = false;
        try {
            // Counts the sqlite_master rows of type 'table' with this name. A count of 1 means the
            // table exists; 0 means it does not.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName + "' ";
            cursor = m_sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            // Any error in the lookup is reported as "table absent". Callers then go on to create
            // the table or return their empty default.
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    // 开始大数据写入
    private void largeDataWriteBegin() {
        // Opens a transaction on the shared handle so the row inserts that follow are committed as
        // one unit instead of one commit per row.
        m_sqLiteDatabase.beginTransaction();
    }

    // 结束大数据写入
    private void largeDataWriteEnd() {
        // Marking the transaction successful before ending it is what commits the rows. Ending
        // without that mark rolls every insert back.
        m_sqLiteDatabase.setTransactionSuccessful();
        m_sqLiteDatabase.endTransaction();
    }

    /**
     * 插入区域组织树信息
     */
    public void insertAreaInfo(List<HashMap<String, Object>> areaList) {
        // 如果表存在，先删除
        if (isTableExist(TABLE_AREA)) {
            // Drops the old table so the table ends up holding only the list passed in. Recreating
            // it also applies any change to TABLE_AREA_KEY_ARRAY.
            deleteTable(TABLE_AREA);
        }

        // 创建表
        createTable(getTableCreateString(TABLE_AREA, TABLE_AREA_KEY_ARRAY));

        // 写入数据
        largeDataWriteBegin();
        // Each map becomes one row. An empty list leaves a newly created, empty table.
        for (int i = 0; i < areaList.size(); i++) {
            HashMap<String, Object> areaInfo = areaList.get(i);

            ContentValues contentValue = new ContentValues();
            for (int iKey = 0; iKey < TABLE_AREA_KEY_ARRAY.length; iKey++) {
                String key = TABLE_AREA_KEY_ARRAY[iKey];
                // Copies only keys named in the column array, so extra map entries are ignored and
                // missing ones leave the column NULL. A value that is not a String throws
                // ClassCastException at the cast.
                if (areaInfo.containsKey(key)) {
                    contentValue.put(key, (String) areaInfo.get(key));
                }
            }

            m_sqLiteDatabase.insert(TABLE_AREA, null, contentValue);
        }
        largeDataWriteEnd();
    }

    /**
     * 插入二级区域组织树信息
     */
    public void insertSubAreaInfo(List<HashMap<String, Object>> subAreaList) {
        // 如果表存在，先删除
        if (isTableExist(TABLE_SUB_AREA)) {
            // Uses the same drop-and-recreate sequence as TableArea, with the area column list.
            deleteTable(TABLE_SUB_AREA);
        }

        // 创建表
        createTable(getTableCreateString(TABLE_SUB_AREA, TABLE_AREA_KEY_ARRAY));

        // 写入数据
        largeDataWriteBegin();
        for (int i = 0; i < subAreaList.size(); i++) {
            HashMap<String, Object> areaInfo = subAreaList.get(i);

            ContentValues contentValue = new ContentValues();
            for (int iKey = 0; iKey < TABLE_AREA_KEY_ARRAY.length; iKey++) {
                String key = TABLE_AREA_KEY_ARRAY[iKey];
                // Copies keys the same way as insertAreaInfo: absent keys give NULL columns, and
                // extra keys are skipped.
                if (areaInfo.containsKey(key)) {
                    contentValue.put(key, (String) areaInfo.get(key));
                }
            }

            m_sqLiteDatabase.insert(TABLE_SUB_AREA, null, contentValue);
        }
        largeDataWriteEnd();
    }

    /**
     * 插入睿视设备信息
     */
    public void insertRuishiDeviceInfo(List<HashMap<String, Object>> ruishiDevList) {
        // 如果表存在，先删除
        if (isTableExist(TABLE_RUISHI_DEVICE)) {
            // Dropping first means the table holds only the most recent list passed in.
            deleteTable(TABLE_RUISHI_DEVICE);
        }

        // 创建表
        createTable(getTableCreateString(TABLE_RUISHI_DEVICE, TABLE_DEVICE_KEY_ARRAY));

        // 写入数据
        largeDataWriteBegin();
        for (int i = 0; i < ruishiDevList.size(); i++) {
            HashMap<String, Object> deviceInfo = ruishiDevList.get(i);

            ContentValues contentValue = new ContentValues();
            for (int iKey = 0; iKey < TABLE_DEVICE_KEY_ARRAY.length; iKey++) {
                String key = TABLE_DEVICE_KEY_ARRAY[iKey];
                // A map value present under a column key is stored as given; the cast requires it
                // to be a String.
                if (deviceInfo.containsKey(key)) {
                    contentValue.put(key, (String) deviceInfo.get(key));
                } else if (key.equals(KEY_DEVICE_SPACE)) {
                    contentValue.put(key, "0");
                }
            }
            m_sqLiteDatabase.insert(TABLE_RUISHI_DEVICE, null, contentValue);
        }
        largeDataWriteEnd();
    }

    /**
     * 插入视频码流类型
     *
     * @param devList   用户设备列表
     */
    public void insertVideoDeviceId(List<HashMap<String, Object>> devList) {
        // 如果表不存在，创建表
        if (!isTableExist(TABLE_VIDEO_STREAM)) {
            // This table is created only if missing and never dropped here. Each call therefore
            // appends rows to those already stored, and the same DevId can appear in several rows.
            createTable(getTableCreateString(TABLE_VIDEO_STREAM, TABLE_VIDEO_STREAM_KEY_ARRAY));
        }

        fetchLocationIpcAllData();

        // 写入数据
        largeDataWriteBegin();
        for (int i = 0; i < devList.size(); i++) {
            // 获取通道数量
            int streamLength = XmlDevice.changeStrToS32((String) devList.get(i).get(KEY_DEVICE_CHANNELS));
            HashMap<String, Object> streamInfo = devList.get(i);

            ContentValues contentValue = new ContentValues();
            for (int iKey = 0; iKey < TABLE_VIDEO_STREAM_KEY_ARRAY.length; iKey++) {
                // Builds one '0' per channel. A count of 4 gives "0000"; a count of 0 gives an
                // empty string.
                StringBuilder defaultStream = new StringBuilder(streamLength);
                for (int j = 0; j < streamLength; j++) {
                    defaultStream.append('0');
                }

                String key = TABLE_VIDEO_STREAM_KEY_ARRAY[iKey];
                // A map that already has VideoType keeps its own value. DevId is copied the same
                // way and stays NULL if absent.
                if (streamInfo.containsKey(key)) {
                    contentValue.put(key, (String) streamInfo.get(key));
                } else if (key.equals(KEY_VIDEO_STREAM_STREAM)) {
                    // The generated default is used only for the VideoType column, never for
                    // DevId.
                    contentValue.put(key, defaultStream.toString() + "");
                }
            }
            m_sqLiteDatabase.insert(TABLE_VIDEO_STREAM, null, contentValue);
        }
        // Commits all appended rows together.
        largeDataWriteEnd();
    }

    /**
     * 获取区域组织树表全部内容
     *
     * @return 表所有内容
     */
    public List<HashMap<String, Object>> fetchAreaAllData() {
        // 如果表不存在，直接返回
        if (!isTableExist(TABLE_AREA)) {
            // Returns a new empty list rather than null, so callers can iterate without a null
            // check.
            return new ArrayList<>();
        }

        List<HashMap<String, Object>> areaList = new ArrayList<>();
        // Queries the four area columns with no selection, grouping or ordering arguments.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_AREA, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < TABLE_AREA_KEY_ARRAY.length; i++) {
                String key = TABLE_AREA_KEY_ARRAY[i];
                // Reads every column as a string, so each map has all four keys. Columns left NULL
                // at insert come back as null values.
                map.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            areaList.add(map);
        }
        cursor.close();
        return areaList;
    }

    /**
     * 获取本地IPC设备表全部内容
     *
     * @return 表所有内容
     */
    public List<HashMap<String, Object>> fetchLocationIpcAllData() {
        // 如果表不存在，直接返回
        if (!isTableExist(TABLE_LOCATION_IPC)) {
            // Returns an empty list when TableLocationIpc has never been created in this file.
            return new ArrayList<>();
        }

        List<HashMap<String, Object>> areaList = new ArrayList<>();
        // Fetches only DevId, so each returned map holds that single key.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_LOCATION_IPC, TABLE_LOCATION_IPC_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < TABLE_LOCATION_IPC_KEY_ARRAY.length; i++) {
                String key = TABLE_LOCATION_IPC_KEY_ARRAY[i];
                map.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            areaList.add(map);
        }
        cursor.close();
        return areaList;
    }

    /**
     * 获取睿视设备列表全部内容
     *
     * @return 表所有内容
     */
    public List<HashMap<String, Object>> fetchRuishiDeviceAllData() {
        // 如果表不存在，返回空
        if (!isTableExist(TABLE_RUISHI_DEVICE)) {
            return new ArrayList<>();
        }

        List<HashMap<String, Object>> ruishiDeviceList = new ArrayList<>();
        // Uses the shared device column list, so each map has the same keys as those from
        // fetchDeviceAllData.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_RUISHI_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < TABLE_DEVICE_KEY_ARRAY.length; i++) {
                String key = TABLE_DEVICE_KEY_ARRAY[i];
                // Values come back exactly as stored, including the "0" default written for a
                // missing Space.
                map.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            ruishiDeviceList.add(map);
        }
        cursor.close();
        return ruishiDeviceList;
    }

    /**
     * 获取二级区域组织树表全部内容
     *
     * @return 表所有内容
     */
    public List<HashMap<String, Object>> fetchSubAreaAllData() {
        // 如果表不存在，直接返回
        if (!isTableExist(TABLE_SUB_AREA)) {
            return new ArrayList<>();
        }

        List<HashMap<String, Object>> areaList = new ArrayList<>();
        // Reads TableSubArea with the area column list, matching how insertSubAreaInfo built it.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_SUB_AREA, TABLE_AREA_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < TABLE_AREA_KEY_ARRAY.length; i++) {
                String key = TABLE_AREA_KEY_ARRAY[i];
                map.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            areaList.add(map);
        }
        cursor.close();
        return areaList;
    }

    /**
     * 插入用户设备信息
     *
     * @param userDevList 用户设备信息列表
     */
    public void insertDeviceInfo(List<HashMap<String, Object>> userDevList) {
        // 如果表存在，先删除
        if (isTableExist(TABLE_DEVICE)) {
            // Drops the old table so stale devices from a previous list do not remain after the
            // new list is written.
            deleteTable(TABLE_DEVICE);
        }

        // 创建表
        createTable(getTableCreateString(TABLE_DEVICE, TABLE_DEVICE_KEY_ARRAY));

        // 写入数据
        largeDataWriteBegin();
        for (int i = 0; i < userDevList.size(); i++) {
            HashMap<String, Object> deviceInfo = userDevList.get(i);

            ContentValues contentValue = new ContentValues();
            for (int iKey = 0; iKey < TABLE_DEVICE_KEY_ARRAY.length; iKey++) {
                String key = TABLE_DEVICE_KEY_ARRAY[iKey];
                if (deviceInfo.containsKey(key)) {
                    contentValue.put(key, (String) deviceInfo.get(key));
                } else if (key.equals(KEY_DEVICE_SPACE)) {
                    // Missing Space defaults to "0", matching the rule used by the other device
                    // tables.
                    contentValue.put(key, "0");
                }
            }
            m_sqLiteDatabase.insert(TABLE_DEVICE, null, contentValue);
        }
        // The per-device updaters below act only on rows written here or by insertSubDeviceInfo.
        largeDataWriteEnd();
    }

    /**
     * 插入二级用户设备信息
     *
     * @param subDevList 用户设备信息列表
     */
    public void insertSubDeviceInfo(List<HashMap<String, Object>> subDevList) {
        // 如果表存在，先删除
        if (isTableExist(TABLE_SUB_DEVICE)) {
            // Same drop-and-recreate rule as TableDevice. This table is used instead when the user
            // type is 8.
            deleteTable(TABLE_SUB_DEVICE);
        }

        // 创建表
        createTable(getTableCreateString(TABLE_SUB_DEVICE, TABLE_DEVICE_KEY_ARRAY));

        // 写入数据
        largeDataWriteBegin();
        for (int i = 0; i < subDevList.size(); i++) {
            HashMap<String, Object> deviceInfo = subDevList.get(i);

            ContentValues contentValue = new ContentValues();
            for (int iKey = 0; iKey < TABLE_DEVICE_KEY_ARRAY.length; iKey++) {
                String key = TABLE_DEVICE_KEY_ARRAY[iKey];
                if (deviceInfo.containsKey(key)) {
                    contentValue.put(key, (String) deviceInfo.get(key));
                } else if (key.equals(KEY_DEVICE_SPACE)) {
                    contentValue.put(key, "0");
                }
            }
            m_sqLiteDatabase.insert(TABLE_SUB_DEVICE, null, contentValue);
        }
        largeDataWriteEnd();
    }

    /**
     * 获取用户设备表全部内容
     *
     * @return 用户设备列表
     */
    public List<HashMap<String, Object>> fetchDeviceAllData() {
        // 如果表不存在，直接返回
        if (!isTableExist(TABLE_DEVICE)) {
            return new ArrayList<>();
        }

        List<HashMap<String, Object>> devList = new ArrayList<>();
        try {
            // The read sits inside try so that a failing query or column lookup does not propagate
            // to the caller.
            Cursor cursor = m_sqLiteDatabase.query(TABLE_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
            while (cursor.moveToNext()) {
                HashMap<String, Object> map = new HashMap<>();
                for (int i = 0; i < TABLE_DEVICE_KEY_ARRAY.length; i++) {
                    String key = TABLE_DEVICE_KEY_ARRAY[i];
                    map.put(key, cursor.getString(cursor.getColumnIndex(key)));
                }
                devList.add(map);
            }
            cursor.close();
        } catch (Exception e) {
            // On any exception, the auto-login preference is set to false and the rows read before
            // the failure are returned.
            SharedPreferencesUtil.saveAutoLogin(false);
        }

        return devList;
    }

    /**
     * 获取二级用户设备表全部内容
     *
     * @return 表所有内容
     */
    public List<HashMap<String, Object>> fetchSubDeviceAllData() {
        // 如果表不存在，直接返回
        if (!isTableExist(TABLE_SUB_DEVICE)) {
            return new ArrayList<>();
        }

        List<HashMap<String, Object>> devList = new ArrayList<>();
        // Reads every device column of the sub-device table with no filter.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, TABLE_DEVICE_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < TABLE_DEVICE_KEY_ARRAY.length; i++) {
                String key = TABLE_DEVICE_KEY_ARRAY[i];
                map.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
            devList.add(map);
        }
        cursor.close();
        return devList;
    }

    /**
     * 插入分享设备ID列表
     *
     * @param devIdList 设备ID列表
     */
    public void insertShareDeviceId(List<String> devIdList) {
        // 如果表存在，先删除
        if (isTableExist(TABLE_SHARE_DEVICE)) {
            // Drop and recreate, so the table ends up holding exactly the ids in the given list.
            deleteTable(TABLE_SHARE_DEVICE);
        }

        // 创建表
        createTable(getTableCreateString(TABLE_SHARE_DEVICE, TABLE_SHARE_DEVICE_KEY_ARRAY));

        // 写入数据
        largeDataWriteBegin();
        for (int i = 0; i < devIdList.size(); i++) {
            ContentValues contentValue = new ContentValues();

            for (int iKey = 0; iKey < TABLE_SHARE_DEVICE_KEY_ARRAY.length; iKey++) {
                String key = TABLE_SHARE_DEVICE_KEY_ARRAY[iKey];
                // The key array has one entry, so each id fills DevId in its own row. Duplicate
                // ids in the list produce duplicate rows.
                contentValue.put(key, devIdList.get(i));
            }

            m_sqLiteDatabase.insert(TABLE_SHARE_DEVICE, null, contentValue);
        }
        largeDataWriteEnd();
    }

    /**
     * 查询分享设备ID列表
     *
     * @return 设备ID列表
     */
    public List<String> fetchShareDeviceId() {
        // 如果表不存在，直接返回
        if (!isTableExist(TABLE_SHARE_DEVICE)) {
            return new ArrayList<>();
        }

        List<String> devIdList = new ArrayList<>();
        Cursor cursor = m_sqLiteDatabase.query(TABLE_SHARE_DEVICE, TABLE_SHARE_DEVICE_KEY_ARRAY, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String devId = "";
            // With a single key, the loop runs once and leaves devId holding that row's DevId, or
            // null if the column is NULL.
            for (int i = 0; i < TABLE_SHARE_DEVICE_KEY_ARRAY.length; i++) {
                String key = TABLE_SHARE_DEVICE_KEY_ARRAY[i];
                devId = cursor.getString(cursor.getColumnIndex(key));
            }

            devIdList.add(devId);
        }
        cursor.close();
        return devIdList;
    }

    /**
     * 判断分享设备ID是否存在
     *
     * @param devId 设备ID
     * @return false：不存在 true：已存在
     */
    public boolean isExistShareDevId(String devId) {
        // A null or empty id returns false without touching the database.
        if (TextUtils.isEmpty(devId)) {
            return false;
        }

        if (!isTableExist(TABLE_SHARE_DEVICE)) {
            return false;
        }

        if (isTableExist(TABLE_SHARE_DEVICE)) {
            // Passes the id as a bound parameter and matches DevId exactly. Any row found means
            // the id is stored.
            Cursor cursor = m_sqLiteDatabase.query(TABLE_SHARE_DEVICE, new String[]{KEY_SHARE_DEVICE_DEV_ID}, KEY_SHARE_DEVICE_DEV_ID + "=?", new String[]{devId}, null, null, null, null);
            boolean bReturn = false;
            if (cursor.moveToNext()) {
                bReturn = true;
            }

            cursor.close();
            return bReturn;
        }

        return false;
    }

    /**
     * 获取设备P2p ID
     *
     * @param devId 设备ID
     * @return 设备P2p ID，未查询到返回null
     */
    public String getDevP2pId(String devId) {
        // An empty id or a missing table returns "", while an id with no matching row returns
        // null. Callers can therefore get two different "not found" values.
        if (TextUtils.isEmpty(devId)) {
            return "";
        }

        // User type 8 selects TableSubDevice, and any other value selects TableDevice. Every
        // per-device getter and updater below makes the same choice.
        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return "";
        }

        Cursor cursor;
        if (tableName.equals(TABLE_SUB_DEVICE)) {
            // Fetches DevId and P2pId for all rows and compares ids in Java, stopping at the first
            // match.
            cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_ID}, null, null, null, null, null);
        } else {
            cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_ID}, null, null, null, null, null);
        }

        String p2pId = null;
        while (cursor.moveToNext()) {
            // Calls equals on the argument, so a row whose DevId is NULL never matches.
            String strDevId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (devId.equals(strDevId)) {
                p2pId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_P2P_ID));
                break;
            }
        }
        cursor.close();
        return p2pId;
    }

    /**
     * 获取设备P2p 密码
     *
     * @param devId 设备ID
     * @return 设备P2p 密码，未查询到返回null
     */
    public String getDevP2pPsw(String devId) {
        // Same lookup as getDevP2pId, but returns the P2pUserPwd column, with the same "" versus
        // null split.
        if (TextUtils.isEmpty(devId)) {
            return "";
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return "";
        }

        Cursor cursor;
        if (tableName.equals(TABLE_SUB_DEVICE)) {
            cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_USER_PWD}, null, null, null, null, null);
        } else {
            cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_P2P_USER_PWD}, null, null, null, null, null);
        }
        // Stays null if the loop finds no row with this DevId.
        String p2pPsw = null;
        while (cursor.moveToNext()) {
            String strDevId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (devId.equals(strDevId)) {
                p2pPsw = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_P2P_USER_PWD));
                break;
            }
        }
        cursor.close();
        return p2pPsw;
    }

    /**
     * 获取设备别名
     *
     * @param devId 设备ID
     * @return 设备别名，未查询到返回null
     */
    public String getDevAlias(String devId) {
        // Same lookup pattern, returning DevAlias.
        if (TextUtils.isEmpty(devId)) {
            return "";
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return "";
        }

        Cursor cursor;
        if (tableName.equals(TABLE_SUB_DEVICE)) {
            cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_ALIAS}, null, null, null, null, null);
        } else {
            cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_ALIAS}, null, null, null, null, null);
        }

        // Stays null when no row matches; also null when the matching row has a NULL alias.
        String devAlias = null;
        while (cursor.moveToNext()) {
            String strDevId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (devId.equals(strDevId)) {
                devAlias = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ALIAS));
                break;
            }
        }
        cursor.close();
        return devAlias;
    }

    /**
     * 获取设备设备类型
     *
     * @param devId 设备ID
     * @return 设备类型，0表示未查询到
     */
    public long getDevType(String devId) {
        // Returns 0 for an empty id, a missing table or no match, so 0 is also what a caller sees
        // for a device that is not stored.
        if (TextUtils.isEmpty(devId)) {
            return 0;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return 0;
        }

        Cursor cursor;
        if (tableName.equals(TABLE_SUB_DEVICE)) {
            cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_TYPE}, null, null, null, null, null);
        } else {
            cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_DEV_TYPE}, null, null, null, null, null);
        }

        long devType = 0;
        while (cursor.moveToNext()) {
            String strDevId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (devId.equals(strDevId)) {
                // DevType is stored as TEXT, so SQLite converts it when read as a long.
                // Non-numeric text or NULL reads as 0, the same as "not found".
                devType = cursor.getLong(cursor.getColumnIndex(KEY_DEVICE_DEV_TYPE));
                break;
            }
        }
        cursor.close();
        return devType;
    }

    /**
     * 获取设备告警状态
     *
     * @param devId 设备ID
     * @return 告警状态，0表示未查询到
     */
    public int getDevAlarmStatus(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return 0;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return 0;
        }

        Cursor cursor;
        if (tableName.equals(TABLE_SUB_DEVICE)) {
            cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_ALARM_STATE}, null, null, null, null, null);
        } else {
            cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_ALARM_STATE}, null, null, null, null, null);
        }

        int alarmState = 0;
        while (cursor.moveToNext()) {
            String strDevId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (devId.equals(strDevId)) {
                // AlarmState is converted from TEXT the same way, so NULL or non-numeric text
                // reads as 0.
                alarmState = cursor.getInt(cursor.getColumnIndex(KEY_DEVICE_ALARM_STATE));
                break;
            }
        }
        cursor.close();
        return alarmState;
    }

    /**
     * 更新设备隐私模式
     *
     * @param devId   设备ID
     * @param private_ 隐私模式
     */
    public void updateDevPrivacy(String devId, String private_) {
        // Does nothing when the id is empty or the chosen table does not exist yet.
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return;
        }

        ContentValues cv = new ContentValues();
        // Stores the given string as is; isDevPrivacy later parses it back with changeStrToS32.
        cv.put(KEY_DEVICE_PRIVACY, private_);

        String[] whereCond = new String[1];
        // Binds the id as a parameter. The update changes every row with that DevId, or none if it
        // is absent; no row is ever inserted.
        String whereStr = KEY_DEVICE_DEV_ID + " = ?";
        whereCond[0] = devId;

        if (tableName.equals(TABLE_SUB_DEVICE)) {
            m_sqLiteDatabase.update(TABLE_SUB_DEVICE, cv, whereStr, whereCond);
        } else {
            m_sqLiteDatabase.update(TABLE_DEVICE, cv, whereStr, whereCond);
        }
    }

    /**
     * 更新设备告警状态
     *
     * @param devId   设备ID
     * @param alarmSt 告警状态
     */
    public void updateDevAlarmState(String devId, int alarmSt) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return;
        }

        ContentValues cv = new ContentValues();
        // An int put into a TEXT column is stored as text by SQLite's TEXT affinity, so 2 becomes
        // "2". getDevAlarmStatus reads it back with getInt.
        cv.put(KEY_DEVICE_ALARM_STATE, alarmSt);

        String[] whereCond = new String[1];
        String whereStr = KEY_DEVICE_DEV_ID + " = ?";
        whereCond[0] = devId;

        if (tableName.equals(TABLE_SUB_DEVICE)) {
            m_sqLiteDatabase.update(TABLE_SUB_DEVICE, cv, whereStr, whereCond);
        } else {
            m_sqLiteDatabase.update(TABLE_DEVICE, cv, whereStr, whereCond);
        }
    }

    /**
     * 更新设备名称
     *
     * @param devId    设备ID
     * @param devAlias 设备别名
     */
    public void updateDevAlias(String devId, String devAlias) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return;
        }

        ContentValues cv = new ContentValues();
        // A null alias writes NULL, which getDevAlias then returns as null.
        cv.put(KEY_DEVICE_DEV_ALIAS, devAlias);

        String[] whereCond = new String[1];
        String whereStr = KEY_DEVICE_DEV_ID + " = ?";
        whereCond[0] = devId;

        if (tableName.equals(TABLE_SUB_DEVICE)) {
            m_sqLiteDatabase.update(TABLE_SUB_DEVICE, cv, whereStr, whereCond);
        } else {
            m_sqLiteDatabase.update(TABLE_DEVICE, cv, whereStr, whereCond);
        }
    }

    /**
     * 更新设备状态
     *
     * @param devId    设备ID
     * @param alarmSt 告警状态
     * @param devSt    设备状态
     * @param devType    设备类型，0表示不更新
     */
    public void updateDevState(String devId, int alarmSt, int devSt, long devType) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return;
        }

        ContentValues cv = new ContentValues();
        // AlarmState and DevState are written on every call.
        cv.put(KEY_DEVICE_ALARM_STATE, alarmSt);
        cv.put(KEY_DEVICE_STATE, devSt);
        // A devType of 0 keeps the stored DevType. For example, updateDevState(id, 1, 1, 0)
        // changes only the two state columns.
        if(devType != 0)
        {
            cv.put(KEY_DEVICE_DEV_TYPE, devType);
        }

        String[] whereCond = new String[1];
        String whereStr = KEY_DEVICE_DEV_ID + " = ?";
        whereCond[0] = devId;

        if (tableName.equals(TABLE_SUB_DEVICE)) {
            m_sqLiteDatabase.update(TABLE_SUB_DEVICE, cv, whereStr, whereCond);
        } else {
            m_sqLiteDatabase.update(TABLE_DEVICE, cv, whereStr, whereCond);
        }
    }

    // 更新设备类型和来源类型
    public void updateDevState(String devId, long devType, int sourceType) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return;
        }

        ContentValues cv = new ContentValues();
        // Unlike the four-argument overload, this one writes DevType even when it is 0, along with
        // SourceType.
        cv.put(KEY_DEVICE_DEV_TYPE, devType);
        cv.put(KEY_DEVICE_SOURCE_TYPE, sourceType);

        String[] whereCond = new String[1];
        String whereStr = KEY_DEVICE_DEV_ID + " = ?";
        whereCond[0] = devId;

        if (tableName.equals(TABLE_SUB_DEVICE)) {
            m_sqLiteDatabase.update(TABLE_SUB_DEVICE, cv, whereStr, whereCond);
        } else {
            m_sqLiteDatabase.update(TABLE_DEVICE, cv, whereStr, whereCond);
        }
    }

    /**
     * 更新通道信息
     *
     * @param devId    设备ID
     * @param channelInfo 通道信息
     */
    public void updateDevChannelInfo(String devId, String channelInfo) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return;
        }

        ContentValues cv = new ContentValues();
        // Overwrites the whole ChannelInfo text for every row with this DevId.
        cv.put(KEY_DEVICE_CHANNEL_INFO, channelInfo);

        String[] whereCond = new String[1];
        String whereStr = KEY_DEVICE_DEV_ID + " = ?";
        whereCond[0] = devId;

        if (tableName.equals(TABLE_SUB_DEVICE)) {
            m_sqLiteDatabase.update(TABLE_SUB_DEVICE, cv, whereStr, whereCond);
        } else {
            m_sqLiteDatabase.update(TABLE_DEVICE, cv, whereStr, whereCond);
        }
    }

    /**
     * 判断某设备是否为隐私模式
     *
     * @param devId 设备ID
     * @return false：否 true：是
     */
    public boolean isDevPrivacy(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return false;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return false;
        }

        // This lookup reads the table chosen by user type. It scans until the first row
        // whose DevId matches.
        Cursor cursor = m_sqLiteDatabase.query(tableName, new String[]{KEY_DEVICE_DEV_ID, KEY_DEVICE_PRIVACY}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String tempDevId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_DEV_ID));
            if (devId.equals(tempDevId)) {
                String strPrivate = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_PRIVACY));
                // Parses the stored Privacy text to an integer. Any nonzero value means private:
                // "1" gives true and "0" gives false.
                int isPrivate = XmlDevice.changeStrToS32(strPrivate);
                // Closes the cursor here because the method returns from inside the loop and would
                // skip the close below.
                cursor.close();
                return isPrivate != 0;
            }
        }
        cursor.close();
        // Reached when no row has this DevId, so an unknown device counts as not private.
        return false;
    }

    /**
     * 判断设备ID是否存在
     *
     * @param devId 设备ID
     * @return false：不存在 true：存在
     */
    public boolean isExistDevId(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return false;
        }

        final int userType = SharedPreferencesUtil.getUserType();
        String tableName;
        if (userType == 8) {
            tableName = TABLE_SUB_DEVICE;
        } else {
            tableName = TABLE_DEVICE;
        }

        if (!isTableExist(tableName)) {
            return false;
        }

        Cursor cursor;
        if (tableName.equals(TABLE_SUB_DEVICE)) {
            // Matches DevId through a bound parameter in SQL, rather than the Java scan used by
            // the getters above.
            cursor = m_sqLiteDatabase.query(TABLE_SUB_DEVICE, new String[]{KEY_DEVICE_DEV_ID}, KEY_DEVICE_DEV_ID + "=?", new String[]{devId}, null, null, null, null);
        } else {
            cursor = m_sqLiteDatabase.query(TABLE_DEVICE, new String[]{KEY_DEVICE_DEV_ID}, KEY_DEVICE_DEV_ID + "=?", new String[]{devId}, null, null, null, null);
        }

        boolean bIsExist = false;
        try {
            // moveToNext returns true when at least one row matched. An exception here is printed
            // and reported as not existing.
            bIsExist = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        return bIsExist;
    }

    /**
     * 插入告警ID，已存在时不插入并返回false
     */
    public boolean isInsertAlarmId(String alarmId) {
        // 如果表不存在，新建
        if (!isTableExist(TABLE_ALARM_ID)) {
            // Created on first use. It is never dropped except by clearAlarmId, so ids build up
            // across calls.
            createTable(getTableCreateString(TABLE_ALARM_ID, TABLE_ALARM_ID_KEY_ARRAY));
        }
        boolean bIsAlarmExist = false;

        // Exact-match lookup on the bound id, used only to decide whether the id is already
        // stored.
        Cursor cursor = m_sqLiteDatabase.query(TABLE_ALARM_ID, new String[]{KEY_ALARM_ID}, KEY_ALARM_ID + "=?", new String[]{alarmId}, null, null, null, null);
        if (cursor.moveToNext()) {
            bIsAlarmExist = true;
        }
        cursor.close();

        if (bIsAlarmExist) {
            // A duplicate id is not written again; false tells the caller this id was already
            // recorded.
            return false;
        } else {
            // 写入数据
            ContentValues contentValue = new ContentValues();
            contentValue.put(KEY_ALARM_ID, alarmId);
            // Inserted outside any transaction, so each new id is committed on its own.
            m_sqLiteDatabase.insert(TABLE_ALARM_ID, null, contentValue);
            return true;
        }
    }

    /**
     * 清空告警ID
     */
    public void clearAlarmId() {
        // 表存在即删除
        if (isTableExist(TABLE_ALARM_ID)) {
            // Drops the table rather than deleting its rows. The next isInsertAlarmId recreates it
            // empty, so every id is accepted once more.
            deleteTable(TABLE_ALARM_ID);
        }
    }
}
