// Stands in for xUtils' database part (com.lidroid.xutils), written from this app's callers.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities in one SQLite database: one table per class (name from @Table), the @Id field
 * as primary key, and one column per String/int/boolean field, named as the field.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final String DEFAULT_DB_NAME = "xUtils.db";

    private final SQLiteDatabase db;
    private boolean debug;
    private boolean allowTransaction;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase(DEFAULT_DB_NAME, Context.MODE_PRIVATE, null));
    }

    /** Opens dbName; when its stored version differs from dbVersion, the listener runs and dbVersion is stored. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = dbUtils.db.getVersion();
        if (oldVersion != dbVersion) {
            listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            dbUtils.db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        String table = tableName(type);
        begin();
        try {
            createTableIfNotExists(type);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columnFields(type)) {
                if (field.isAnnotationPresent(Id.class) && isAutoIncrement(field)) {
                    idField = field;
                    continue;
                }
                putValue(values, columnName(field), field.get(entity));
            }
            log("INSERT INTO " + table + " " + values);
            long rowId = db.insertOrThrow(table, null, values);
            if (idField != null) {
                idField.setInt(entity, (int) rowId);
            }
            success();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Writes only the given columns of entity into the rows that where selects. */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        Class<?> type = entity.getClass();
        String table = tableName(type);
        begin();
        try {
            createTableIfNotExists(type);
            ContentValues values = new ContentValues();
            List<Field> fields = columnFields(type);
            for (String column : columns) {
                for (Field field : fields) {
                    if (columnName(field).equals(column)) {
                        putValue(values, column, field.get(entity));
                    }
                }
            }
            log("UPDATE " + table + " SET " + values + " WHERE " + where.getClause());
            db.update(table, values, where.getClause(), new String[]{where.getArg()});
            success();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Null when the table does not exist yet or no row matches. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Null when the table does not exist yet. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execWrite("DROP TABLE IF EXISTS " + tableName(entityType));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            if (!tableExists(tableName(entityType))) {
                return;
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        execWrite("DELETE FROM " + tableName(entityType));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, boolean firstOnly) throws DbException {
        Class<?> type = selector.getEntityType();
        String table = tableName(type);
        Cursor cursor = null;
        try {
            if (!tableExists(table)) {
                return null;
            }
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
            String[] args = null;
            WhereBuilder where = selector.getWhere();
            if (where != null) {
                sql.append(" WHERE ").append(where.getClause());
                args = new String[]{where.getArg()};
            }
            if (selector.getOrderBy() != null) {
                sql.append(" ORDER BY ").append(selector.getOrderBy());
            }
            if (firstOnly) {
                sql.append(" LIMIT 1");
            }
            log(sql.toString());
            cursor = db.rawQuery(sql.toString(), args);
            List<T> result = new ArrayList<T>();
            List<Field> fields = columnFields(type);
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0) {
                        readValue(cursor, index, field, entity);
                    }
                }
                result.add((T) entity);
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void execWrite(String sql) throws DbException {
        begin();
        try {
            log(sql);
            db.execSQL(sql);
            success();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    private void createTableIfNotExists(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(type)).append(" (");
        boolean first = true;
        for (Field field : columnFields(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(columnName(field)).append(' ').append(sqlType(field.getType()));
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(")");
        log(sql.toString());
        db.execSQL(sql.toString());
    }

    private boolean tableExists(String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void begin() {
        if (allowTransaction) {
            db.beginTransaction();
        }
    }

    private void success() {
        if (allowTransaction) {
            db.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            db.endTransaction();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null ? id.column() : field.getName();
    }

    private static boolean isAutoIncrement(Field field) {
        return field.getType() == int.class;
    }

    /** Non-static, non-transient fields of the stored types, accessible. */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (cursor.isNull(index)) {
            return;
        } else if (type == int.class) {
            field.setInt(entity, cursor.getInt(index));
        } else if (type == boolean.class) {
            field.setBoolean(entity, cursor.getInt(index) != 0);
        }
    }
}
