/*
 * Stand-in for the JPush SDK (not served): result of JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param code 0 on success
     */
    void gotResult(int code, String alias, Set<String> tags);
}
