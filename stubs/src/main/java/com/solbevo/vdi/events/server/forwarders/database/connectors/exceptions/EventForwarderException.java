/*
 * Stand-in for the host's failure to prepare the event database.
 */
package com.solbevo.vdi.events.server.forwarders.database.connectors.exceptions;

public class EventForwarderException extends Exception {

    public EventForwarderException(String message, Throwable cause) {
        super(message, cause);
    }
}
