/*
 * Gives database commands an undo log: a map from table name to snapshot rows in insertion order,
 * which saveUndo appends to and getUndoInfo hands out live. It also has helpers that build SQL
 * text to set or clear bits of a column.
 */
package ru.pelraro.mailbox.cmd.database;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A database command that changes threads and mails. Before each update it keeps the rows the
 * update will touch, so the change can be undone; the bit expressions write the changes column.
 */
public abstract class BaseThreadsAndMailsDbCmd<P, T, ID> extends DbHandlerCommand<P, T, ID> {

    private final Map<String, List<Object>> mUndoInfo = new LinkedHashMap<>();

    public BaseThreadsAndMailsDbCmd(Context context, Class<T> clazz, P params) {
        super(context, clazz, params);
    }

    /**
     * Keeps the rows the query builder selects under the table name, after those kept before.
     */
    protected <V> void saveUndo(String name, Class<V> clazz, QueryBuilder<V, ?> queryBuilder) throws SQLException {
        List<Object> rows = mUndoInfo.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            mUndoInfo.put(name, rows);
        }
        // Runs the query now, so it must be called before the update it protects; two snapshots of
        // one table keep both sets of rows, first call first.
        rows.addAll(queryBuilder.query());
    }

    protected Map<String, List<Object>> getUndoInfo() {
        return mUndoInfo;
    }

    /**
     * The column with its bit number bitIndex set or cleared, e.g. "changes | 8" for bit 3.
     */
    public static String buildBitExpression(String column, int bitIndex, boolean value) {
        // Java's shift takes the bit index modulo 32, so 31 gives a negative mask and 32 acts like
        // 0.
        return value ? "(" + column + " | " + (1 << bitIndex) + ")" : "(" + column + " & ~" + (1 << bitIndex) + ")";
    }

    /**
     * The column with each bit of the map set or cleared, in the map's order.
     */
    public static String buildBitsExpression(String column, Map<Integer, Boolean> bits) {
        String expression = column;
        for (Map.Entry<Integer, Boolean> bit : bits.entrySet()) {
            // Each step wraps the last; e.g. bits {0: true, 1: false} give "((changes | 1) & ~2)".
            expression = buildBitExpression(expression, bit.getKey(), bit.getValue());
        }
        return expression;
    }
}
