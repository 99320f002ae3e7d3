/*
 * Gson mapping object for one entry of an event list, binding upper-case JSON keys such as
 * EVENTCODE and SHOWDATE to string fields that stay unparsed.
 */
package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class EventItem {
    @SerializedName("EVENTCODE")
    public String eventCode;

    @SerializedName("EVENTNAME")
    public String eventName;

    @SerializedName("CATEGORY")
    public String category;

    @SerializedName("SHOWDATE")
    public String showDate;

    @SerializedName("PICTUREPATH")
    public String picturePath;

    @SerializedName("STATUS")
    public String status;
}
