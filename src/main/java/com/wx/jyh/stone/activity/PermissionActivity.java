/*
 * Shows three on/off switches that govern how the current user relates to one other user. Two
 * switches start from booleans passed in the launching intent, and the third starts from whether
 * that user's id is on the chat SDK's blacklist. Each tap flips the local flag, swaps the icon
 * between the open and turn images, and only then sends the change. The icon therefore shows the
 * requested state, and it is not rolled back here if the request fails.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限页面
 */
public class PermissionActivity extends BaseTitleActivity {
    /**
     * Intent keys: the caller passes the target user id and the two initial switch states. A
     * missing boolean extra reads as false, which shows the turn icon.
     */
    public final static String EXTRA_USER_ID = "extra_user_id";
    public final static String EXTRA_ALLOW_OTHER = "extra_allow_other";
    public final static String EXTRA_DONT_LOOK = "extra_dont_look";
    public final static String ACTION_UPDATE_OTHER_USER = "action_update_other_user";

    private String userId;
    private boolean allowOther, dontLook, inBlackList;

    @ViewInject(R.id.btn_allow_other)
    private ImageView allowOtherButton;
    @ViewInject(R.id.btn_dont_look)
    private ImageView dontLookButton;
    @ViewInject(R.id.btn_dont_accept)
    private ImageView dontAcceptButton;


    Response.ErrorListener errorListener = new PermissionErrorListener(this);
    Response.Listener<String> responseListener = new PermissionResponseListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);

        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        allowOther = getIntent().getBooleanExtra(EXTRA_ALLOW_OTHER, false);
        dontLook = getIntent().getBooleanExtra(EXTRA_DONT_LOOK, false);

        if (allowOther) {
            allowOtherButton.setImageResource(R.mipmap.open);
        } else {
            allowOtherButton.setImageResource(R.mipmap.turn);
        }
        if (dontLook) {
            dontLookButton.setImageResource(R.mipmap.open);
        } else {
            dontLookButton.setImageResource(R.mipmap.turn);
        }

        // A null blacklist counts as not blocked; the id is compared as a string against the
        // stored usernames.
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
        inBlackList = blackList != null && blackList.contains("" + userId);
        if (inBlackList) {
            dontAcceptButton.setImageResource(R.mipmap.open);
        } else {
            dontAcceptButton.setImageResource(R.mipmap.turn);
        }
    }

    @Override
    protected void setupViews(View container) {
        ViewUtils.inject(this, container);
        setTitle("权限设置");
    }

    @OnClick(R.id.btn_allow_other)
    public void clickAllowOther(View view) {
        // The new value is what gets sent: if the switch was off, it turns on and true is posted
        // for this single user.
        allowOther = !allowOther;

        if (allowOther) {
            allowOtherButton.setImageResource(R.mipmap.open);
        } else {
            allowOtherButton.setImageResource(R.mipmap.turn);
        }

        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);
        ApiRequester.setSpecificViewPermission(TAG, allowOther, userIds, responseListener, errorListener);
    }

    @OnClick(R.id.btn_dont_look)
    public void clickDontLook(View view) {
        dontLook = !dontLook;

        if (dontLook) {
            dontLookButton.setImageResource(R.mipmap.open);
        } else {
            dontLookButton.setImageResource(R.mipmap.turn);
        }

        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);
        // Uses the same one-element list and shared listeners as the allow-other switch, but goes
        // through the general permission call instead of the specific one.
        ApiRequester.setGeneralViewPermission(TAG, dontLook, userIds, responseListener, errorListener);
    }

    @OnClick(R.id.btn_dont_accept)
    public void clickDontAccept(View view) {
        // The action is chosen from the state before the tap. The flag is then flipped at once,
        // without waiting for the thread to finish.
        if (inBlackList) {
            unblockUser(userId);
        } else {
            blockUser(userId);
        }
        inBlackList = !inBlackList;

        if (inBlackList) {
            dontAcceptButton.setImageResource(R.mipmap.open);
        } else {
            dontAcceptButton.setImageResource(R.mipmap.turn);
        }
    }

    /**
     * Each tap starts its own thread, so the runnable's work stays off the UI thread.
     */
    void unblockUser(final String userId) {
        new Thread(new RemoveBlacklistRunnable(this, userId)).start();
    }

    private void blockUser(final String userId) {
        new Thread(new AddBlacklistRunnable(this, userId)).start();
    }
}
