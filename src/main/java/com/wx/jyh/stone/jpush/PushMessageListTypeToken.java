/*
 * Captures ArrayList<PushMessage> as a Gson type for MyReceiver's payload parsing.
 */
package com.wx.jyh.stone.jpush;

import com.google.gson.reflect.TypeToken;
import com.wx.jyh.stone.model.PushMessage;

import java.util.ArrayList;

class PushMessageListTypeToken extends TypeToken<ArrayList<PushMessage>> {
}
