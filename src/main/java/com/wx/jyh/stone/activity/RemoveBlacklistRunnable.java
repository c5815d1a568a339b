/*
 * Runnable that removes the given username from the EaseMob blacklist when run, the reverse of
 * AddBlacklistRunnable.
 */
package com.wx.jyh.stone.activity;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class RemoveBlacklistRunnable implements Runnable {
    final PermissionActivity activity;
    final String username;

    RemoveBlacklistRunnable(PermissionActivity permissionActivity, String username) {
        this.activity = permissionActivity;
        this.username = username;
    }

    @Override
    public void run() {
        try {
            EMContactManager.getInstance().deleteUserFromBlackList(username);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
