/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.Delete (no registry here
 * serves DBFlow): a DELETE waiting for its table.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<T>("DELETE", table);
    }
}
