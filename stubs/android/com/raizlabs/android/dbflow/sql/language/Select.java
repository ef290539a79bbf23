/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.Select (no registry here
 * serves DBFlow): a SELECT waiting for its table.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String statement;

    Select(String statement) {
        this.statement = statement;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<T>(statement, table);
    }
}
