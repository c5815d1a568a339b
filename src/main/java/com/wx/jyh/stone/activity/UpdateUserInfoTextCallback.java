package com.wx.jyh.stone.activity;

import com.wx.jyh.stone.c.LocationHelper;

class UpdateUserInfoTextCallback implements LocationHelper.AddressCallback {
    private final UpdateUserInfoActivity activity;

            UpdateUserInfoTextCallback(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddressReceived(String address) {
        // The progress dialog is closed, then the received address fills the location field.
        activity.dismissProcessDialog();
        activity.locationEdit.setText(address);
    }
}
