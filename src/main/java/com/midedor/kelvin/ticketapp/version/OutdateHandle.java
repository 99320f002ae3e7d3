package com.midedor.kelvin.ticketapp.version;

/**
 * Each constant carries an integer code; fromCode maps codes to constants, and the declaration
 * order does not follow the codes.
 */
public enum OutdateHandle {

    DO_NOTHING(2),

    FORCE_UPDATE(1),

    SUGGEST_UPDATE(3),

    FORCE_STOP_APP(4);

    private int code;

    private OutdateHandle(int code) {
        this.code = code;
    }

    /**
     * Convert integer code to OutdateHandle.
     *
     * @param code the integer code.
     * @return OutdateHandle instance.
     */
    public static OutdateHandle fromCode(int code) {
        // Linear search over the four constants.
        for (OutdateHandle h: OutdateHandle.values()) {
            if (h.code == code) {
                return h;
            }
        }

        // Unknown codes fall back to FORCE_STOP_APP.
        return FORCE_STOP_APP;
    }
}
