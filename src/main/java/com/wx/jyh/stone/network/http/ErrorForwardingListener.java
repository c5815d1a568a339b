/*
 * Logs every Volley error through ApiRequester's logger, then passes it to the wrapped listener.
 * When that listener is null, the error is only logged.
 */
package com.wx.jyh.stone.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorForwardingListener implements Response.ErrorListener {

    final Response.ErrorListener errorListener;

    ErrorForwardingListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        ApiRequester.logger.error("response error " + error);

        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
