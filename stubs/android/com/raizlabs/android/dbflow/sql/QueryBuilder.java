/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.QueryBuilder (no registry here
 * serves DBFlow): only the quoting of table and column names in backticks.
 */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps the name in backticks unless it is quoted already. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
