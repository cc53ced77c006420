/*
 * Provides client-side helpers for reading and changing certificate SSO connectors through a
 * CertificateSSOConnector binding. The static read and update methods either take that binding
 * directly or get it from a Connection, then delegate. The nested Info, Spec and Data wrapper
 * classes each hold a raw binding object, a key prefix and an updates map. Each setter writes the
 * raw field and records a prefixed key with the new value in the map. A Data wrapper created by a
 * parent shares the parent's map under the prefix "data.", so one update call sends changes from
 * both levels as MapEntry pairs.
 */
package com.solbevo.vdi.vlsi.client.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOConnectorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.CertificateSSOEnrollmentServerId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CertificateSSOConnector;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CertificateSSOConnector.CertificateSSOConnectorData;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CertificateSSOConnector.CertificateSSOConnectorInfo;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CertificateSSOConnector.CertificateSSOConnectorSpec;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.client.Connection;
import com.solbevo.vdi.vlsi.client.utils.ClientUtils;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stateless entry point: each overload that takes a Connection looks up the binding and calls the
 * overload that takes the binding.
 */
public class CertificateSSOConnectorClient {
    /**
     * Reads the CertificateSSOConnector information based on a given ID.
     * @param bn The CertificateSSOConnector BN
     * @param id The ID of the CertificateSSOConnector to be read
     * @return The CertificateSSOConnectorInfo object of the CertificateSSOConnector, or null if not found
     */
    public static CertificateSSOConnectorInfoClient read(CertificateSSOConnector bn, CertificateSSOConnectorId id) {
        // A missing connector comes back as null from the binding, and then no wrapper is built.
        CertificateSSOConnectorInfo vlsi = bn.get(id);
        if (vlsi == null) {
            return null;
        }
        return new CertificateSSOConnectorInfoClient(vlsi);
    }

    /**
     * Reads the CertificateSSOConnector information based on a given ID.
     * @param conn A valid connection to the VDI API
     * @param id The ID of the CertificateSSOConnector to be read
     * @return The CertificateSSOConnectorInfo object of the CertificateSSOConnector, or null if not found
     */
    public static CertificateSSOConnectorInfoClient read(Connection conn, CertificateSSOConnectorId id) {
        // Looks up the binding by its class on every call; nothing is cached between calls.
        final CertificateSSOConnector bn = conn.get(CertificateSSOConnector.class);
        return read(bn, id);
    }

    /**
     * Updates the CertificateSSOConnector information
     * @param bn The CertificateSSOConnector BN
     * @param info The CertificateSSOConnectorInfo with the fields to update
     */
    public static void update(CertificateSSOConnector bn, CertificateSSOConnectorInfoClient info) {
        // When no setter has run, the map is empty and no remote call is made.
        if (!info.updates.isEmpty()) {
            // The recorded key/value pairs are converted to the array form that the binding's
            // update takes.
            final MapEntry[] updates = ClientUtils.getUpdates(info.updates);
            // The map is not cleared afterwards, so calling update again on the same wrapper sends
            // the same keys again.
            bn.update(info.vlsi.id, updates);
        }
    }

    /**
     * Updates the CertificateSSOConnector information
     * @param conn A valid connection to the VDI API
     * @param info The CertificateSSOConnectorInfo with the fields to update
     */
    public static void update(Connection conn, CertificateSSOConnectorInfoClient info) {
        final CertificateSSOConnector bn = conn.get(CertificateSSOConnector.class);
        update(bn, info);
    }

    /**
     * Updates a single property of the CertificateSSOConnector
     * @param bn The CertificateSSOConnector BN
     * @param id The ID of the CertificateSSOConnector to be updated
     * @param p The property to update
     * @param value The new value of the property
     * @param <T> The proper type for the property
     */
    public static <T> void update(CertificateSSOConnector bn, CertificateSSOConnectorId id, CName<T> p, T value) {
        // Sends exactly one entry keyed by the property's cname, without touching any wrapper's
        // updates map. The CName type parameter ties the value's type to the property at compile
        // time.
        bn.update(id, new MapEntry[]{new MapEntry(p.cname(), value)});
    }

    /**
     * Updates a single property of the CertificateSSOConnector
     * @param conn A valid connection to the VDI API
     * @param id The ID of the CertificateSSOConnector to be updated
     * @param p The property to update
     * @param value The new value of the property
     * @param <T> The proper type for the property
     */
    public static <T> void update(Connection conn, CertificateSSOConnectorId id, CName<T> p, T value) {
        final CertificateSSOConnector bn = conn.get(CertificateSSOConnector.class);
        update(bn, id, p, value);
    }

    /**
     * Wraps one connector info object. Reads come from the raw object, and writes are also
     * recorded for a later update call.
     */
    public static class CertificateSSOConnectorInfoClient {
        private CertificateSSOConnectorInfo vlsi;
        /**
         * Prepended to each recorded key; it is empty for a top-level wrapper.
         */
        private String prefix;
        /**
         * May be shared with a parent or child wrapper, so a change made through any of them lands
         * in the same map.
         */
        private Map<String, Object> updates;
        /**
         * Cached by getData so that repeated calls return the same child wrapper.
         */
        private CertificateSSOConnectorDataClient wrappedData = null;

