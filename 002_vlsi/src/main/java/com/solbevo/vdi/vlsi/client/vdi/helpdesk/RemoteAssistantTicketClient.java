package com.solbevo.vdi.vlsi.client.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around the RemoteAssistantTicket bindings, following the same binding, prefix and
 * updates pattern as the other helpdesk clients.
 */
public class RemoteAssistantTicketClient {
    public static class RemoteAssistantTicketInfoClient {
        /**
         * Creates a new RemoteAssistantTicketInfo Vlsi binding.
         *
         * @return RemoteAssistantTicketInfo Vlsi binding.
         */
        public static com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket.RemoteAssistantTicketInfo create() {
            return new com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket.RemoteAssistantTicketInfo();
        }

        /**
         * Getters dereference this binding without a null check, so a client built around a null
         * binding throws when read.
         */
        private com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket.RemoteAssistantTicketInfo vlsi;
        private String prefix;
        private Map<String, Object> updates;

        /**
         * Constructs a RemoteAssistantTicketInfo Client passing null as updates and prefix arguments. RemoteAssistantTicketInfo Vlsi binding will be created.
         */
        public RemoteAssistantTicketInfoClient() {
            this(create(), null, null);
        }

        /**
         * Constructs a RemoteAssistantTicketInfo Client passing null as updates and prefix arguments.
         *
         * @param vlsi Vlsi binding.
         */
        public RemoteAssistantTicketInfoClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket.RemoteAssistantTicketInfo vlsi) {
            this(vlsi, null, null);
        }

        /**
         * Constructs a RemoteAssistantTicketInfo Client.
         *
         * @param vlsi Vlsi binding of the client.
         * @param prefix Prefix for implicated properties.
         * @param updates Map of updates that have been invoked for the object the client represents.
         */
        public RemoteAssistantTicketInfoClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket.RemoteAssistantTicketInfo vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            // A null prefix is stored as empty so that key building never produces the text
            // "null".
            this.prefix = prefix == null ? "" : prefix;
            // A supplied map is shared rather than copied; null gives this client its own empty
            // map.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Null is replaced by a new map, so the updates field is never null afterwards.
         */
        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Gets the VLSI binding of the RemoteAssistantTicketInfo Client.
         *
         * @return The VLSI binding of the RemoteAssistantTicketInfo Client.
         */
        public com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteAssistantTicket.RemoteAssistantTicketInfo getVlsi() {
            return vlsi;
        }

        /**
         * The RemoteAssistantTicketInfo property ticket.
         *
         * @return The property value.
         */
        public String getTicket() {
            // This client has no setters, so nothing here ever writes to the updates map.
            return vlsi.ticket;
        }

    }
}
