/*
 * Stand-in for the Easemob demo UI (not published): a contact request or group application shown
 * under "new friends".
 */
package com.easemob.chatuidemo.domain;

public class InviteMessage {

    /**
     * Only three statuses are here. The demo's enum also has BEREFUSED, AGREED and REFUSED, so
     * ordinals after BEINVITEED differ from the demo's.
     */
    public enum InviteMesageStatus {
        /** 被邀请 */
        BEINVITEED,
        /** 对方同意 */
        BEAGREED,
        /** 对方申请加群 */
        BEAPPLYED
    }

    private int id;
    private String from;
    private long time;
    private String reason;
    private InviteMesageStatus status;
    private String groupId;
    private String groupName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
