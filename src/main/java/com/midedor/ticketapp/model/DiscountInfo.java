/*
 * Receives a price with its discount types, codes and values and its promo codes from JSON through
 * Gson. Amounts are held as BigDecimal.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class DiscountInfo {

	@SerializedName("Price")
	public BigDecimal price;
	
	/**
	 * The lists start empty, so a key missing from the JSON leaves an empty list rather than null.
	 */
	@SerializedName("DiscountType")
	public List<String> discountTypes = new ArrayList<String>();
	
	@SerializedName("DisCountCode")
	public List<String> discountCodes = new ArrayList<String>();
	
	@SerializedName("DiscountValue")
	public List<BigDecimal> discountValues = new ArrayList<BigDecimal>();
	
	@SerializedName("PromoCode")
	public List<String> promoCodes = new ArrayList<String>();
	
}
