/*
 * Stand-in for the Umeng social SDK (not served): what one share sent out (the stand-in's record
 * of a postShare, handed to SnsPostListener.onComplete).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final SHARE_MEDIA platform;
    private final String content;
    private final String targetUrl;
    private final String imageUrl;

    public SocializeEntity(SHARE_MEDIA platform, String content, String targetUrl, String imageUrl) {
        this.platform = platform;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
