package com.midedor.kelvin.ticketapp.model;

/**
 * One event list entry; every value stays a raw string, including SHOWDATE.
 */
public final class EventItem {
    @com.a.a.a.b(a = "EVENTCODE")
    public String eventCode;

    @com.a.a.a.b(a = "EVENTNAME")
    public String eventName;

    @com.a.a.a.b(a = "CATEGORY")
    public String category;

    @com.a.a.a.b(a = "SHOWDATE")
    public String showDate;

    @com.a.a.a.b(a = "PICTUREPATH")
    public String picturePath;

    @com.a.a.a.b(a = "STATUS")
    public String status;
}
