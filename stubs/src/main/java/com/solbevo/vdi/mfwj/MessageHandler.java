/*
 * Stand-in for the host's message framework client: sends a request to a named host service and
 * waits for its reply. The stand-in hosts no such services: every send answers
 * NO_SERVICE with the reply's Error and ErrorText set.
 */
package com.solbevo.vdi.mfwj;

import com.solbevo.vdi.logger.Logger;

public final class MessageHandler {

    /** The result of a send to a service that does not run here. */
    public static final int NO_SERVICE = 2;

    private static final Logger LOG = Logger.getLogger(MessageHandler.class);

    private MessageHandler() {
    }

    public static int SendMsg(String service, String operation, PropertyBag request, PropertyBag response) {
        LOG.debug("message {} to service {}: the service does not run on this stand-in", operation, service);
        if (response != null) {
            response.set("Error", Integer.toString(NO_SERVICE));
            response.set("ErrorText", "service " + service + " is not available");
        }
        return NO_SERVICE;
    }
}
