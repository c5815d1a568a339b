/*
 * Shows a short toast with the nickname of the contact tapped in CreateGroupActivity's list,
 * reading the item from the activity's contactAdapter at the clicked position.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wx.jyh.stone.contact.ContactItem;

class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    final CreateGroupActivity activity;
    ContactItemClickListener(CreateGroupActivity createGroupActivity)
    {
        activity = createGroupActivity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The cast assumes every adapter item is a ContactItem.
        ContactItem data = (ContactItem)
                activity.contactAdapter.getItem(position);
        // The toast uses the application context rather than the activity.
        Toast.makeText(activity.getApplication(), data.getNickname(), Toast.LENGTH_SHORT).show();
    }
}
