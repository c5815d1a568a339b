/*
 * Location callback for the user-info screen. When an address arrives it closes the progress
 * dialog and writes the address into the location field.
 */
package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.c.LocationHelper;

class UpdateUserInfoAddressCallback implements LocationHelper.AddressCallback {
    private final UpdateUserInfoActivity activity;

            UpdateUserInfoAddressCallback(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddressReceived(String address) {
        // The progress dialog is closed, then the received address fills the location field.
        activity.dismissProcessDialog();
        // Replaces whatever the user had typed in the field.
        activity.locationEdit.setText(address);
    }
}
