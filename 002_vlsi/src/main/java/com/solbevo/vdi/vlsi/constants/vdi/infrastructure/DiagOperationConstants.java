package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

/**
 * Constants for DiagUtils operations
 */
public class DiagOperationConstants {

    /**
     * Status of a Diagnostic Operation
     */
    public static class DiagOpStatus {
        /**
         * There are only two outcomes, with no in-progress value.
         */
        public static final String SUCCESS = "SUCCESS";

        public static final String ERROR = "ERROR";

    }

}
