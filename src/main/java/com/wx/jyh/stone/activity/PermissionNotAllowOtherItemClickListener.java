/*
 * Row tap handler for PermissionNotAllowOtherActivity's contact list. It takes the ContactItem at
 * the tapped position from the activity's current adapter and shows that contact's nickname in a
 * short toast.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wx.jyh.stone.contact.ContactItem;

class PermissionNotAllowOtherItemClickListener implements AdapterView.OnItemClickListener {

    final PermissionNotAllowOtherActivity activity;

    PermissionNotAllowOtherItemClickListener(PermissionNotAllowOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PermissionNotAllowOtherActivity.log.debug("1233432");
        Toast.makeText(activity.getApplication(), ((ContactItem) activity.adapter.getItem(position))
                .getNickname(), Toast.LENGTH_SHORT).show();
    }

}
