/*
 * Gson TypeToken subclass that captures the generic type ArrayList<User>, so JSON can be read into
 * a typed user list.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.reflect.TypeToken;
import com.wx.jyh.stone.model.User;

import java.util.ArrayList;

class DeployUserListTypeToken extends TypeToken<ArrayList<User>>{

    final DeployActivity activity;

    DeployUserListTypeToken(DeployActivity activity) {
        this.activity = activity;
    }
}
