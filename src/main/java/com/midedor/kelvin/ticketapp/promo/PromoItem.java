/*
 * Serializable data holder for one promotion: images, date range, title, description and optional
 * video links. toString lists all eight fields by position.
 */
package com.midedor.kelvin.ticketapp.promo;

import java.io.Serializable;

public final class PromoItem implements Serializable {
    public String picture;
    public String thumbnail;
    public String startDate;
    public String endDate;
    public String title;
    public String description;
    public String youtubeLink;
    public String youkuLink;



    @Override
    public final String toString() {
        return String.format(
                "pic: %1$s, thumbnail: %2$s, startDate: %3$s, endDate: %4$s, title: %5$s, desc: %6$s, youtube: %7$s, youku: %8$s",
                picture, thumbnail, startDate, endDate, title, description,
                youtubeLink, youkuLink
        );
    }
}
