/*
 * Plain holder for one configuration entry: an int id plus string key, note and value.
 */
package com.wx.jyh.stone.model;

public class SystemConfig {
    public int systemConfigId;
    public String systemConfigKey;
    public String systemConfigNote;
    public String systemConfigValue;
}
