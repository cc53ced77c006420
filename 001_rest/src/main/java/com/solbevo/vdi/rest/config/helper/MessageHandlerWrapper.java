package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.mfwj.MessageHandler;
import com.solbevo.vdi.mfwj.PropertyBag;

import org.springframework.stereotype.Component;

/**
 * Wrapper component for MFW MessageHandler.
 * This wrapper delegates to the static MessageHandler.SendMsg method.
 */
@Component
public class MessageHandlerWrapper {

    /**
     * Response code indicating the message was successfully processed.
     */
    public static final int MSG_OK = 0;

    /**
     * Sends a message to the specified service using MFW message handler.
     *
     * @param service the MFW service (queue) name
     * @param operation the operation entrypoint
     * @param request the request property bag
     * @param response the response property bag
     * @return the response code from MFW
     */
    public int sendMsg(
            String service,
            String operation,
            PropertyBag request,
            PropertyBag response) {
        // This delegates to the static call with nothing added, which lets callers replace it in
        // tests through injection. Success is the code MSG_OK (0).
        return MessageHandler.SendMsg(service, operation, request, response);
    }
}
