// Stand-in for xUtils 2's DbException: the checked exception every DbUtils call declares.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) { super(message); }

    public DbException(Throwable cause) { super(cause); }
}
