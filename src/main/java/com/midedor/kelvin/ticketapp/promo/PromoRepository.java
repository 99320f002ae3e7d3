/*
 * Turns the event play list from TicketApi into PromoItem objects, one per event, in the same
 * order; an empty list yields an empty result.
 */
package com.midedor.kelvin.ticketapp.promo;

import com.midedor.kelvin.ticketapp.model.EventInfo;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.List;

public final class PromoRepository {
    public static List<PromoItem> getPromoItems() {
        List<PromoItem> result = new ArrayList<PromoItem>();

        List<EventInfo> promoInfos = TicketApi.getAppPlayList();
        for (EventInfo eventInfo : promoInfos) {
            PromoItem promoItem = new PromoItem();
            // Field names differ between the two types: picture1 becomes picture, picture2
            // thumbnail, subject title and remark description.
            promoItem.picture = eventInfo.picture1;
            promoItem.thumbnail = eventInfo.picture2;
            promoItem.startDate = eventInfo.startDate;
            promoItem.endDate = eventInfo.endDate;
            promoItem.title = eventInfo.subject;
            promoItem.description = eventInfo.remark;
            promoItem.youtubeLink = eventInfo.youtubeLink;
            promoItem.youkuLink = eventInfo.youkuLink;
            result.add(promoItem);
        }

        return result;
    }
}
