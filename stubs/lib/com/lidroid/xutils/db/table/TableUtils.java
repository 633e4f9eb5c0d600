// Stand-in for xUtils 2's TableUtils: the table name of an entity class (its full name with '.' turned into '_').
package com.lidroid.xutils.db.table;

public class TableUtils {
    public static String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }
}
