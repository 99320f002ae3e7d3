/*
 * Gson mapping object for one event's details: start and end dates, subject, remark, two picture
 * references and two video links, all kept as raw strings. It is Serializable, so any field added
 * here must be serializable too.
 */
package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * data mapping object for json parsing
 */
public final class EventInfo implements Serializable {
    @SerializedName("startdate")
    public String       startDate;

    @SerializedName("enddate")
    public String       endDate;

    @SerializedName("subject")
    public String subject;

    @SerializedName("remark")
    public String remark;

    @SerializedName("picture1")
    public String picture1;

    @SerializedName("picture2")
    public String picture2;

    @SerializedName("linkyouko")
    public String youkuLink;

    @SerializedName("linkyoutube")
    public String youtubeLink;
}
