/*
 * Plain stand-in for DBFlow 4's com.raizlabs.android.dbflow.sql.language.Where (no registry here
 * serves DBFlow): builds the SQL of a query with ? parameters, runs it on the table's database and
 * loads the rows through the table's ModelAdapter.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike DBFlow's ModelSaver, this stub saves no foreign-key models first and sends no
 * model-change notifications after a save, update, insert or delete.
 */
public class Where<T> {
    private final From<T> from;
    private final List<SQLOperator> conditions;

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        this.conditions = new ArrayList<>(Arrays.asList(conditions));
    }

    public List<T> queryList() {
        return load(-1);
    }

    public T querySingle() {
        List<T> models = load(1);
        return models.isEmpty() ? null : models.get(0);
    }

    public void execute() {
        List<Object> args = new ArrayList<>();
        String sql = from.getStatement() + " FROM " + adapter().getTableName() + whereClause(args);
        DatabaseStatement statement = database().compileStatement(sql);
        try {
            bind(statement, args);
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /** Whether any row of the table meets the conditions. */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        // This stub ignores the statement the query began with and always runs SELECT COUNT(*)
        // over the WHERE clause; DBFlow's hasData runs the query as built and checks that its
        // first value is above 0.
        String sql = "SELECT COUNT(*) FROM " + adapter().getTableName() + whereClause(args);
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }

    private List<T> load(int limit) {
        ModelAdapter<T> adapter = adapter();
        List<Object> args = new ArrayList<>();
        String sql = from.getStatement() + " FROM " + adapter.getTableName() + whereClause(args)
                + (limit > 0 ? " LIMIT " + limit : "");
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        List<T> models = new ArrayList<>();
        FlowCursor cursor = database().rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private String whereClause(List<Object> args) {
        StringBuilder clause = new StringBuilder();
        for (SQLOperator condition : conditions) {
            StringBuilder part = new StringBuilder();
            condition.appendConditionToQuery(part, args);
            if (part.length() > 0) {
                clause.append(clause.length() == 0 ? " WHERE " : " AND ").append(part);
            }
        }
        return clause.toString();
    }

    private static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            if (arg instanceof Integer || arg instanceof Long || arg instanceof Short || arg instanceof Byte) {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else {
                statement.bindString(i + 1, String.valueOf(arg));
            }
        }
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(from.getTable());
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(from.getTable()).getWritableDatabase();
    }
}
