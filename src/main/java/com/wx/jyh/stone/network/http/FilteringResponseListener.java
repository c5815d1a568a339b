/*
 * Wraps a response listener: it logs each string response, then passes it on. Empty replies are
 * turned into null first, so callers need only one check.
 */
package com.wx.jyh.stone.network.http;

import android.text.TextUtils;

import com.android.volley.Response;

final class FilteringResponseListener implements Response.Listener {
    final Response.Listener listener;

    FilteringResponseListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {

        dispatch((String)response);

    }

    public void dispatch(String result) {

        ApiRequester.logger.debug("response=" + result);

        // Null, the empty string and the literal [] all reach the listener as null. For example,
        // "[]" gives null, while "[1]" passes through unchanged.
        if (TextUtils.isEmpty(result) || "[]".equals(result)) {
            if (listener != null) {
                listener.onResponse(null);
            }
        } else {
            if (listener != null) {
                listener.onResponse(result);
            }
        }
    }
}
