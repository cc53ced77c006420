/*
 * States an image management version can be in, each with an @ApiEnum description. The Status type
 * is used by the version create, update and info models.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Image Management Enums
 */
public interface ImageManagementVersionEnums {

    /**
     * Image Status.
     */
    @SuppressWarnings("squid:S115")
    enum Status {


        /**
         * The constants are declared in alphabetical order, so ordinal() follows that order, not
         * the sequence of states a version passes through.
         */
        @ApiEnum("Image management version is available for desktop pools/farms to be created.")
        AVAILABLE,

        @ApiEnum("Image management version has been deleted.")
        DELETED,

        @ApiEnum("Image management version is deploying VM on the selected pod.")
        DEPLOYING_VM,

        @ApiEnum("Image management version status when VM deployment is done for the selected pod.")
        DEPLOYMENT_DONE,

        @ApiEnum("Image management version has been disabled and no further pool operation can be done using the same.")
        DISABLED,

        @ApiEnum("Image management version creation has failed.")
        FAILED,

        @ApiEnum("Some of the image management asset creation in some of the virtual centers have failed.")
        PARTIALLY_AVAILABLE,

        @ApiEnum("Image management version is being published and specialized internally like installing agents etc.")
        PUBLISHING,

        @ApiEnum("Copying the specialized images across all virtual centers.")
        REPLICATING
    }
}
