package com.midedor.ticketapp.util;

/**
 * Input checks for the transaction form.
 */
public final class Validator {

	/**
	 * @return true when the text is one or more digits and nothing else
	 */
	public static boolean isNumeric(String text) {
		// The whole text must match, so "" and "4111-1111" fail. Null throws.
		return text.matches("[0-9]+");
	}

}
