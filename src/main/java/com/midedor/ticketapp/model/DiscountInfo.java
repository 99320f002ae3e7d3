package com.midedor.ticketapp.model;

import com.a.a.a.b;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Type, code, value and promo lists start empty rather than null, so loops over them work even
 * when no entries are filled in.
 */
public final class DiscountInfo {

	@b(a = "Price")
	public BigDecimal price;
	
	@b(a = "DiscountType")
	public List<String> discountTypes = new ArrayList<String>();
	
	@b(a = "DisCountCode")
	public List<String> discountCodes = new ArrayList<String>();
	
	@b(a = "DiscountValue")
	public List<BigDecimal> discountValues = new ArrayList<BigDecimal>();
	
	@b(a = "PromoCode")
	public List<String> promoCodes = new ArrayList<String>();
	
}
