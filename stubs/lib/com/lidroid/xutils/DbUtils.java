// Stand-in for xUtils 2's DbUtils: stores entity objects in Android SQLite, one table per class, one column per plain field, the "id" field as key (auto-increment for an int/long id without @NoAutoIncrement).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
    private static final HashMap<Class<?>, List<Field>> columnMap = new HashMap<Class<?>, List<Field>>();
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(boolean.class, Boolean.class, byte.class, Byte.class,
            short.class, Short.class, int.class, Integer.class, long.class, Long.class, float.class, Float.class, double.class, Double.class,
            char.class, Character.class, String.class, Date.class, java.sql.Date.class, byte[].class);

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) { this.database = database; }

    /** One DbUtils per database file; a version change calls the listener (not on a new database) and stores the new version. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dao = daoMap.get(dbName);
        if (dao == null || !dao.database.isOpen() || !dao.database.getPath().equals(context.getDatabasePath(dbName).getPath())) {
            dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            daoMap.put(dbName, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) listener.onUpgrade(dao, oldVersion, dbVersion);
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    // ---- schema ----

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = execQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", TableUtils.getTableName(entityType));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Field id = idField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(TableUtils.getTableName(entityType)).append("\" (\"")
                .append(id.getName()).append(isAutoIncrement(id) ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + sqlType(id.getType()) + " PRIMARY KEY");
        for (Field f : columns(entityType)) {
            if (f != id) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        execNonQuery(sql.append(")").toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + TableUtils.getTableName(entityType) + "\"");
    }

    // ---- writing ----

    /** Inserts the entity; an int/long id is left to SQLite. */
    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Field id = idField(entity.getClass());
        List<Field> fields = new ArrayList<Field>(columns(entity.getClass()));
        if (isAutoIncrement(id)) fields.remove(id);
        insert("INSERT", entity, fields);
    }

    public void saveAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) save(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates by id when an int/long id is set (not 0), else saves and sets the new row's id; other id types insert or replace. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Field id = idField(entity.getClass());
        if (!isAutoIncrement(id)) insert("INSERT OR REPLACE", entity, columns(entity.getClass()));
        else if (idValue(entity, id) != null) update(entity);
        else {
            save(entity);
            Cursor cursor = execQuery("SELECT last_insert_rowid()");
            try {
                if (cursor.moveToFirst()) setField(entity, id, cursor, 0);
            } finally {
                cursor.close();
            }
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) saveOrUpdate(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Writes the named columns (all when none are named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Field id = idField(entity.getClass());
        Object idValue = idValue(entity, id);
        if (idValue == null) throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        update(entity, WhereBuilder.b(id.getName(), "=", idValue), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) return;
        Field id = idField(entity.getClass());
        List<String> names = Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(TableUtils.getTableName(entity.getClass())).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(entity.getClass())) {
            if (f == id || (!names.isEmpty() && !names.contains(f.getName()))) continue;
            sql.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append("\"=?");
            args.add(columnValue(entity, f));
        }
        if (args.isEmpty()) return;
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder);
            args.addAll(whereBuilder.getBindArgs());
        }
        execNonQuery(sql.toString(), args.toArray());
    }

    public void delete(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        Object idValue = idValue(entity, id);
        if (idValue == null) throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        delete(entity.getClass(), WhereBuilder.b(id.getName(), "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        String where = whereBuilder != null && whereBuilder.toString().length() > 0 ? " WHERE " + whereBuilder : "";
        execNonQuery("DELETE FROM \"" + TableUtils.getTableName(entityType) + "\"" + where,
                where.isEmpty() ? new Object[0] : whereBuilder.getBindArgs().toArray());
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) delete(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ---- reading ----

    /** Null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return null;
        SqlInfo info = selector.toSqlInfo();
        Cursor cursor = execQuery(info);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) result.add((T) toEntity(selector.getEntityType(), cursor));
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    // ---- raw SQL ----

    public void execNonQuery(String sql) throws DbException {
        execNonQuery(sql, new Object[0]);
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        return execQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
    }

    /** Runs the statement and reads every row it gives as text values. */
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        Cursor cursor = execQuery(sqlInfo);
        List<DbModel> result = new ArrayList<DbModel>();
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) model.add(cursor.getColumnName(i), cursor.getString(i));
                result.add(model);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private void execNonQuery(String sql, Object[] args) throws DbException {
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private Cursor execQuery(String sql, String... args) throws DbException {
        try {
            return database.rawQuery(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---- entity <-> row ----

    private void insert(String verb, Object entity, List<Field> fields) throws DbException {
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < args.length; i++) {
            names.append(i == 0 ? "\"" : ", \"").append(fields.get(i).getName()).append('"');
            marks.append(i == 0 ? "?" : ", ?");
            args[i] = columnValue(entity, fields.get(i));
        }
        execNonQuery(verb + " INTO \"" + TableUtils.getTableName(entity.getClass()) + "\" (" + names + ") VALUES (" + marks + ")", args);
    }

    /** The fields stored as columns: non-static, non-transient fields of simple types, the class's own and inherited. */
    private static synchronized List<Field> columns(Class<?> entityType) {
        List<Field> fields = columnMap.get(entityType);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || !SIMPLE_TYPES.contains(f.getType())) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            columnMap.put(entityType, fields);
        }
        return fields;
    }

    private static Field idField(Class<?> entityType) throws DbException {
        for (Field f : columns(entityType)) if ("id".equals(f.getName()) || "_id".equals(f.getName())) return f;
        throw new DbException("the class[" + entityType + "]'s id field is null");
    }

    private static boolean isAutoIncrement(Field id) {
        Class<?> t = id.getType();
        return (t == int.class || t == Integer.class || t == long.class || t == Long.class)
                && !id.isAnnotationPresent(com.lidroid.xutils.db.annotation.NoAutoIncrement.class);
    }

    /** The id value, or null when unset (0 counts as unset for an int/long id). */
    private static Object idValue(Object entity, Field id) throws DbException {
        Object value = columnValue(entity, id);
        return isAutoIncrement(id) && value != null && ((Number) value).longValue() == 0 ? null : value;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return t == byte[].class ? "BLOB" : "INTEGER";
    }

    private static Object columnValue(Object entity, Field f) throws DbException {
        try {
            Object value = f.get(entity);
            if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
            if (value instanceof Date) return ((Date) value).getTime();
            return value instanceof Character ? value.toString() : value;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object toEntity(Class<?> entityType, Cursor cursor) throws DbException {
        try {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (Field f : columns(entityType)) {
                int index = cursor.getColumnIndex(f.getName());
                if (index >= 0) setField(entity, f, cursor, index);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static void setField(Object entity, Field f, Cursor cursor, int i) throws DbException {
        Class<?> t = f.getType();
        try {
            if (cursor.isNull(i)) {
                if (!t.isPrimitive()) f.set(entity, null);
            } else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(i));
            else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(i));
            else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(i) == 1);
            else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(i));
            else if (t == short.class || t == Short.class) f.set(entity, cursor.getShort(i));
            else if (t == byte.class || t == Byte.class) f.set(entity, (byte) cursor.getInt(i));
            else if (t == char.class || t == Character.class) f.set(entity, cursor.getString(i).charAt(0));
            else if (t == Date.class) f.set(entity, new Date(cursor.getLong(i)));
            else if (t == java.sql.Date.class) f.set(entity, new java.sql.Date(cursor.getLong(i)));
            else if (t == byte[].class) f.set(entity, cursor.getBlob(i));
            else f.set(entity, cursor.getString(i));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
