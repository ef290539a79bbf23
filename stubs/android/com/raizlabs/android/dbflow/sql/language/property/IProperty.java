/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.property.IProperty (no
 * registry here serves DBFlow): a column that can be named in a query.
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The quoted column name. */
    String getQuery();
}
