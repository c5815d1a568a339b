/* Stand-in for xUtils 2 (not served): a failure to store download records. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }
}
