package com.midedor.kelvin.ticketapp.summary;

import com.midedor.kelvin.ticketapp.model.StatusResponse;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.entity.TicketItem;
import com.midedor.ticketapp.order.OrderSeat;
import com.midedor.ticketapp.order.OrderUtils;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.Locale;

public final class TicketSummaryBuilder {
    /**
     * orderSeats must be non-empty, since only the first seat's discount code is sent along with the
     * seat count and total.
     */
    public static StatusResponse build(Locale appLocale, ArrayList<OrderSeat> orderSeats, TicketItem ticketItem, String memberNo) {
        return TicketApi.placeNoSeatOrder(
                LanguageUtil.toLangTag(appLocale), ticketItem.showNumber,
                orderSeats.size(), orderSeats.get(0).discountCode,
                OrderUtils.calculateTotal(orderSeats, ticketItem.charges)
                        .floatValue(), memberNo
        );
    }
}
