/*
 * Thread that calls HXSDKHelper.notifyForRecevingEvents when started, away from the starting
 * thread. It holds a MainActivity.ConnectionHandler reference.
 */
package com.wx.jyh.stone.activity;

import com.easemob.applib.controller.HXSDKHelper;

class MainConnectThread extends Thread {

    final MainActivity.ConnectionHandler owner;

    MainConnectThread(MainActivity.ConnectionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HXSDKHelper.getInstance().notifyForRecevingEvents();
    }

}
