// Stands in for xUtils' database part (com.lidroid.xutils), written from this app's callers.
package com.lidroid.xutils.db.sqlite;

/** One condition "column op ?"; the value is always bound as a parameter. */
public class WhereBuilder {
    private final String clause;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.clause = column + " " + op + " ?";
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The SQL text of the condition, with a single "?" placeholder. */
    public String getClause() {
        return clause;
    }

    /** The bound value as text. */
    public String getArg() {
        return value == null ? null : value.toString();
    }
}
