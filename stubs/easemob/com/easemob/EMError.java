/*
 * Stand-in for the Easemob IM SDK 2.x (not served): error codes the stand-in reports.
 */
package com.easemob;

public class EMError {
    /** 其他错误（无接收方、群组不存在等） */
    public static final int GENERAL_ERROR = -1;
    /** 用户名或密码错误 */
    public static final int INVALID_PASSWORD_USERNAME = -1005;
    /** 帐号在其他设备登录 */
    public static final int CONNECTION_CONFLICT = -1014;
    /** 注册时用户已存在 */
    public static final int USER_ALREADY_EXISTS = -1015;
    /** 帐号已被移除 */
    public static final int USER_REMOVED = -1023;
    /** 未登录或未连接 */
    public static final int NOT_CONNECTED = -1001;
    /** 对方已把你加入黑名单 */
    public static final int MESSAGE_BLOCKED = 210;
    /** 要发送的文件不存在 */
    public static final int FILE_NOT_FOUND = -1100;
}
