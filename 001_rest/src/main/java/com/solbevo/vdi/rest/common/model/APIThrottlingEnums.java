package com.solbevo.vdi.rest.common.model;

import java.util.Arrays;

/**
 * Enums of the API throttling rules kept in the directory.
 */
public interface APIThrottlingEnums {

    /**
     * HTTP method of a throttled endpoint, stored in the directory as its number.
     */
    enum HttpMethod {
        /**
         * These numbers are what the directory stores, so changing one changes how stored rules
         * are read.
         */
        GET(0),
        POST(1),
        PUT(2),
        DELETE(3),
        PATCH(4);

        private final int value;

        HttpMethod(int value) {
            this.value = value;
        }

        /** The method stored under this number, or null. */
        public static HttpMethod getValueOf(Integer value) {
            // A null or unknown number gives null. For example, 2 gives PUT and 7 gives null.
            return Arrays.stream(values()).filter(method -> value != null && method.value == value)
                    .findFirst().orElse(null);
        }
    }
}
