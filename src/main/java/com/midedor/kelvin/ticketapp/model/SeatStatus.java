package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * data mapping object for seat status
 */
public final class SeatStatus {
    /**
     * Keys are upper case; the seat map treats a STATUS of "Y" as free.
     */
    @SerializedName("SEATID")
    public String seatId;

    @SerializedName("STATUS")
    public String seatStatus;
}
