package com.midedor.kelvin.ticketapp.model;

/**
 * data mapping object for seat status
 */
public final class SeatStatus {
    /**
     * Keys are upper case; the seat map treats a STATUS of "Y" as free.
     */
    @com.a.a.a.b(a = "SEATID")
    public String seatId;

    @com.a.a.a.b(a = "STATUS")
    public String seatStatus;
}
