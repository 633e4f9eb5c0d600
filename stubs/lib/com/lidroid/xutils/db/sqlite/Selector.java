// Stand-in for xUtils 2's Selector: SELECT * FROM an entity's table with a WhereBuilder, ORDER BY and LIMIT.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit;

    private Selector(Class<?> entityType) { this.entityType = entityType; }

    public static Selector from(Class<?> entityType) { return new Selector(entityType); }

    public Class<?> getEntityType() { return entityType; }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) return where(columnName, op, value);
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append('"').append(columnName).append('"').append(desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public SqlInfo toSqlInfo() {
        SqlInfo info = new SqlInfo(toString());
        if (whereBuilder != null) for (Object arg : whereBuilder.getBindArgs()) info.addBindArg(arg);
        return info;
    }

    @Override
    public String toString() {
        return "SELECT * FROM \"" + TableUtils.getTableName(entityType) + "\""
                + (whereBuilder != null && whereBuilder.toString().length() > 0 ? " WHERE " + whereBuilder : "")
                + (orderBy.length() > 0 ? " ORDER BY " + orderBy : "")
                + (limit > 0 ? " LIMIT " + limit : "");
    }
}
