/*
 * Gson mapping for an advertisement setting: a flag for whether an ad is present and a nested
 * block with an image link, a countdown in seconds and a target link. Both types only hold parsed
 * values and format them for logging.
 */
package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public class AdConfig {
    @SerializedName("has_ad")
    public boolean      hasAd;

    @SerializedName("ad_info")
    public AdInfo       adInfo;

    public static final class AdInfo {
        @SerializedName("img_link")
        public String       imgLink;

        @SerializedName("counter_in_sec")
        public int          counterInSec;

        @SerializedName("ad_link")
        public String       adLink;

        @Override
        public final String toString() {
            return String.format("{img_link: %1$s, counter_in_sec: %2$d, ad_link:%3$s}",
                                 this.imgLink,
                                 this.counterInSec,
                                 this.adLink);
        }
    }

    @Override
    public String toString() {
        // hasAd prints as true or false, and a null adInfo prints as null.
        return String.format("{has_ad: %1$s, adInfo: %2$s}",
                             this.hasAd ? "true" : "false",
                             this.adInfo);
    }
}
