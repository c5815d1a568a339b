/*
 * Stand-in for the Umeng social SDK (not served): error of an authorization or share.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
