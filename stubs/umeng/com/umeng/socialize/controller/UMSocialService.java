/*
 * Stand-in for the Umeng social SDK (not served). No platform (WeChat, QQ, Weibo) is reachable
 * here, so the service does their part in memory:
 * - share: setShareContent / setShareImage / setAppWebSite (the link), then postShare records
 *   what was shared (getShareHistory) and reports success (200) to the listener;
 * - login: doOauthVerify gives each platform a stable uid for this service and reports it in the
 *   "uid" entry; getPlatformInfo reports that uid once authorized.
 * Listeners are called on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    public static final int STATUS_OK = 200;
    /** getPlatformInfo before the platform was authorized */
    public static final int STATUS_NO_OAUTH = -101;

    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;
    private final List<SocializeEntity> shareHistory = new ArrayList<SocializeEntity>();
    private final Map<SHARE_MEDIA, String> uids = new HashMap<SHARE_MEDIA, String>();

    UMSocialService() {
    }

    public synchronized void setShareContent(String content) {
        shareContent = content;
    }

    public synchronized void setShareImage(UMImage image) {
        shareImage = image;
    }

    /** The link that goes with the share. */
    public synchronized void setAppWebSite(String url) {
        targetUrl = url;
    }

    /** Shares what was set to the platform; the listener (may be null) gets onStart, then onComplete. */
    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        final SocializeEntity entity;
        synchronized (this) {
            entity = new SocializeEntity(platform, shareContent, targetUrl,
                shareImage == null ? null : shareImage.toUrl());
            shareHistory.add(entity);
        }
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                // Always reports 200 without reaching any platform, unlike the Umeng service,
                // which opens the platform's share page and can report a failure code.
                listener.onComplete(platform, STATUS_OK, entity);
            }
        });
    }

    /** Everything shared through this service, oldest first. */
    public synchronized List<SocializeEntity> getShareHistory() {
        return new ArrayList<SocializeEntity>(shareHistory);
    }

    /** Authorizes the platform; the listener gets onStart, then onComplete with "uid". */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        final String uid;
        synchronized (this) {
            String known = uids.get(platform);
            if (known == null) {
                known = UUID.randomUUID().toString();
                uids.put(platform, known);
            }
            uid = known;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Authorization always succeeds here and never calls onError or onCancel, unlike
                // Umeng, which goes through the platform's app or web page and can fail or be
                // cancelled.
                listener.onStart(platform);
                Bundle value = new Bundle();
                value.putString("uid", uid);
                listener.onComplete(value, platform);
            }
        });
    }

    /** The user's info on an authorized platform ("uid"); status STATUS_NO_OAUTH and no info before. */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        final String uid;
        synchronized (this) {
            uid = uids.get(platform);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                Map<String, Object> info = new HashMap<String, Object>();
                if (uid == null) {
                    listener.onComplete(STATUS_NO_OAUTH, info);
                } else {
                    // Only "uid" is given, and it is random rather than the user's account;
                    // Umeng's info map also holds profile fields such as the screen name.
                    info.put("uid", uid);
                    listener.onComplete(STATUS_OK, info);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
