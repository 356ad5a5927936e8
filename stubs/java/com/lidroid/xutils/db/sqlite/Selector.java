// Stands in for xUtils' database part (com.lidroid.xutils), written from this app's callers.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** The text goes after ORDER BY as given, followed by DESC when desc is true. */
    public Selector orderBy(String columnOrExpression, boolean desc) {
        this.orderBy = desc ? columnOrExpression + " DESC" : columnOrExpression;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Null when no condition was set. */
    public WhereBuilder getWhere() {
        return where;
    }

    /** Null when no order was set. */
    public String getOrderBy() {
        return orderBy;
    }
}
