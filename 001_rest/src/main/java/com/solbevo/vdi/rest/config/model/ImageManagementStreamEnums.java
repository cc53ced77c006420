/*
 * Two enum sets for image management streams: Status gives the state a stream is in, and Source
 * tells where its image came from. Each constant carries its own @ApiEnum text. Both types are
 * used as field types by the stream info and update models.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Image Management Stream Enums
 */
public interface ImageManagementStreamEnums {

    /**
     * Image Management Stream Status
     */
    @SuppressWarnings("squid:S115")
    enum Status {
        /**
         * The usable field's description in the stream info model names AVAILABLE and
         * PARTIALLY_AVAILABLE as the states in which a stream can be used in a pool or farm.
         */
        @ApiEnum("Image management stream is available for desktop pools/farms to be created.")
        AVAILABLE,

        @ApiEnum("Image management stream is deleted.")
        DELETED,

        @ApiEnum("Image management stream is disabled and no further desktop pools/farms can be created using the same.")
        DISABLED,

        @ApiEnum("Image management stream creation has failed.")
        FAILED,

        @ApiEnum("Image management stream creation is in progress.")
        IN_PROGRESS,

        @ApiEnum("Image management version for this stream could not be created in one or more environments.")
        PARTIALLY_AVAILABLE,

        @ApiEnum("Image management stream is in pending state.")
        PENDING
    }

    /**
     * Image Management Stream Source
     */
    @SuppressWarnings("squid:S115")
    enum Source {
        @ApiEnum("Image management stream is copied from another stream.")
        COPIED_FROM_STREAM,

        @ApiEnum("Image management stream is copied from a version.")
        COPIED_FROM_VERSION,

        @ApiEnum("Image management stream is from market place.")
        MARKET_PLACE,

        @ApiEnum("Image management stream is uploaded.")
        UPLOADED
    }
}
