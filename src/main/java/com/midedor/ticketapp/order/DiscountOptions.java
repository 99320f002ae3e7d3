package com.midedor.ticketapp.order;

import java.math.BigDecimal;
import java.util.List;

/**
 * The discounts offered for one price, index by index: code, amount taken off, name and promotion
 * code ("" when none is needed).
 */
public final class DiscountOptions {

	/**
	 * The four lists run in parallel: one index is one discount.
	 */
	public List<String> codes;
	public List<BigDecimal> amounts;
	public List<String> names;
	public List<String> promoCodes;

}
