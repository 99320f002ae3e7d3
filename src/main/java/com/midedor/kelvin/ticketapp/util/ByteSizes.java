package com.midedor.kelvin.ticketapp.util;

/**
 * Byte size constants.
 */
public final class ByteSizes {

    /**
     * The byte unit.
     */
    public static enum ByteUnit {

        /**
         * K-bytes.
         */
        KB(1024),

        /**
         * M-bytes.
         */
        MB(KB.bytes * 1024);

        /**
         * Size of one unit in bytes: KB is 1024 and MB is 1024 * 1024 = 1048576.
         */
        public int bytes;

        private ByteUnit(int bytes) {
            this.bytes = bytes;
        }
    }
}