        public CertificateSSOConnectorInfoClient(CertificateSSOConnectorInfo vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            // A null prefix becomes "" and a null map becomes a new HashMap. Passing an existing
            // map makes this wrapper record into that map.
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public CertificateSSOConnectorInfoClient(CertificateSSOConnectorInfo vlsi) {
            this(vlsi, null, null);
        }

        public CertificateSSOConnectorInfoClient() {
            // Starts from a fresh info object whose data is already populated, so getData returns
            // a wrapper rather than null.
            this(CertificateSSOConnectorInfoClient.create(), null, null);
        }

        public static CertificateSSOConnectorInfo create() {
            CertificateSSOConnectorInfo vlsi = new CertificateSSOConnectorInfo();
            // The data starts with enabled set to DEFAULT_ENABLED and every other field unset.
            vlsi.data = CertificateSSOConnectorDataClient.create();
            return vlsi;
        }

        /**
         * Gives a local object carrying only an id, so changes can be recorded and sent with
         * update without first reading the connector.
         */
        public CertificateSSOConnectorInfoClient(CertificateSSOConnectorId id) {
            this();
            this.vlsi.id = id;
        }

        public void setUpdates(Map<String, Object> updates) {
            // Replaces the map that later setters record into. A data wrapper already cached by
            // getData keeps the map it was given.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public CertificateSSOConnectorInfo getVlsi() {
            return vlsi;
        }

        /**
         * Updates this CertificateSSOConnector info object
         * @param bn The CertificateSSOConnector BN
         */
        public void update(CertificateSSOConnector bn) {
            CertificateSSOConnectorClient.update(bn, this);
        }

        /**
         * Updates this CertificateSSOConnector info object
         * @param conn A valid connection to the VDI API
         */
        public void update(Connection conn) {
            CertificateSSOConnectorClient.update(conn, this);
        }

        public CertificateSSOConnectorId getId() {
            return vlsi.id;
        }

        public CertificateSSOConnectorDataClient getData() {
            // When the raw object has no data, no wrapper is created, and null is returned.
            if (vlsi.data == null) {
                return null;
            }
            if (wrappedData == null) {
                // The child gets this wrapper's map and the prefix plus "data.". With an empty
                // prefix, setDisplayName on the child records the key "data.displayName".
                wrappedData = new CertificateSSOConnectorDataClient(vlsi.data, prefix + "data.", updates);
            }
            return wrappedData;
        }

        public void setData(CertificateSSOConnectorData data) {
            // Records the whole data object under the key "data" instead of recording per-field
            // keys.
            vlsi.data = data;
            this.updates.put(prefix + "data", vlsi.data);
        }

        public void setDataClient(CertificateSSOConnectorDataClient data) {
            // Adopts the given wrapper's raw data, records it under "data", and then points that
            // wrapper at this map so its later setters also record here.
            vlsi.data = data.getVlsi();
            this.updates.put(prefix + "data", vlsi.data);
            wrappedData = data;
            wrappedData.setUpdates(updates);
        }

        public String getRefId() {
            return vlsi.refId;
        }
    }

    /**
     * Same structure as the info wrapper, but for the spec object. It has no id and no update
     * methods, so its recorded changes are only read by whoever holds its map.
     */
    public static class CertificateSSOConnectorSpecClient {
        private CertificateSSOConnectorSpec vlsi;
        private String prefix;
        private Map<String, Object> updates;
        private CertificateSSOConnectorDataClient wrappedData = null;

        public CertificateSSOConnectorSpecClient(CertificateSSOConnectorSpec vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public CertificateSSOConnectorSpecClient(CertificateSSOConnectorSpec vlsi) {
            this(vlsi, null, null);
        }

        public CertificateSSOConnectorSpecClient() {
            this(CertificateSSOConnectorSpecClient.create(), null, null);
        }

        /**
         * Like the info create, the spec starts with a default data object.
         */
        public static CertificateSSOConnectorSpec create() {
            CertificateSSOConnectorSpec vlsi = new CertificateSSOConnectorSpec();
            vlsi.data = CertificateSSOConnectorDataClient.create();
            return vlsi;
        }

        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public CertificateSSOConnectorSpec getVlsi() {
            return vlsi;
        }

        public CertificateSSOConnectorDataClient getData() {
            if (vlsi.data == null) {
                return null;
            }
            if (wrappedData == null) {
                // Builds the child with the prefix plus "data." and the shared map, just as the
                // info wrapper does.
                wrappedData = new CertificateSSOConnectorDataClient(vlsi.data, prefix + "data.", updates);
            }
            return wrappedData;
        }

        public void setData(CertificateSSOConnectorData data) {
            vlsi.data = data;
            this.updates.put(prefix + "data", vlsi.data);
        }

        public void setDataClient(CertificateSSOConnectorDataClient data) {
            vlsi.data = data.getVlsi();
            this.updates.put(prefix + "data", vlsi.data);
            wrappedData = data;
            wrappedData.setUpdates(updates);
        }
    }


