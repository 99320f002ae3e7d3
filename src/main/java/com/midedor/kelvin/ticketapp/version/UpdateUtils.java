/*
 * Declares an empty final class with no members or behaviour.
 */
package com.midedor.kelvin.ticketapp.version;

public final class UpdateUtils {
}
