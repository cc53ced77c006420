/*
 * Wraps a cluster key-info binding object in an editor whose two setters, key and keyId, write the
 * wrapped object and record each new value in an updates map under the prefix plus the field name.
 * A caller can pass in its own prefix and map so that these edits land in a map it already holds.
 */
package com.solbevo.vdi.vlsi.client.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.utils.Cluster;

import java.util.HashMap;
import java.util.Map;

public class ClusterClient {
    public static class KeyInfoClient {
        private Cluster.KeyInfo vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public KeyInfoClient() {
            this(create(), null, null);
        }

        public KeyInfoClient(final Cluster.KeyInfo vlsi) {
            this(vlsi, null, null);
        }

        public KeyInfoClient(final Cluster.KeyInfo vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            // With no map given, edits collect in a private map that only this editor sees.
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static Cluster.KeyInfo create() {
            return new Cluster.KeyInfo();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public Cluster.KeyInfo getVlsi() {
            return this.vlsi;
        }

        public String getKey() {
            return this.vlsi.key;
        }

        public void setKey(String key) {
            this.vlsi.key = key;
            // setKey("k") with prefix "" records "key" -> "k". Setting it again overwrites that
            // entry.
            this.updates.put(this.prefix + "key", this.vlsi.key);
        }

        public String getKeyId() {
            return this.vlsi.keyId;
        }

        public void setKeyId(String keyId) {
            this.vlsi.keyId = keyId;
            // keyId is recorded under its own key, independent of key.
            this.updates.put(this.prefix + "keyId", this.vlsi.keyId);
        }
    }
}
