/*
 * Snapshot of the clock split into the fields of java.util.Date. createCurrentTime reads a single
 * Date, so every field describes the same instant.
 */
package com.wx.jyh.stone.model;

import java.util.Date;

public class Time {
    public long time;
    public int minutes;
    public int date;
    public int seconds;
    public int hours;
    public int month;
    public int year;
    public int timezoneOffset;
    public int day;

    public static Time createCurrentTime() {
        Date now = new Date();

        Time time = new Time();
        time.time = now.getTime();
        time.minutes = now.getMinutes();
        time.date = now.getDate();
        time.seconds = now.getSeconds();
        time.hours = now.getHours();
        // Fields keep Date's conventions: month is 0-based, year counts from 1900 and day is the
        // weekday with Sunday as 0.
        time.month = now.getMonth();
        time.year = now.getYear();
        time.timezoneOffset = now.getTimezoneOffset();
        time.day = now.getDay();

        return time;
    }
}
