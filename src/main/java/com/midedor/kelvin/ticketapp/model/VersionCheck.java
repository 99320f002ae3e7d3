package com.midedor.kelvin.ticketapp.model;

import java.util.List;

/**
 * Holds a version number and the rules that decide what happens to older app versions.
 */
public class VersionCheck {
    @com.a.a.a.b(a = "ver")
    public int                  version;

    /**
     * Rule order is not guaranteed; VersionRuleComparator sorts it by threshold.
     */
    @com.a.a.a.b(a = "handle")
    public List<VersionRule>    handles;

    public static final class VersionRule {
        /**
         * Inclusive upper bound: a rule with 5 matches versions 5 and below.
         */
        @com.a.a.a.b(a = "less_than_or_equal_to_ver")
        public int             lessThanOrEqualToVer;

        @com.a.a.a.b(a = "outdate_handle")
        public int             outdateHandle;

        /**
         * When true, the default text is shown rather than newMsg.
         */
        @com.a.a.a.b(a = "use_default_msg")
        public boolean         useDefaultMsg;

        @com.a.a.a.b(a = "new_msg")
        public LocalizedText   newMsg;

        @com.a.a.a.b(a = "new_link")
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
