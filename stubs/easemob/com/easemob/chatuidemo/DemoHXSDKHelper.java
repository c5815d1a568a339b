/*
 * Stand-in for the Easemob demo UI (not published): the demo's HXSDKHelper. Keeps the contact list
 * in memory (loaded from UserDao when first asked) and the chat screens that are in front.
 */
package com.easemob.chatuidemo;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList;
    private final List<Activity> activityList = new ArrayList<Activity>();

    public synchronized Map<String, User> getContactList() {
        if (contactList == null) {
            contactList = new UserDao(appContext).getContactList();
        }
        return contactList;
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /** Called when an activity comes to the front (onResume). */
    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /** Called when an activity leaves the front (onStop). */
    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** The activity pushed last and not yet popped, or null. */
    public synchronized Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(0);
    }

    @Override
    public void logout(EMCallBack callback) {
        setContactList(null);
        super.logout(callback);
    }
}
