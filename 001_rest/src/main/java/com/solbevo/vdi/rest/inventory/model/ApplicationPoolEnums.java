package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * This interface provides different enums related to an ApplicationPool.
 */
public interface ApplicationPoolEnums {

    /**
     * This enum represents supported file type by application.
     */
    enum OtherFileType {

        /**
         * URL scheme types.
         */
        @ApiEnum("URL scheme types supported by application.")
        URL,
        /**
         * Other file type schemes.
         */
        @ApiEnum("Other scheme types supported by application.")
        OTHER;

        /**
         * Get function.
         * @param type type
         * @return fileType
         */
        public static OtherFileType getValueOf(String type) {
            // Matches names ignoring case, so "url" gives URL. Any unrecognised value, and also
            // null, gives OTHER.
            return Arrays.stream(OtherFileType.values())
                    .filter(fileType -> fileType.name().equalsIgnoreCase(type))
                    .findFirst()
                    .orElse(OTHER);
        }
    }

    /**
     * This enum represents the source of the application.
     */
    enum Source {
        /**
         * Represent native application source
         */
        @ApiEnum("if the source of Application is from Desktop or Farms")
        NATIVE_APPS,
        /**
         * Represent App Volumes
         */
        @ApiEnum("if the source of Application is App Volume Manager")
        APP_VOLUMES;
        /**
         * Method to get the enum.
         * @param sourcetype sourcetype
         * @return source
         */
        public static Source getValueOf(String sourcetype) {
            // Matches names ignoring case; null or an unknown name gives NATIVE_APPS, so bad input
            // is never reported as an error.
            return Arrays.stream(Source.values())
                    .filter(source -> source.name().equalsIgnoreCase(sourcetype))
                    .findFirst()
                    .orElse(NATIVE_APPS);
        }
    }

    /**
     * This enum represents the multi-session mode for the application pool.
     */
    enum MultiSessionMode {

        /**
         * DISABLED - Multi-session is not supported for this application.
         */
        @ApiEnum("Multi-session is not supported for this application.")
        DISABLED,

        /**
         * ENABLED_DEFAULT_OFF - Multi-session is supported for this application but is disabled by default. The client would need
         * to explicitly request multi-session launch, if wanted. If a legacy client is used, this will always result in a
         * single-session application launch.
         */
        @ApiEnum("Multi-session is supported for this application but is disabled by default. The client would need "
                + "to explicitly request multi-session launch, if wanted. If a legacy client is used, this will always result in a "
                + "single-session application launch.")
        ENABLED_DEFAULT_OFF,

        /**
         * ENABLED_DEFAULT_ON - Multi-session mode is supported for this application and is enabled by default. The client can request
         * explicitly for single-session launch, if wanted. If a legacy client is used, this will always result in a multi-session
         * application launch.
         */
        @ApiEnum("Multi-session mode is supported for this application and is enabled by default. The client can request"
                + " explicitly for single-session launch, if wanted. If a legacy client is used, this will always result in a multi-session "
                + "application launch.")
        ENABLED_DEFAULT_ON,

        /**
         * ENABLED_ENFORCED - Multi-session is supported for this application and it is enforced. The client can not select to launch
         * this application as a single-session application.
         */
        @ApiEnum("Multi-session is supported for this application and it is enforced. The client can not select to launch this "
                + "application as a single-session application.")
        ENABLED_ENFORCED,

    }

    /**
     * DisplayProtocol enum.
     */
    enum DisplayProtocol {
        /**
         * BLAST
         */
        @ApiEnum("BLAST protocol.")
        BLAST,

        /**
         * PCOIP
         */
        @ApiEnum("PCoIP protocol.")
        PCOIP;

    }

    /**
     * Describes the application pool status.
     */
    enum ApplicationStatus {

        /**
         * AVAILABLE - The application is available in all machines of the desktop/farm.
         */
        @ApiEnum("The application is available in all machines of the desktop/farm.")
        AVAILABLE,

        /**
         * MISSING - The application is missing in one or more machines in the desktop/farm.
         */
        @ApiEnum("The application is missing in one or more machines in the desktop/farm.")
        MISSING,

        /**
         * UNAVAILABLE - Could happen in any of following cases:
         * <br>
         * 1) The application is missing in all the machines of the desktop/farm.
         * <br>
         * 2) Desktop/Farm does not have any provisioned machines.
         */
        @ApiEnum("Could happen in any of following cases:\n"
                + "1) The application is missing in all the machines of the desktop/farm. \n"
                + "2) Desktop/Farm does not have any provisioned machines.")
        UNAVAILABLE,

        /**
         * DISABLED - The desktop/farm is disabled and the application is disabled.
         */
        @ApiEnum("The desktop/farm is disabled and the application is disabled.")
        DISABLED,

    }
}
