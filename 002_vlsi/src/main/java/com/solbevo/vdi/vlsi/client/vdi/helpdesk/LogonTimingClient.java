package com.solbevo.vdi.vlsi.client.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around the LogonTiming bindings; each nested client edits one binding in place and logs
 * its changes into a shared updates map.
 */
public class LogonTimingClient {
    public static class LogonSegmentRecordClient {
        /**
         * Creates a new LogonSegmentRecord Vlsi binding.
         *
         * @return LogonSegmentRecord Vlsi binding.
         */
        public static com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming.LogonSegmentRecord create() {
            return new com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming.LogonSegmentRecord();
        }

        /**
         * Getters read this binding directly, so it must not be null even though the
         * three-argument constructor accepts null without checking.
         */
        private com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming.LogonSegmentRecord vlsi;
        private String prefix;
        /**
         * Keys are prefix plus property name; the values are what each setter last wrote.
         */
        private Map<String, Object> updates;

        /**
         * Constructs a LogonSegmentRecord Client passing null as updates and prefix arguments. LogonSegmentRecord Vlsi binding will be created.
         */
        public LogonSegmentRecordClient() {
            this(create(), null, null);
        }

        /**
         * Constructs a LogonSegmentRecord Client passing null as updates and prefix arguments.
         *
         * @param vlsi Vlsi binding.
         */
        public LogonSegmentRecordClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming.LogonSegmentRecord vlsi) {
            this(vlsi, null, null);
        }

        /**
         * Constructs a LogonSegmentRecord Client.
         *
         * @param vlsi Vlsi binding of the client.
         * @param prefix Prefix for implicated properties.
         * @param updates Map of updates that have been invoked for the object the client represents.
         */
        public LogonSegmentRecordClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming.LogonSegmentRecord vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            // A null prefix becomes empty, so keys are then just the property name, for example
            // "logonSegmentData".
            this.prefix = prefix == null ? "" : prefix;
            // A caller's map is used as given rather than copied, so several clients can record
            // into one map; null gives this client a private map.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Switches where later setters record; entries already written stay in the old map.
         */
        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Gets the VLSI binding of the LogonSegmentRecord Client.
         *
         * @return The VLSI binding of the LogonSegmentRecord Client.
         */
        public com.solbevo.vdi.vlsi.binding.vdi.helpdesk.LogonTiming.LogonSegmentRecord getVlsi() {
            return vlsi;
        }

        /**
         * The LogonSegmentRecord property logonSegmentData.
         *
         * @return The property value.
         */
        public String getLogonSegmentData() {
            return vlsi.logonSegmentData;
        }

        /**
         * Sets the value of LogonSegmentRecord property logonSegmentData.
         *
         * @param logonSegmentData New LogonSegmentRecord property logonSegmentData value.
         */
        public void setLogonSegmentData(String logonSegmentData) {
            vlsi.logonSegmentData = logonSegmentData;
            // The key includes the prefix, so with prefix "seg." the key is
            // "seg.logonSegmentData". Writing the same property again replaces the earlier entry,
            // so only the last value is kept.
            updates.put(prefix + "logonSegmentData", vlsi.logonSegmentData);
        }

    }
}
