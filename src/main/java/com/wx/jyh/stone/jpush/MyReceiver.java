/*
 * Handles JPush broadcasts. onReceive logs the action and every extra through describeExtras, then
 * branches on the action. A custom message goes to forwardMessage, which acts only while
 * MainActivity.isForeground is true. It parses the payload with Gson as a list of PushMessage,
 * updates DataManager for oper types 600 and 100, and re-broadcasts the raw message, plus any
 * non-empty JSON extras, under HomepageFragment.MESSAGE_RECEIVED_ACTION. Opening a notification
 * starts MainActivity with the push extras and a fromMsg flag. The other handled actions are only
 * logged.
 */
package com.wx.jyh.stone.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wx.jyh.stone.activity.MainActivity;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.fragment.HomepageFragment;
import com.wx.jyh.stone.model.PushMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
                + ", extras: " + describeExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent .getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			forwardMessage(context, bundle);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			
			//打开自定义的Activity
			Intent mainIntent = new Intent(context, MainActivity.class);
			// Copies every push extra, so MainActivity can read the notification's data alongside
			// fromMsg.
			mainIntent.putExtras(bundle);
			// NEW_TASK is required because this context belongs to a receiver, not an Activity.
			// CLEAR_TOP removes activities above an existing MainActivity instead of stacking
			// another one.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("fromMsg", true);
			context.startActivity(mainIntent);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String describeExtras(Bundle bundle) {
		// Reads each key with the getter that matches its known type: the notification id as int,
		// the connection flag as boolean, and everything else as String. Each entry starts with a
		// newline, so the log shows one key per line.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void forwardMessage(Context context, Bundle bundle) {
		// When isForeground is false the message is dropped: no counts are updated and nothing
		// is broadcast.
		if(!MainActivity.isForeground) {
			return;
		}
		String jsonString = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// The intent is built before parsing, so the raw message is forwarded even when it cannot
		// be decoded.
		Intent msgIntent = new Intent(HomepageFragment.MESSAGE_RECEIVED_ACTION);
		msgIntent.putExtra(HomepageFragment.EXTRA_MESSAGE_KEY, jsonString);

        // A TypeToken subclass keeps the generic element type, which Gson needs to build
        // PushMessage objects rather than generic maps.
        Type type = new PushMessageListTypeToken().getType();

        // Expects a JSON array of PushMessage. Only the first element is read; an empty array or
        // another payload counts nothing but is still broadcast.
        ArrayList<PushMessage> pushMessageList = null;
        try {
            pushMessageList = new Gson().fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
        }
        PushMessage pushMessage = pushMessageList == null || pushMessageList.isEmpty() ? null : pushMessageList.get(0);
		// Oper type 600 updates label care for pushMessage.operId, and type 100 updates the
		// add-friend count. Both calls pass true.
		if(pushMessage != null && pushMessage.pushMessageOperType == 600){
			DataManager.getInstance().updateLabelCare(true,pushMessage.operId);
		}
		if(pushMessage != null && pushMessage.pushMessageOperType == 100){
			DataManager.getInstance().updateAddFriendCount(true);
		}

		// Extras are attached only when they parse as a JSON object with at least one key. "{}" or
		// malformed text leaves EXTRA_EXTRAS_KEY unset, but the broadcast still goes out.
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (null != extraJson && extraJson.length() > 0) {
					msgIntent.putExtra(HomepageFragment.EXTRA_EXTRAS_KEY, extras);
				}
			} catch (JSONException e) {
	
			}
	
		}
		// Receivers registered for MESSAGE_RECEIVED_ACTION get the raw message string under
		// EXTRA_MESSAGE_KEY.
		context.sendBroadcast(msgIntent);
	}

}
