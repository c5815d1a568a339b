/*
 * Builds PermissionNotAllowOtherActivity's contact list from a permission reply after the progress
 * dialog closes. On an accepted code with a non-empty vplist, it rebuilds the contacts and sorts
 * them by pinyin. It wraps them in a new ContactAdapter with every row selected, derives side-bar
 * letters from the sort letters, sets the adapter on the list and then hooks up the filter box.
 */
package com.wx.jyh.stone.activity;

import com.android.volley.Response.Listener;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.contact.ClearEditText;
import com.wx.jyh.stone.contact.ContactAdapter;
import com.wx.jyh.stone.contact.ContactItem;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.network.http.Response;

import java.util.ArrayList;
import java.util.Collections;

class PermissionNotAllowOtherResponseListener implements Listener {

    final PermissionNotAllowOtherActivity activity;

    PermissionNotAllowOtherResponseListener(PermissionNotAllowOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handlePermissionList((String) response);
    }

    public void handlePermissionList(String response) {
        activity.dismissProcessDialog();
        Response.PermissionList r = new com.google.gson.Gson().fromJson(response,
                Response.PermissionList.class);
        if (r != null) {
            if (ApiRequester.checkResultCode(r.rCode, activity)) {
                // A missing or empty vplist leaves the earlier contacts, adapter and side bar
                // untouched.
                if (r.vplist != null && r.vplist.size() > 0) {
                    PermissionNotAllowOtherActivity.log.info("r.vpList=" + r.vplist);
                    activity.contacts = activity.toContactModels(r.vplist);
                    PermissionNotAllowOtherActivity.log.info("r.friendList=" + activity.friends);
                    // The sort must come before the section pass. Sections are gathered in list
                    // order, so the side-bar letters follow the comparator's order.
                    Collections.sort(activity.contacts, activity.pinyinComparator);
                    activity.adapter = new ContactAdapter(activity, activity.contacts);
                    activity.adapter.setCheckable(activity.checkMode);
                    activity.adapter.selectAll();
                    ArrayList<String> sectionList = new ArrayList<String>();
                    for (int i = 0; i < activity.contacts.size(); i++) {
                        ContactItem contact = activity.contacts.get(i);
                        // Each sort letter must be non-empty. Its first char is upper-cased into a
                        // section, e.g. sort letters a, A, b give sections A, B.
                        char firstChar = contact.getSortLetter().toUpperCase().charAt(0);
                        String section = firstChar + "";
                        // A section is added only on its first appearance, so each letter shows
                        // once on the side bar.
                        if (!sectionList.contains(section)) {
                            sectionList.add(section);
                        }
                    }
                    activity.sideBar.setLetters(sectionList.toArray(new String[sectionList.size()]));
                    activity.listView.setAdapter(activity.adapter);
                    // The filter box is wired once the list it filters exists.
                    ((ClearEditText) activity.findViewById(R.id.filter_edit))
                            .addTextChangedListener(new PermissionNotAllowOtherSearchWatcher(activity));
                }
            }
        } else {
            PermissionNotAllowOtherActivity.log.info(" onResponse error ");
        }
    }

}
