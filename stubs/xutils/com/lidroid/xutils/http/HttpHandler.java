/* Stand-in for xUtils 2 (not served): a running request that can be cancelled. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
