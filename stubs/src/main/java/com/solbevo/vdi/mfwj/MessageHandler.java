/*
 * Stand-in for the host's message framework client: sends a request to a named host service and
 * waits for its reply. Host stand-ins register the services they play; a send to any other
 * service answers NO_SERVICE with the reply's Error and ErrorText set.
 */
package com.solbevo.vdi.mfwj;

import com.solbevo.vdi.logger.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageHandler {

    /** A host service that answers messages. */
    public interface Service {
        int handle(String operation, PropertyBag request, PropertyBag response);
    }

    /** The result of a send to a service that does not run here. */
    public static final int NO_SERVICE = 2;

    private static final Logger LOG = Logger.getLogger(MessageHandler.class);
    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<>();

    static {
        // the lifecycle manager of this server answers on the message framework
        com.solbevo.vdi.lifecyclemanager.LifecycleManagerService.register();
    }

    private MessageHandler() {
    }

    public static void register(String service, Service handler) {
        SERVICES.put(service.toLowerCase(), handler);
    }

    public static int SendMsg(String service, String operation, PropertyBag request, PropertyBag response) {
        Service handler = SERVICES.get(service.toLowerCase());
        if (handler != null) {
            return handler.handle(operation, request, response == null ? new PropertyBag() : response);
        }
        LOG.debug("message {} to service {}: the service does not run on this stand-in", operation, service);
        if (response != null) {
            response.set("Error", Integer.toString(NO_SERVICE));
            response.set("ErrorText", "service " + service + " is not available");
        }
        return NO_SERVICE;
    }
}
