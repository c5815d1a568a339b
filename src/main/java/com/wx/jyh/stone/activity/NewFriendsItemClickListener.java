/*
 * Opens OtherUserActivity for the tapped new-friends row, passing the user's id as a string extra.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wx.jyh.stone.model.User;

class NewFriendsItemClickListener implements AdapterView.OnItemClickListener {
    final NewFriendsActivity activity;

    NewFriendsItemClickListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest map to position - 1, so the list has one leading row
        // before the data; tapping position 3 opens users.get(2).
        if (position > 0) {
            User user = activity.users.get(position - 1);
            activity.startActivity(new Intent(activity, OtherUserActivity.class).putExtra(OtherUserActivity.EXTRA_USER_ID, user.userId + ""));
        }
    }
}
