/*
 * Wraps two certificate binding objects, a server spec and a view-composer spec with a vcId, in
 * small editors. Each setter changes a field on the wrapped object and, in the same step, records
 * the new value in an updates map under the prefix plus the field name. Getters only read the
 * wrapped object and never touch the map. The three-argument constructor lets an editor write into
 * a map and under a prefix that its caller supplies, so one map can collect edits made through
 * several editors.
 */
package com.solbevo.vdi.vlsi.client.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;

import java.util.HashMap;
import java.util.Map;

public class CertificateClient {
    public static class ServerSpecClient {
        /**
         * Wrapped binding object, kept by reference and not copied, so anyone holding the same
         * instance sees every setter's change.
         */
        private Certificate.ServerSpec vlsi;
        private String prefix;
        /**
         * Maps a field path to its new value. A second set of the same field overwrites the
         * earlier entry, so only the last value per key is kept.
         */
        private Map<String, Object> updates;

        public ServerSpecClient() {
            // Starts from a freshly built spec, with an empty prefix and a new private map.
            this(create(), null, null);
        }

        public ServerSpecClient(final Certificate.ServerSpec vlsi) {
            this(vlsi, null, null);
        }

        public ServerSpecClient(final Certificate.ServerSpec vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            // A null prefix becomes empty so keys are plain field names. With the prefix "base.",
            // setServerName would record "base.serverName".
            this.prefix = prefix == null ? "" : prefix;
            // A null map is replaced with a fresh one, so setters never need a null check.
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static Certificate.ServerSpec create() {
            return new Certificate.ServerSpec();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            // Replaces the map instead of merging into it. Entries recorded before the call stay
            // only in the old map.
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public Certificate.ServerSpec getVlsi() {
            return this.vlsi;
        }

        public String getServerName() {
            return this.vlsi.serverName;
        }

        public void setServerName(String serverName) {
            this.vlsi.serverName = serverName;
            // Records the value after assigning it, so the map and the object agree. A null
            // serverName is recorded as a null value and still counts as a change.
            this.updates.put(this.prefix + "serverName", this.vlsi.serverName);
        }

        public int getPort() {
            return this.vlsi.port;
        }

        public void setPort(int port) {
            this.vlsi.port = port;
            // The int is boxed into the Object-valued map. setPort(443) records "port" -> 443, and
            // calling it again with 443 records it again even though nothing changed.
            this.updates.put(this.prefix + "port", this.vlsi.port);
        }

        public boolean getUseSSL() {
            return this.vlsi.useSSL;
        }

        public void setUseSSL(boolean useSSL) {
            this.vlsi.useSSL = useSSL;
            this.updates.put(this.prefix + "useSSL", this.vlsi.useSSL);
        }

        public String getUserName() {
            return this.vlsi.userName;
        }

        public void setUserName(String userName) {
            this.vlsi.userName = userName;
            this.updates.put(this.prefix + "userName", this.vlsi.userName);
        }

        public SecureString getPassword() {
            return this.vlsi.password;
        }

        public void setPassword(SecureString password) {
            this.vlsi.password = password;
            // The same SecureString reference is stored in both the object and the map.
            this.updates.put(this.prefix + "password", this.vlsi.password);
        }

        public String getServerType() {
            return this.vlsi.serverType;
        }

        public void setServerType(String serverType) {
            this.vlsi.serverType = serverType;
            this.updates.put(this.prefix + "serverType", this.vlsi.serverType);
        }
    }
    /**
     * Same record-on-set editor for the view-composer spec, which holds only a vcId and a port.
     */
    @Deprecated
    public static class ViewComposerWithVCSpecClient {
        private Certificate.ViewComposerWithVCSpec vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public ViewComposerWithVCSpecClient() {
            this(create(), null, null);
        }

        public ViewComposerWithVCSpecClient(final Certificate.ViewComposerWithVCSpec vlsi) {
            this(vlsi, null, null);
        }

        public ViewComposerWithVCSpecClient(final Certificate.ViewComposerWithVCSpec vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            // Defaults match ServerSpecClient: empty prefix and a private map when none is given.
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static Certificate.ViewComposerWithVCSpec create() {
            return new Certificate.ViewComposerWithVCSpec();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public Certificate.ViewComposerWithVCSpec getVlsi() {
            return this.vlsi;
        }

        public VirtualCenterId getVcId() {
            return this.vlsi.vcId;
        }

        public void setVcId(VirtualCenterId vcId) {
            this.vlsi.vcId = vcId;
            // Records the VirtualCenterId object itself under prefix plus "vcId".
            this.updates.put(this.prefix + "vcId", this.vlsi.vcId);
        }

        public int getPort() {
            return this.vlsi.port;
        }

        public void setPort(int port) {
            this.vlsi.port = port;
            this.updates.put(this.prefix + "port", this.vlsi.port);
        }
    }
}
