package com.midedor.kelvin.ticketapp.model;

import java.io.Serializable;

/**
 * data mapping object for json parsing
 */
public final class EventInfo implements Serializable {
    /**
     * Holds the start date exactly as the feed sends it; no date parsing is done here.
     */
    @com.a.a.a.b(a = "startdate")
    public String       startDate;

    @com.a.a.a.b(a = "enddate")
    public String       endDate;

    @com.a.a.a.b(a = "subject")
    public String subject;

    @com.a.a.a.b(a = "remark")
    public String remark;

    @com.a.a.a.b(a = "picture1")
    public String picture1;

    @com.a.a.a.b(a = "picture2")
    public String picture2;

    /**
     * The field name and its key are spelled differently, so rename them separately.
     */
    @com.a.a.a.b(a = "linkyouko")
    public String youkouLink;

    @com.a.a.a.b(a = "linkyoutube")
    public String youtubeLink;
}
