/*
 * Runnable that adds the given username to the EaseMob blacklist when run.
 */
package com.wx.jyh.stone.activity;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class AddBlacklistRunnable implements Runnable {
    final PermissionActivity activity;
    final String username;

    AddBlacklistRunnable(PermissionActivity permissionActivity, String username) {
        this.activity = permissionActivity;
        this.username = username;
    }

    @Override
    public void run() {
        try {
            EMContactManager.getInstance().addUserToBlackList(username, false);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
