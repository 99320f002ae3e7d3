/*
 * Sorts VersionCheck rules ascending by their lessThanOrEqualToVer threshold; for example,
 * thresholds 5 and 3 compare as 1, and equal thresholds compare as 0. Both arguments are cast to
 * VersionRule, so any other type throws ClassCastException.
 */
package com.midedor.kelvin.ticketapp.model;

import java.util.Comparator;

public final class VersionRuleComparator implements Comparator {
    final VersionCheck  versionCheck;

    public VersionRuleComparator(VersionCheck versionCheck) {
        this.versionCheck = versionCheck;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        VersionCheck.VersionRule a = (VersionCheck.VersionRule) lhs;
        VersionCheck.VersionRule b = (VersionCheck.VersionRule) rhs;

        if (a.lessThanOrEqualToVer < b.lessThanOrEqualToVer) {
            return -1;
        } else if (a.lessThanOrEqualToVer > b.lessThanOrEqualToVer) {
            return 1;
        } else {
            return 0;
        }
    }
}
