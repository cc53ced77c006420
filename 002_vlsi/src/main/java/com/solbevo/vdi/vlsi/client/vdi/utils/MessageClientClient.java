/*
 * Wraps a message-client info binding object in a read-only editor. No method here writes to the
 * updates map, so the prefix and map only mirror the other editors' constructors. Its one
 * non-trivial getter copies the certificate strings into a new unmodifiable list on each call.
 */
package com.solbevo.vdi.vlsi.client.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.MessageClientId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.MessageClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageClientClient {
    public static class MessageClientInfoClient {
        private MessageClient.MessageClientInfo vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public MessageClientInfoClient() {
            this(create(), null, null);
        }

        public MessageClientInfoClient(final MessageClient.MessageClientInfo vlsi) {
            this(vlsi, null, null);
        }

        public MessageClientInfoClient(final MessageClient.MessageClientInfo vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static MessageClient.MessageClientInfo create() {
            return new MessageClient.MessageClientInfo();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public MessageClient.MessageClientInfo getVlsi() {
            return this.vlsi;
        }
        public MessageClientId getId() {
            return this.vlsi.id;
        }
        public String getClientType() {
            return this.vlsi.clientType;
        }
        public List<String> getPemCertificates() {
            // A missing certificate set is reported as an empty list, never null, so callers can
            // iterate without a check.
            if (this.vlsi.pemCertificates == null) {
                return Collections.emptyList();
            }
            // A fresh copy is built on each call, so two calls return distinct lists with equal
            // contents.
            List<String> list = new ArrayList();
            for (String s : this.vlsi.pemCertificates) {
                list.add(s);
            }
            // Any attempt to change the returned list throws UnsupportedOperationException, and
            // the wrapped object cannot be altered through it.
            return Collections.unmodifiableList(list);
        }

    }

}
