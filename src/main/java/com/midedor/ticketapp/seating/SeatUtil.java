/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package com.midedor.ticketapp.seating;

public final class SeatUtil {

}
