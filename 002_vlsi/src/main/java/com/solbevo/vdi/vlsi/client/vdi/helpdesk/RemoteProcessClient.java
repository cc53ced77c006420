package com.solbevo.vdi.vlsi.client.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around the RemoteProcess bindings; the nested client exposes read-only access to one
 * binding.
 */
public class RemoteProcessClient {
    public static class RemoteProcessBaseClient {
        /**
         * Creates a new RemoteProcessBase Vlsi binding.
         *
         * @return RemoteProcessBase Vlsi binding.
         */
        public static com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess.RemoteProcessBase create() {
            return new com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess.RemoteProcessBase();
        }

        /**
         * Must not be null: every getter reads this binding directly.
         */
        private com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess.RemoteProcessBase vlsi;
        private String prefix;
        private Map<String, Object> updates;

        /**
         * Constructs a RemoteProcessBase Client passing null as updates and prefix arguments. RemoteProcessBase Vlsi binding will be created.
         */
        public RemoteProcessBaseClient() {
            this(create(), null, null);
        }

        /**
         * Constructs a RemoteProcessBase Client passing null as updates and prefix arguments.
         *
         * @param vlsi Vlsi binding.
         */
        public RemoteProcessBaseClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess.RemoteProcessBase vlsi) {
            this(vlsi, null, null);
        }

        /**
         * Constructs a RemoteProcessBase Client.
         *
         * @param vlsi Vlsi binding of the client.
         * @param prefix Prefix for implicated properties.
         * @param updates Map of updates that have been invoked for the object the client represents.
         */
        public RemoteProcessBaseClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess.RemoteProcessBase vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            // Normalised to empty for the same reason as the other clients, although no setter
            // here builds keys from it.
            this.prefix = prefix == null ? "" : prefix;
            // A caller's map is kept by reference; null gives this client a private map.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Kept for symmetry with the clients that do have setters; with no setters in this class
         * the map is never written to.
         */
        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Gets the VLSI binding of the RemoteProcessBase Client.
         *
         * @return The VLSI binding of the RemoteProcessBase Client.
         */
        public com.solbevo.vdi.vlsi.binding.vdi.helpdesk.RemoteProcess.RemoteProcessBase getVlsi() {
            return vlsi;
        }

        /**
         * The RemoteProcessBase property processId.
         *
         * @return The property value.
         */
        public long getProcessId() {
            // Returned as a primitive long, so this getter cannot return null.
            return vlsi.processId;
        }

        /**
         * The RemoteProcessBase property createTime.
         *
         * @return The property value.
         */
        public long getCreateTime() {
            // A primitive long like processId; its unit and epoch are whatever the binding holds,
            // and nothing here converts it.
            return vlsi.createTime;
        }

        /**
         * The RemoteProcessBase property name.
         *
         * @return The property value.
         */
        public String getName() {
            return vlsi.name;
        }

    }
}
