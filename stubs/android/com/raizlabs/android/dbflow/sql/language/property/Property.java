/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.property.Property (no
 * registry here serves DBFlow): a typed column of a table, giving conditions such as eq(value).
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /** column = value, the value passed as a query parameter. */
    public Operator<T> eq(T value) {
        return Operator.<T>op(getQuery()).eq(value);
    }
}
