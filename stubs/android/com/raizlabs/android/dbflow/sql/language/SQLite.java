/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.SQLite (no registry here
 * serves DBFlow): the start of SELECT, SELECT COUNT and DELETE queries.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /** SELECT of the given columns, or of all columns when none is given. */
    public static Select select(IProperty... properties) {
        return new Select("SELECT " + columns(properties, "*"));
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select("SELECT COUNT(" + columns(properties, "*") + ")");
    }

    public static Delete delete() {
        return new Delete();
    }

    private static String columns(IProperty[] properties, String none) {
        if (properties == null || properties.length == 0) {
            return none;
        }
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            if (columns.length() > 0) {
                columns.append(',');
            }
            columns.append(property.getQuery());
        }
        return columns.toString();
    }
}
