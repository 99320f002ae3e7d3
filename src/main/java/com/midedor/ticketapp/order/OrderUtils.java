package com.midedor.ticketapp.order;

import android.text.TextUtils;

import com.midedor.ticketapp.model.DiscountInfo;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.webservice.TicketApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class OrderUtils {

	/**
	 * 取得场次各票价可用的折扣
	 * @return 以票价为键的折扣
	 */
	public static HashMap<BigDecimal, DiscountOptions> loadDiscounts(String eventCode, int showNumber, Locale locale) {
		HashMap<BigDecimal, DiscountOptions> discounts = new HashMap<BigDecimal, DiscountOptions>();
		for (DiscountInfo info : TicketApi.getTicketPrices(eventCode, showNumber, LanguageUtil.toLangTag(locale))) {
			DiscountOptions options = new DiscountOptions();
			options.codes = info.discountCodes;
			options.amounts = info.discountValues;
			options.names = info.discountTypes;
			options.promoCodes = info.promoCodes;
			// Keyed by price: a later entry with the same price replaces the earlier one.
			// BigDecimal keys count scale, so 380 and 380.0 are separate keys.
			discounts.put(info.price, options);
		}
		return discounts;
	}

	/**
	 * 订单总额：每张票的折后价加手续费
	 */
	public static BigDecimal calculateTotal(List<OrderSeat> seats, int charges) {
		BigDecimal total = BigDecimal.ZERO;
		for (OrderSeat seat : seats) {
			// Charges are added once per seat: three seats at 380 with charges 10 give 1170. An
			// empty list gives zero.
			total = total.add(seat.getDiscountedPrice()).add(new BigDecimal(charges));
		}
		return total;
	}

	/** The seats' discount codes, in seat order: the Discodes parameter of an order or a card booking. */
	public static String joinDiscountCodes(List<OrderSeat> seats) {
		List<String> codes = new ArrayList<String>();
		for (OrderSeat seat : seats) {
			codes.add(seat.discountCode);
		}
		// Keeps seat order, so this list lines up index by index with the rows, labels and zones.
		// An empty list gives "".
		return TextUtils.join(",", codes);
	}

	/** The Rows parameter of a card booking: each seat's row. */
	public static String joinRowCodes(List<OrderSeat> seats) {
		List<String> rows = new ArrayList<String>();
		for (OrderSeat seat : seats) {
			rows.add(seat.rowCode);
		}
		return TextUtils.join(",", rows);
	}

	/** The Seats parameter of a card booking: each seat's label. */
	public static String joinLabels(List<OrderSeat> seats) {
		List<String> labels = new ArrayList<String>();
		for (OrderSeat seat : seats) {
			labels.add(seat.label);
		}
		return TextUtils.join(",", labels);
	}

	/** The Sector parameter of a card booking: each seat's zone. */
	public static String joinZoneCodes(List<OrderSeat> seats) {
		List<String> zones = new ArrayList<String>();
		for (OrderSeat seat : seats) {
			zones.add(seat.zoneCode);
		}
		return TextUtils.join(",", zones);
	}

}
