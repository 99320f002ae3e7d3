/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package com.midedor.ticketapp.util;

public final class Placeholder {
	
}
