package com.midedor.kelvin.ticketapp.model;

/**
 * data mapping object for simple status response
 */
public class StatusResponse {
    /**
     * Key names are capitalised, unlike the lower-case keys of the other models.
     */
    @com.a.a.a.b(a = "Status")
    public String status;
    @com.a.a.a.b(a = "Mesg")
    public String message;
    @com.a.a.a.b(a = "Link")
    public String link;
}
