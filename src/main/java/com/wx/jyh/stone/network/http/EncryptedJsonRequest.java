/*
 * Volley request that reads the response body as text and parses it into a BaseReponse envelope
 * with Gson. It unwraps rData through two rounds of CryptoUtils.decrypt and a final Base64 decode,
 * then delivers the resulting JSON string. Volley runs parseNetworkResponse on a network thread,
 * then calls deliverResponse, which passes the string through handleResponse to the listener.
 * Headers given to the constructor are copied once and returned on every getHeaders call. Any
 * parse or decryption failure becomes a ParseError for the error listener.
 */
package com.wx.jyh.stone.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wx.jyh.stone.model.BaseReponse;
import com.wx.jyh.stone.util.CryptoUtils;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class EncryptedJsonRequest extends Request {

    private static final Logger logger = HelperFactory.getLogger();
    private final Gson gson = new Gson();
    private final Response.Listener<String> listener;
    private final Map<String, String> headers = new HashMap<String, String>();

    @Override
    protected void deliverResponse(Object result) {
        handleResponse((String)result);
    }

    public EncryptedJsonRequest(int method, String url,
                                Response.Listener<String> listener,
                                Map<String, String> headers,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Copies the caller's map, so later changes to it do not reach this request. A null map
        // makes putAll throw NullPointerException.
        this.headers.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        return headers;
    }

    /**
     * Protected, so a subclass can change what is done with the decrypted string.
     */
    protected void handleResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response){

        Response<String> result;

        try {

            long start = System.currentTimeMillis();

            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given. An unknown charset throws UnsupportedEncodingException, which
            // the first catch handles.
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            logger.debug("jsonStr=" + jsonStr);

            BaseReponse envelope = gson.fromJson(jsonStr, BaseReponse.class);
            if(envelope!=null) {
                // rData is decrypted in two rounds, each with a segment cut out of the text,
                // and the final text is Base64-decoded
                String key = envelope.rData.substring(18,42);
                // Removes every occurrence of the key text, leaving the ciphertext. Both key and
                // ciphertext are Base64-decoded to bytes before decrypt.
                String data = envelope.rData.replace(key,"");
                // pay attention use byte[]
                byte[] first = CryptoUtils.decrypt(Base64.decodeBase64(key.getBytes()),Base64.decodeBase64(data.getBytes()));
                String middle = new String(first);
                // The second round repeats the split on the first plaintext, taking indexes 11 to
                // 34 as the key.
                key = middle.substring(11,35);
                data = middle.replace(key,"");

                byte[] last = CryptoUtils.decrypt(Base64.decodeBase64(key.getBytes()),Base64.decodeBase64(data.getBytes()));
                // The second plaintext is itself Base64 text, so it is decoded once more into the
                // JSON string. new String uses the platform default charset here.
                jsonStr = new String(Base64.decodeBase64(new String(last).getBytes()));
                long totalTime = System.currentTimeMillis()-start;
                logger.debug("耗时="+totalTime);

                // Cache entry data comes from the response headers, so Volley's cache rules apply
                // to the decrypted result.
                result = Response.success(jsonStr, HttpHeaderParser.parseCacheHeaders(response));
            }else {
                // Gson returns null for an empty body, which ends up here as an error that carries
                // no VolleyError.
                result = Response.error(null);
            }
        } catch (UnsupportedEncodingException ex) {
            result = Response.error(new ParseError(ex));
        } catch (JsonSyntaxException ex) {
            result = Response.error(new ParseError(ex));
        } catch (Exception ex) {
            ex.printStackTrace();
            result = Response.error(new ParseError(ex));
        }

        return result;
    }
}
