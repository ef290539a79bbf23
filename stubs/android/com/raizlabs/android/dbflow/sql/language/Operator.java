/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.Operator (no registry
 * here serves DBFlow): one comparison of a column with a value; the value becomes a ? parameter.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String columnName;
    private String operation = "=";
    private Object value;

    private Operator(String columnName) {
        this.columnName = columnName;
    }

    /** An operator on the (quoted) column name. */
    public static <T> Operator<T> op(String columnName) {
        return new Operator<T>(columnName);
    }

    public Operator<T> eq(T value) {
        this.operation = "=";
        this.value = value;
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(columnName);
        if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append(operation).append('?');
            args.add(value);
        }
    }
}
