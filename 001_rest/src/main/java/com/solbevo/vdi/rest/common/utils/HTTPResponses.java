/*
 * Groups HTTP status codes, kept as strings, and their message texts in two nested holder classes.
 * Neither holder, nor the outer class, can be instantiated. The codes are also gathered into fixed
 * lists of success and error codes.
 */
package com.solbevo.vdi.rest.common.utils;

import java.util.List;

public class HTTPResponses {

    /**
     * Throws so the outer class cannot be instantiated, even reflectively; the nested classes
     * guard themselves the same way.
     */
    private HTTPResponses(){
        throw new IllegalStateException(HTTPResponses.class.getSimpleName()+" is utility class");
    }

    public static class ResponseCodes {
        public static final String OK ="200";
        public static final String CREATED = "201";
        public static final String NO_CONTENT="204";
        public static final String BAD_REQUEST="400";
        public static final String UNAUTHENTICATED="401";
        public static final String FORBIDDEN="403";
        public static final String NOT_FOUND="404";
        public static final String CONFLICT="409";
        public static final String INTERNAL_SERVER_ERROR= "500";
        public static final String TOO_MANY_REQUESTS="429";

        private ResponseCodes(){
            throw new IllegalStateException(ResponseCodes.class.getSimpleName()+" is utility class");
        }
        /**
         * List.of gives unmodifiable lists, so adding to them throws
         * UnsupportedOperationException. Only 200, 201 and 204 count as success.
         */
        public static final List<String> SUCCESS_RESPONSE_CODES = List.of(OK, CREATED, NO_CONTENT);

        /**
         * Holds the seven error codes in the order listed, with 429 after 500. A code absent from
         * both lists, such as 302, belongs to neither.
         */
        public static final List<String> ERROR_RESPONSE_CODES = List.of(
                BAD_REQUEST,
                UNAUTHENTICATED,
                FORBIDDEN,
                NOT_FOUND,
                CONFLICT,
                INTERNAL_SERVER_ERROR,
                TOO_MANY_REQUESTS
        );
    }

    /**
     * The Conflict variants join the base text and each condition with " | ", so all of them start
     * with "Conflict".
     */
    public static class ResponseMessages {
        public static final String OK = "OK";
        public static final String CREATED = "Created";
        public static final String NO_CONTENT = "No Content";
        public static final String BAD_REQUEST = "Bad Request";
        public static final String UNAUTHENTICATED = "User is not authenticated";
        public static final String FORBIDDEN = "Access to the resource is forbidden";
        public static final String NOT_FOUND = "Not Found";
        public static final String CONFLICT = "Conflict";
        public static final String CONFLICT_CPA_UNINITIALIZED = "Conflict | CPA not initialized for the pod";
        public static final String TOO_MANY_REQUESTS = "Too many requests";
        public static final String CONFLICT_CPA_INITIALIZED = "Conflict | CPA is initialized for the pod | An active Pod Federation operation is detected";
        public static final String CONFLICT_CPA_UNINITIALIZED_OR_ACTIVE_OPERATION = "Conflict | CPA not initialized for the pod | An active Pod Federation operation is detected";
        public static final String INTERNAL_SERVER_ERROR = "Internal Server Error";

        private ResponseMessages(){
            throw new IllegalStateException(ResponseMessages.class.getSimpleName()+" is utility class");
        }
    }
}
