// Stand-in for xUtils 2's WhereBuilder: a WHERE clause whose values are bound as parameters ("==" is "=", "!=" is "<>", null gives IS [NOT] NULL).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        if ("==".equals(op)) op = "=";
        else if ("!=".equals(op)) op = "<>";
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : "<>".equals(op) ? " IS NOT NULL" : " " + op + " NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value instanceof Date ? ((Date) value).getTime() : value);
        }
        return this;
    }

    /** The clause text, values as '?'. */
    @Override
    public String toString() { return sql.toString(); }

    /** The values bound to the '?'s, in order. */
    public List<Object> getBindArgs() { return args; }
}
