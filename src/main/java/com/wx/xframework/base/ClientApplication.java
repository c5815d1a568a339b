/*
 * Application object that other classes reach through the static getInstance. It holds one lazily
 * created Volley queue, cached screen sizes and a stack of live activities, which BaseActivity
 * adds to in onCreate and removes from in onDestroy. exitApp stops the queue, finishes every
 * tracked activity and ends the process.
 */
package com.wx.xframework.base;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

import java.util.Stack;

/**
 * 自定义统一管理controller类
 */
public class ClientApplication extends Application {

    public RequestQueue mVolleyQueue;
    public static final Logger log = HelperFactory.getLogger(ClientApplication.class.getName());

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static ClientApplication baseApplication;

    /**
     * Activities in the order they were created; removeActivity takes one out without finishing
     * it.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Cached pixel sizes; 0 marks a value that has not been read yet.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;

        //初始化image配置
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static ClientApplication getInstance() {
        return baseApplication;
    }

    /**
     * 请求队列
     */
    public RequestQueue getVolleyQueue() {
        // Created on first use, and created again after exitApp has cleared it.
        if (mVolleyQueue == null) {
            mVolleyQueue = Volley.newRequestQueue(this);
        }
        return mVolleyQueue;
    }

    public int getScreenWidth() {
        // Read from the display metrics once, then reused on later calls.
        if (screenWidth == 0) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public int getScreenHigth() {
        if (screenHeight == 0) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        if (mVolleyQueue != null) {
            // 注销volley请求队列
            mVolleyQueue.stop();
            // Cleared so that a later getVolleyQueue builds a new queue.
            mVolleyQueue = null;
        }
        cleanAllActivity();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 添加一个activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 删除一个activity, 不做finish操作
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 清空所有的activity并且finish
     */
    public void cleanAllActivity() {
        if (activityStack != null) {
            // finish only requests the close. Each activity's onDestroy runs later and calls
            // removeActivity, which finds nothing because the stack is cleared below.
            for (Activity activity : activityStack) {
                if (activity != null) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }
}
