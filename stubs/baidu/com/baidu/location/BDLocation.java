/*
 * Stand-in for the Baidu location SDK (not served): one location fix.
 */
package com.baidu.location;

/**
 * Only the address is kept in this stub, while Baidu's fix also carries coordinates.
 */
public class BDLocation {

    private String addrStr;

    /** The address, or null when the option asked for none. */
    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
