package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * data mapping object for simple status response
 */
public class StatusResponse {
    /**
     * Key names are capitalised, unlike the lower-case keys of the other models.
     */
    @SerializedName("Status")
    public String status;
    @SerializedName("Mesg")
    public String message;
    @SerializedName("Link")
    public String link;
}
