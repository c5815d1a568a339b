/*
 * Stand-in for the Easemob demo UI (not published): small helpers.
 */
package com.easemob.chatuidemo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;

import java.util.List;

public class CommonUtils {

    /**
     * Class name of the activity on top of the task, or "". Where the system does not tell, the
     * chat screens' own record (DemoHXSDKHelper.pushActivity/popActivity) answers.
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        Activity top = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }
}
