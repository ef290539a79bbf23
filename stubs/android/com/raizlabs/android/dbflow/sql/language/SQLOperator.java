/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.SQLOperator (no registry
 * here serves DBFlow): a condition of a WHERE clause.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this condition, with a ? for each value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
