/*
 * Gson mapping for a version check reply: the current version number and a list of rules. Each
 * rule covers app versions at or below its threshold and carries a handling code, a flag for using
 * a default message, an optional localized message and a link. VersionRuleComparator orders these
 * rules by threshold.
 */
package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionCheck {
    @SerializedName("ver")
    public int                  version;

    /**
     * Null when the JSON has no handle key.
     */
    @SerializedName("handle")
    public List<VersionRule>    handles;

    public static final class VersionRule {
        @SerializedName("less_than_or_equal_to_ver")
        public int             lessThanOrEqualToVer;

        @SerializedName("outdate_handle")
        public int             outdateHandle;

        @SerializedName("use_default_msg")
        public boolean         useDefaultMsg;

        @SerializedName("new_msg")
        public LocalizedText   newMsg;

        @SerializedName("new_link")
        public String          newLink;

        @Override
        public final String toString() {
            return String.format("{lessThanOrEqualToVer: %1$s, outdateHandle: %2$s, useDefaultMsg: %3$s, newMsg: %4$s, newLink: %5$s}",
                                 this.lessThanOrEqualToVer, this.outdateHandle,
                                 this.useDefaultMsg,
                                 this.newMsg,
                                 this.newLink);
        }
    }
}
