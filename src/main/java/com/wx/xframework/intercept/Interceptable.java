/*
 * Declares a boolean intercept flag that callers can set and read on implementing classes.
 */
package com.wx.xframework.intercept;

public interface Interceptable {
    public void setIntercept(boolean intercept);

    public boolean isIntercept();
}
