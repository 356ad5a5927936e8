// Stands in for xUtils' database part (com.lidroid.xutils), written from this app's callers.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
