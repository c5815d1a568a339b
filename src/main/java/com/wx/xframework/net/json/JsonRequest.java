/*
 * Volley request that sends the given headers and parses the response body with Gson into the
 * requested class. parseNetworkResponse runs on Volley's network thread, and deliverResponse then
 * passes the parsed object to the success listener. Decoding and JSON failures become a ParseError
 * for the error listener.
 */
package com.wx.xframework.net.json;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> extends Request<T> {

  private final Gson gson = new Gson();
  private final Class<T> clazz;
  private final Response.Listener<T> listener;
  /**
   * The headers are copied from the caller's map in the constructor; reqHeaderMap must not be
   * null, so pass an empty map when there are no headers.
   */
  private final Map<String, String> headers = new HashMap<String, String>();
  public JsonRequest(int method, String url, Class<T> clazz,
          Response.Listener<T> listener, Map<String, String> reqHeaderMap,
          Response.ErrorListener errorListener) {
      super(method, url, errorListener);
      this.clazz = clazz;
      this.listener = listener;
      this.headers.putAll(reqHeaderMap);
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
      return headers;
  }
  
  @Override
  protected void deliverResponse(T response) {
      listener.onResponse(response);
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
      try {
          // The body is decoded with the charset taken from the response's Content-Type header.
          String json = new String(
                  response.data,
                  HttpHeaderParser.parseCharset(response.headers));
          // The response's cache headers decide how Volley may serve this result from its cache.
          return Response.success(gson.fromJson(json, clazz),
                  HttpHeaderParser.parseCacheHeaders(response));
      } catch (UnsupportedEncodingException e) {
          // An unknown charset and malformed JSON both end as a ParseError, which goes to the
          // error listener.
          return Response.error(new ParseError(e));
      } catch (JsonSyntaxException e) {
          return Response.error(new ParseError(e));
      }
  }
}
