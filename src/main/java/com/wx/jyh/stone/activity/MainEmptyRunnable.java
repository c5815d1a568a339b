/*
 * Runnable that holds a MainActivity.ConnectionHandler reference and does nothing when run.
 */
package com.wx.jyh.stone.activity;

class MainEmptyRunnable implements Runnable {

    final MainActivity.ConnectionHandler owner;

    MainEmptyRunnable(MainActivity.ConnectionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

    }

}
