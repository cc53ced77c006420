/*
 * Holds HTTP status codes as strings and their matching human-readable messages in two nested
 * constant classes, plus unmodifiable lists that group the success codes and the error codes.
 * Nothing is computed beyond building those two lists once when ResponseCodes is initialized.
 */
package com.vmware.vdi.rest.common.utils;

import java.util.List;

public class HTTPResponses {

    /**
     * Private and throwing, so no instance can be made even through reflection; both nested
     * classes repeat the same guard.
     */
    private HTTPResponses(){
        throw new IllegalStateException("HTTPResponses is utility class");
    }

    /**
     * RESPONSES
     */
    public static class ResponseCodes {

        /**
         * Constructor set as private as the class only hold static resources
         */
        private ResponseCodes(){
            throw new IllegalStateException("ResponseCodes is utility class");
        }

        /**
         * Success Responses
         */
        public final static String OK = "200";
        public final static String CREATED = "201";
        public final static String NO_CONTENT = "204";
        /**
         * List of Success Response Codes
         */
        public final static List<String> SUCCESS_RESPONSE_CODES = List.of(OK, CREATED, NO_CONTENT);

        /**
         * Error Responses
         */
        public final static String BAD_REQUEST = "400";
        public final static String UNAUTHENTICATED = "401";
        public final static String FORBIDDEN = "403";
        public final static String NOT_FOUND = "404";
        public final static String CONFLICT = "409";
        public final static String INTERNAL_SERVER_ERROR = "500";
        /**
         * Declared after 500 yet included, last, in ERROR_RESPONSE_CODES. List.of makes both code
         * lists unmodifiable, so a new code must also be added to the matching list here.
         */
        public static final String TOO_MANY_REQUESTS = "429";

        /**
         * List of Error Response Codes
         */
        public final static List<String> ERROR_RESPONSE_CODES = List.of(
                BAD_REQUEST, UNAUTHENTICATED, FORBIDDEN, NOT_FOUND, CONFLICT, INTERNAL_SERVER_ERROR,TOO_MANY_REQUESTS);
    }

    /**
     * RESPONSE_MESSAGES
     */
    public static class ResponseMessages {

        /**
         * Constructor set as private as the class only hold static resources
         */
        private ResponseMessages(){
            throw new IllegalStateException("ResponseMessages is utility class");
        }
        /**
         * Success Response Messages
         */
        public final static String OK = "OK";
        public final static String CREATED = "Created";
        public final static String NO_CONTENT = "No Content";

        /**
         * Error Response Messages
         */
        public final static String BAD_REQUEST = "Bad Request";
        /**
         * The 401 and 403 messages describe the cause, while the other messages mostly use the
         * standard reason phrase.
         */
        public final static String UNAUTHENTICATED = "User is not authenticated";
        public final static String FORBIDDEN = "Access to the resource is forbidden";
        public final static String NOT_FOUND = "Not Found";
        public final static String CONFLICT = "Conflict";
        /**
         * The conflict variants append " | "-separated detail segments to the base "Conflict"
         * text; the last variant joins the uninitialized and active-operation segments.
         */
        public final static String CONFLICT_CPA_UNINITIALIZED = "Conflict | CPA not initialized for the pod";

        /**
         * Message for the 429 code; since codes and messages are strings, compare them with equals
         * rather than ==.
         */
        public final static String TOO_MANY_REQUESTS = "Too many requests";

        public final static String CONFLICT_CPA_INITIALIZED = "Conflict | CPA is initialized for the pod | An active Pod Federation operation is detected";
        public final static String CONFLICT_CPA_UNINITIALIZED_OR_ACTIVE_OPERATION = "Conflict | CPA not initialized for the pod | An active Pod Federation operation is detected";
        public final static String INTERNAL_SERVER_ERROR = "Internal Server Error";
        
    }
}
