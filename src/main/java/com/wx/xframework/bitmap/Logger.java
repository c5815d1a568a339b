package com.wx.xframework.bitmap;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，按tag输出到logcat
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** 输出json文本 */
    public void json(String json) {
        debug(json);
    }

    /** 格式化输出json */
    public void json(JSONObject json) {
        try {
            debug(json == null ? null : json.toString(2));
        } catch (JSONException e) {
            debug(json.toString());
        }
    }
}