    /**
     * Leaf wrapper for connector data. Each setter updates the raw field first and then records
     * the same value under the prefix plus the field name.
     */
    public static class CertificateSSOConnectorDataClient {
        private CertificateSSOConnectorData vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public CertificateSSOConnectorDataClient(CertificateSSOConnectorData vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            // When this wrapper is built by a parent, this is the parent's map, so keys it records
            // become part of the parent's update.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public CertificateSSOConnectorDataClient(CertificateSSOConnectorData vlsi) {
            this(vlsi, null, null);
        }

        public CertificateSSOConnectorDataClient() {
            this(CertificateSSOConnectorDataClient.create(), null, null);
        }

        public static CertificateSSOConnectorData create() {
            CertificateSSOConnectorData vlsi = new CertificateSSOConnectorData();
            // New data objects start enabled unless a caller changes this.
            vlsi.enabled = DEFAULT_ENABLED;
            return vlsi;
        }

        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public CertificateSSOConnectorData getVlsi() {
            return vlsi;
        }

        public String getDisplayName() {
            return vlsi.displayName;
        }

        public void setDisplayName(String displayName) {
            this.vlsi.displayName = displayName;
            this.updates.put(prefix + "displayName", this.vlsi.displayName);
        }

        public String getDescription() {
            return vlsi.description;
        }

        public void setDescription(String description) {
            this.vlsi.description = description;
            this.updates.put(prefix + "description", this.vlsi.description);
        }

        public boolean getEnabled() {
            return vlsi.enabled;
        }

        /**
         * The boolean is autoboxed when it is stored in the map.
         */
        public void setEnabled(boolean enabled) {
            this.vlsi.enabled = enabled;
            this.updates.put(prefix + "enabled", this.vlsi.enabled);
        }

        public CertificateSSOEnrollmentServerId getPrimaryEnrollmentServer() {
            return vlsi.primaryEnrollmentServer;
        }

        public void setPrimaryEnrollmentServer(CertificateSSOEnrollmentServerId primaryEnrollmentServer) {
            this.vlsi.primaryEnrollmentServer = primaryEnrollmentServer;
            this.updates.put(prefix + "primaryEnrollmentServer", this.vlsi.primaryEnrollmentServer);
        }

        public CertificateSSOEnrollmentServerId getSecondaryEnrollmentServer() {
            return vlsi.secondaryEnrollmentServer;
        }

        public void setSecondaryEnrollmentServer(CertificateSSOEnrollmentServerId secondaryEnrollmentServer) {
            this.vlsi.secondaryEnrollmentServer = secondaryEnrollmentServer;
            this.updates.put(prefix + "secondaryEnrollmentServer", this.vlsi.secondaryEnrollmentServer);
        }

        /**
         * Domain has only a getter here, so no wrapper method records a change to it.
         */
        public ADDomainId getDomain() {
            return vlsi.domain;
        }

        public String getTemplateName() {
            return vlsi.templateName;
        }

        public void setTemplateName(String templateName) {
            this.vlsi.templateName = templateName;
            this.updates.put(prefix + "templateName", this.vlsi.templateName);
        }

        public Set<String> getCertificateServerNames() {
            // A null array is reported as an empty set, so callers never get null.
            if (vlsi.certificateServerNames == null) {
                return Collections.emptySet();
            }
            // Copies the array into a new set, so editing the returned set cannot reach the raw
            // object. Duplicate names in the array collapse, so ["a","a"] gives a set of size 1.
            Set<String> out = new HashSet<>();
            for (String s : vlsi.certificateServerNames) {
                out.add(s);
            }
            // The copy is also made read-only, so calls such as add throw
            // UnsupportedOperationException.
            return Collections.unmodifiableSet(out);
        }

        public void setCertificateServerNames(Set<String> certificateServerNames) {
            // A null or empty set is stored as a null array, not a zero-length array.
            if (certificateServerNames == null || certificateServerNames.size() == 0) {
                this.vlsi.certificateServerNames = null;
            } else {
                // The array is sized to the set and filled in the set's iteration order. For
                // example, {"x","y"} gives a length-2 array, whose order depends on the set
                // implementation.
                this.vlsi.certificateServerNames = new String[certificateServerNames.size()];
                int idx = 0;
                for (String s : certificateServerNames) {
                    this.vlsi.certificateServerNames[idx] = s;
                    idx++;
                }
            }
            // Recorded in both branches, so clearing the names sends the key with a null value.
            this.updates.put(prefix + "certificateServerNames", this.vlsi.certificateServerNames);
        }

        /**
         * Read by create, so changing it changes the enabled state of every new data, info and
         * spec object built through these wrappers.
         */
        public static final boolean DEFAULT_ENABLED = true;
    }
}
