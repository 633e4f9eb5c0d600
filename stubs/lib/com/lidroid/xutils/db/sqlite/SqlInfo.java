// Stand-in for xUtils 2's SqlInfo: an SQL statement with its bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {
    private final String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo(String sql) { this.sql = sql; }

    public void addBindArg(Object arg) { bindArgs.add(arg); }

    public String getSql() { return sql; }

    public String[] getBindArgsAsStrArray() {
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) args[i] = bindArgs.get(i) == null ? null : String.valueOf(bindArgs.get(i));
        return args;
    }
}
