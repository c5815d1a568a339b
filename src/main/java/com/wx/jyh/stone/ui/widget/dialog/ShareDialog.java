/*
 * Builds a bottom share sheet from DialogViews: an optional grey title row, one row per platform,
 * a 举报 row only when an offer id was given, and a cancel row. Tapping a platform closes the sheet
 * and posts through the Umeng social service, first applying the target URL if one is set, then
 * shows a toast with the result. Callers put the content on getSocialService() and set the title
 * before showShareDialog, which reads the title while building the sheet. targetUrl is read only
 * when a platform is tapped.
 */
package com.wx.jyh.stone.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.wx.jyh.stone.activity.ReportActivity;

/**
 * 分享框：列出分享平台，点击后通过友盟分享服务分享。分享的图片和文字由调用者设置在 getSocialService() 上。
 */
public class ShareDialog {

    /**
     * PLATFORMS and PLATFORM_NAMES are read by the same index, so they must keep the same length
     * and order.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};

    private final Activity activity;
    /** 分享的供求id（有id时可举报该供求），分享个人店铺时为null */
    private final String offerId;
    /**
     * Each dialog fetches the service under the fixed descriptor "com.umeng.share"; whatever the
     * caller sets on it is what postShare sends.
     */
    private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private String targetUrl;
    private String title;

    public ShareDialog(Activity activity) {
        this(activity, null);
    }

    public ShareDialog(Activity activity, String offerId) {
        this.activity = activity;
        this.offerId = offerId;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UMSocialService getSocialService() {
        return socialService;
    }

    public void showShareDialog() {
        LinearLayout content = DialogViews.column(activity);
        final Dialog dialog = DialogViews.bottomDialog(activity, content);

        // With no title, the sheet starts directly with the first platform row, which then gets no
        // divider above it.
        if (title != null) {
            TextView titleView = DialogViews.option(activity, title);
            titleView.setTextColor(Color.parseColor("#999999"));
            titleView.setGravity(Gravity.CENTER);
            int padding = DialogViews.dp(activity, 10);
            titleView.setPadding(padding, padding, padding, padding);
            DialogViews.add(content, titleView);
        }
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Copied to a final local so each anonymous listener captures its own platform rather
            // than the loop index.
            final SHARE_MEDIA platform = PLATFORMS[i];
            TextView option = DialogViews.option(activity, PLATFORM_NAMES[i]);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    share(platform);
                }
            });
            DialogViews.add(content, option);
        }
        if (offerId != null) {
            TextView report = DialogViews.option(activity, "举报");
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The offer id is sent under the plain "offerId" key.
                    activity.startActivity(new Intent(activity, ReportActivity.class).putExtra("offerId", offerId));
                }
            });
            DialogViews.add(content, report);
        }
        TextView cancel = DialogViews.option(activity, "取消");
        cancel.setOnClickListener(new DialogViews.DismissClickListener(dialog, null));
        DialogViews.add(content, cancel);

        dialog.show();
    }

    private void share(SHARE_MEDIA platform) {
        // A null targetUrl leaves whatever web site the service already holds.
        if (targetUrl != null) {
            socialService.setAppWebSite(targetUrl);
        }
        socialService.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only eCode 200 counts as success; any other code shows 分享失败.
                Toast.makeText(activity, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
