/*
 * Keeps the app's customer records in one SQLite table, tab_customer, in the haocheedai database
 * at schema version 5. onCreate and clearTable issue the same CREATE statement, and toMap reads
 * its columns by position, so a column change must be made in all three places. Writes go through
 * insertCustomers, which upserts rows by key_appointmentid inside one transaction. Reads go
 * through queryCustomersByParam3 and queryCustomersByB, which fall back to the unfiltered private
 * queries when their argument is null or empty. Each public method opens its own database handle
 * and closes it in finally, and logs exceptions instead of throwing them, so failures surface as
 * false or as a null list.
 */
package com.obberex.haocheedai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.obberex.haocheedai.common.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 本地数据库管理类
 */
public class DBHelper extends SQLiteOpenHelper {
    private Context context;
    // 数据库名
    public static final String DATABASE_NAME = "haocheedai";
    //数据库版本号
    public static final int DATABASE_VERSION = 5;
    // 客户相关表
    public static final String TABLE_CUSTOMER = "tab_customer";

    public DBHelper(Context context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open, and
        // here that drops and recreates the customer table, which erases its rows.
        super(context, DATABASE_NAME, null,
                DATABASE_VERSION);
        this.context = context;
    }

    /*
    * 初始化数据库中表
    */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // tab_customer
        String create_table_customer = "CREATE TABLE IF NOT EXISTS tab_customer (key_id  INTEGER PRIMARY KEY AUTOINCREMENT, key_cid TEXT,key_name TEXT,key_sex TEXT,key_tel TEXT,key_remarks TEXT,key_status TEXT,key_updatedate TEXT,key_clientDate TEXT,key_credit TEXT,key_loan TEXT,key_first_word TEXT,key_cuid TEXT,key_appointmentid TEXT,key_isenable TEXT,key_quancode TEXT,key_param1 TEXT,key_param2 TEXT,key_param3 TEXT,key_param4 TEXT,key_param5 TEXT,key_param6 TEXT,key_q TEXT,key_G TEXT,key_B TEXT,key_F TEXT,key_P TEXT,key_v TEXT,key_w TEXT)";
        // The full CREATE statement is logged at error level under the tag testdb each time the
        // table is created.
        Log.e("testdb", "db create = " + create_table_customer);
        // SQLiteDatabase 的调用经 New Relic 插桩转发
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(create_table_customer);
        } else {
            SQLiteInstrumentation.execSQL(db, create_table_customer);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("testdb", "---------------onUpgrade");

        // Every version change, whatever oldVersion is, drops tab_customer with all its rows, and
        // no data is migrated into the new table.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
        } else {
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
        }

        // onCreate reuses the same handle, so the CREATE runs inside the transaction that
        // SQLiteOpenHelper holds around onUpgrade and leaves an empty table of the current shape.
        onCreate(db);
    }

    /*
    * 查询的时候使用，按照格式把当前行转换成map
    */
    private static Map<String, Object> toMap(Cursor cursor) {

        // Reads the 29 columns by position, 0 to 28, in CREATE order. This holds because every
        // query passes null as the column list and so gets all columns in table order; an added or
        // reordered column would shift every later key. getString returns key_id as text, so 7
        // becomes "7", and NULL columns map to null values.
        Map<String, Object> customerMap = new HashMap<>();
        customerMap.put("key_id", cursor.getString(0));
        customerMap.put("key_cid", cursor.getString(1));
        customerMap.put("key_name", cursor.getString(2));
        customerMap.put("key_sex", cursor.getString(3));
        customerMap.put("key_tel", cursor.getString(4));
        customerMap.put("key_remarks", cursor.getString(5));
        customerMap.put("key_status", cursor.getString(6));
        customerMap.put("key_updatedate", cursor.getString(7));
        customerMap.put("key_clientDate", cursor.getString(8));
        customerMap.put("key_credit", cursor.getString(9));
        customerMap.put("key_loan", cursor.getString(10));
        customerMap.put("key_first_word", cursor.getString(11));
        customerMap.put("key_cuid", cursor.getString(12));
        customerMap.put("key_appointmentid", cursor.getString(13));
        customerMap.put("key_isenable", cursor.getString(14));
        customerMap.put("key_quancode", cursor.getString(15));
        customerMap.put("key_param1", cursor.getString(16));
        customerMap.put("key_param2", cursor.getString(17));
        customerMap.put("key_param3", cursor.getString(18));
        customerMap.put("key_param4", cursor.getString(19));
        customerMap.put("key_param5", cursor.getString(20));
        customerMap.put("key_param6", cursor.getString(21));
        customerMap.put("key_q", cursor.getString(22));
        customerMap.put("key_G", cursor.getString(23));
        customerMap.put("key_B", cursor.getString(24));
        customerMap.put("key_F", cursor.getString(25));
        customerMap.put("key_P", cursor.getString(26));
        customerMap.put("key_v", cursor.getString(27));
        customerMap.put("key_w", cursor.getString(28));
        return customerMap;
    }


    /*
    *  查询所有客户（按key_param4升序、key_F降序）
    */
    private List<Map<String, Object>> queryAllCustomers() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, Object>> list = null;
        try {
            // The order is key_param4 ascending, then key_F descending. Both columns are TEXT, so
            // values compare as text: "10" sorts before "9".
            db = getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_CUSTOMER, null, null, null, null, null,
                        "key_param4 ASC, key_F DESC");
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_CUSTOMER, null, null,
                        null, null, null, "key_param4 ASC, key_F DESC");
            }
            // list stays null until the first row arrives, so an empty table or any exception
            // yields null, not an empty list. The first row sizes the list from getCount().
            while (cursor.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<>(cursor.getCount());
                }

                list.add(toMap(cursor));
            }
        } catch (Exception e) {
            Log.e("DBHelper", " ERROR : fetchAllCustomers : " + e.getMessage());
        } finally {
            // The cursor is closed before the database, and each close swallows its own exception
            // so that the other close still runs.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            if (db != null) {
                try {
                    // After this close, the next getReadableDatabase call opens a fresh handle, so
                    // no connection is held between calls.
                    db.close();
                } catch (Exception e2) {
                }
            }
        }
        return list;
    }

    /*
    *  删除所有客户（删除并重建客户表）
    */
    public final boolean clearTable() {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = getWritableDatabase();
            // The drop and the re-create share one transaction, so if the CREATE fails the drop
            // rolls back and the old rows remain. result becomes true only after both statements
            // succeed.
            db.beginTransaction();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
            } else {
                SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
            }

            // This must stay identical to the statement in onCreate, or a cleared table would
            // differ in shape from a freshly created one.
            String create_table_customer = "CREATE TABLE IF NOT EXISTS tab_customer (key_id  INTEGER PRIMARY KEY AUTOINCREMENT, key_cid TEXT,key_name TEXT,key_sex TEXT,key_tel TEXT,key_remarks TEXT,key_status TEXT,key_updatedate TEXT,key_clientDate TEXT,key_credit TEXT,key_loan TEXT,key_first_word TEXT,key_cuid TEXT,key_appointmentid TEXT,key_isenable TEXT,key_quancode TEXT,key_param1 TEXT,key_param2 TEXT,key_param3 TEXT,key_param4 TEXT,key_param5 TEXT,key_param6 TEXT,key_q TEXT,key_G TEXT,key_B TEXT,key_F TEXT,key_P TEXT,key_v TEXT,key_w TEXT)";
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(create_table_customer);
            } else {
                SQLiteInstrumentation.execSQL(db, create_table_customer);
            }

            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {

            Log.e("DBHelper", " ERROR : clearTable : " + e.getMessage());
        } finally {
            if (db != null) {

                try {
                    // endTransaction commits only if setTransactionSuccessful was reached; after
                    // an exception it rolls back.
                    db.endTransaction();
                    db.close();
                } catch (Exception e2) {
                }
            }
        }

        return result;
    }

    /**
     * 插入或更新多个客户（按key_appointmentid判断是否已存在）
     */
    public final boolean insertCustomers(List<ContentValues> values) {
        // Writes each ContentValues keyed on key_appointmentid. Rows with a matching value are
        // updated, all of them if several match; otherwise a new row is inserted. An empty list
        // returns true. A null list or element throws inside the try and returns false, and the
        // transaction rolls back, so none of the list is written.
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            long id;
            db = getWritableDatabase();
            db.beginTransaction();
            for (ContentValues cv : values) {
                // String.valueOf turns a missing key_appointmentid into the text "null", so such
                // an entry matches only rows whose key_appointmentid is literally "null".
                String[] whereArgs = new String[]{String.valueOf(cv.get("key_appointmentid"))};
                Cursor c;
                if (!(db instanceof SQLiteDatabase)) {
                    c = db.query(TABLE_CUSTOMER, null, "key_appointmentid=?", whereArgs, null, null, null);
                } else {
                    c = SQLiteInstrumentation.query(db, TABLE_CUSTOMER, null, "key_appointmentid=?", whereArgs, null, null, null);
                }
                // The cursor is used only for its row count and is closed at once, before the
                // write, so no cursor stays open across loop iterations.
                boolean exists = c != null && c.getCount() > 0;
                if (c != null) c.close();
                if (exists) {
                    String[] updateArgs = new String[]{String.valueOf(cv.get("key_appointmentid"))};
                    // update returns the number of changed rows, which is zero or more, so it
                    // never trips the id < 0 check. insert returns the new row id, or -1 on
                    // failure.
                    id = !(db instanceof SQLiteDatabase)
                            ? db.update(TABLE_CUSTOMER, cv, "key_appointmentid=?", updateArgs)
                            : SQLiteInstrumentation.update(db, TABLE_CUSTOMER, cv, "key_appointmentid=?", updateArgs);
                } else {
                    id = !(db instanceof SQLiteDatabase)
                            ? db.insert(TABLE_CUSTOMER, null, cv)
                            : SQLiteInstrumentation.insert(db, TABLE_CUSTOMER, null, cv);
                }
                // A failed insert sets result to false, but the loop continues and
                // setTransactionSuccessful still runs, so the other entries are committed.
                if (id < 0) result = false;
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            result = false;
            Log.e("DBHelper", " ERROR : insertCustomers : " + e.getMessage());
        } finally {

            if (db != null) {

                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e2) {
                }
            }
        }

        return result;
    }


    /*
    *  按key_param3查询客户，为空时查询所有客户（按key_F降序）
    */

    public final List<Map<String, Object>> queryCustomersByParam3(
            String userAppointmentID) {
        // A null or empty argument switches to queryAllCustomersByF, so callers get every customer
        // instead of none, and both branches keep the key_F DESC order.
        if (AppUtils.isNullOrEmpty(userAppointmentID)) {
            return queryAllCustomersByF();
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, Object>> list = null;

        try {
            // The value is bound as a ? argument, so it is compared as exact text against
            // key_param3.
            String whereClause = "key_param3= ?";
            String[] whereArgs = new String[]{userAppointmentID};
            db = getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_CUSTOMER, null, whereClause, whereArgs, null, null,
                        "key_F DESC");
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_CUSTOMER, null,
                        whereClause, whereArgs, null, null, "key_F DESC");
            }
            // As in queryAllCustomers, null means either no matching row or a caught error.
            while (cursor.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<>(cursor.getCount());
                }

                list.add(toMap(cursor));
            }
        } catch (Exception e) {
            // Four query methods share this fetchAllCustomers label, so the log line alone does
            // not show which one failed.
            Log.e("DBHelper", " ERROR : fetchAllCustomers : " + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e2) {
                }
            }
        }
        return list;
    }

    /*
     *  查询所有客户（按key_F降序）
     */

    private List<Map<String, Object>> queryAllCustomersByF() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, Object>> list = null;

        try {
            db = getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                // This is the same as queryAllCustomers but sorted by key_F alone, descending as
                // text.
                cursor = db.query(TABLE_CUSTOMER, null, null, null, null, null, "key_F DESC");
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_CUSTOMER, null, null,
                        null, null, null, "key_F DESC");
            }
            while (cursor.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<>(cursor.getCount());
                }
                list.add(toMap(cursor));
            }
        } catch (Exception e) {
            Log.e("DBHelper", " ERROR : fetchAllCustomers : " + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e2) {
                }
            }
        }
        return list;
    }
    /**
     * 按key_B查询客户，为空时查询所有客户（按key_param4升序、key_F降序）
     */


    public final List<Map<String, Object>> queryCustomersByB(
            String userAppointmentID) {
        // A null or empty argument falls back to queryAllCustomers, which uses the same key_param4
        // ASC, key_F DESC order as the filtered query below.
        if (AppUtils.isNullOrEmpty(userAppointmentID)) {
            return queryAllCustomers();
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, Object>> list = null;

        try {
            // The value is bound as a ? argument, so only rows whose key_B equals it exactly as
            // text are returned.
            String whereClause = "key_B= ?";
            String[] whereArgs = new String[]{userAppointmentID};
            db = getReadableDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(TABLE_CUSTOMER, null, whereClause, whereArgs, null, null,
                        "key_param4 ASC, key_F DESC");
            } else {
                cursor = SQLiteInstrumentation.query(db, TABLE_CUSTOMER, null,
                        whereClause, whereArgs, null, null, "key_param4 ASC, key_F DESC");
            }
            while (cursor.moveToNext()) {
                if (list == null) {
                    list = new ArrayList<>(cursor.getCount());
                }

                list.add(toMap(cursor));
            }
        } catch (Exception e) {
            Log.e("DBHelper", " ERROR : fetchAllCustomers : " + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e2) {
                }
            }
        }
        return list;
    }

}
