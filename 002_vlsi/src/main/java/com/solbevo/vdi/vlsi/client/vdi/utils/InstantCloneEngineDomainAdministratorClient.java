/*
 * Reads, edits and writes back instant-clone engine domain administrator records through a
 * service, passed in directly or looked up from a Connection. read fetches an info record by id
 * and wraps it. The wrapper's setters change the wrapped object and record each change under a
 * dotted path in one updates map, which it shares with its nested base and namesData editors.
 * update sends that map, keyed by the record's own id, in one service call, and makes no call when
 * nothing was set. A single-field update skips the wrappers and sends one name/value entry. The
 * spec and site-info editors follow the same record-on-set pattern.
 */
package com.solbevo.vdi.vlsi.client.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.InstantCloneEngineDomainAdministratorId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.utils.InstantCloneEngineDomainAdministrator;
import com.solbevo.vdi.vlsi.client.Connection;
import com.solbevo.vdi.vlsi.client.utils.ClientUtils;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.HashMap;
import java.util.Map;

public class InstantCloneEngineDomainAdministratorClient {

    /**
     * Returns null, not an empty wrapper, when the service has nothing for the id, so callers must
     * check the result before using it.
     */
    public static InstantCloneEngineDomainAdministratorInfoClient read(InstantCloneEngineDomainAdministrator service, InstantCloneEngineDomainAdministratorId id) {
        InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo vlsi = service.get(id);
        if (vlsi == null) {
            return null;
        }
        return new InstantCloneEngineDomainAdministratorInfoClient(vlsi);
    }

    /**
     * Looks up the service by its interface class, then reads exactly as the service overload
     * does.
     */
    public static InstantCloneEngineDomainAdministratorInfoClient read(Connection connection, InstantCloneEngineDomainAdministratorId id) {
        return read(connection.get(InstantCloneEngineDomainAdministrator.class), id);
    }

    /**
     * Sends only what setters recorded, converted by ClientUtils.getUpdates. pojo.vlsi.id names
     * the target record, so it must be set first, by read or by the id constructor. The map is not
     * cleared afterwards, so a second call resends the same entries.
     */
    public static void update(InstantCloneEngineDomainAdministrator service, InstantCloneEngineDomainAdministratorInfoClient pojo) {
        // An empty map means no setter ran, so the service is not called at all.
        if (!pojo.updates.isEmpty()) {
            service.update(pojo.vlsi.id, ClientUtils.getUpdates(pojo.updates));
        }
    }

    public static void update(Connection connection, InstantCloneEngineDomainAdministratorInfoClient pojo) {
        update(connection.get(InstantCloneEngineDomainAdministrator.class), pojo);
    }

    /**
     * Needs no wrapper: it builds a one-entry array from the CName's cname string and the value. T
     * ties the value to the name's declared type at compile time.
     */
    public static <T> void update(InstantCloneEngineDomainAdministrator service, InstantCloneEngineDomainAdministratorId id, CName<T> name, T value) {
        service.update(id, new MapEntry[]{new MapEntry(name.cname(), value)});
    }

    public static <T> void update(Connection connection, InstantCloneEngineDomainAdministratorId id, CName<T> name, T value) {
        update(connection.get(InstantCloneEngineDomainAdministrator.class), id, name, value);
    }

    /**
     * Top-level editor for an info record. It owns the root map that the base and namesData
     * editors from getBase and getNamesData also write into.
     */
    public static class InstantCloneEngineDomainAdministratorInfoClient {
        private InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public InstantCloneEngineDomainAdministratorInfoClient() {
            this(create(), null, null);
        }

        public InstantCloneEngineDomainAdministratorInfoClient(final InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo vlsi) {
            this(vlsi, null, null);
        }

        public InstantCloneEngineDomainAdministratorInfoClient(final InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap() : updates;
        }

        /**
         * Pre-fills base and namesData with empty objects, so that getBase and getNamesData return
         * editors instead of null on a new record.
         */
        public static InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo create() {
            InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo vlsi = new InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo();
            vlsi.base = InstantCloneEngineDomainAdministratorClient.DomainAdministratorBaseClient.create();
            vlsi.namesData = InstantCloneEngineDomainAdministratorClient.DomainAdministratorNamesDataClient.create();
            return vlsi;
        }

        /**
         * this() runs first, so the id lands on a record whose base and namesData already exist.
         * The id is not put in updates, because update passes it to the service as the separate
         * key argument.
         */
        public InstantCloneEngineDomainAdministratorInfoClient(final InstantCloneEngineDomainAdministratorId id) {
            this();
            this.vlsi.id = id;
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo getVlsi() {
            return this.vlsi;
        }

        /**
         * Convenience form: the wrapper sends its own recorded changes through the static update.
         */
        public void update(InstantCloneEngineDomainAdministrator service) {
            InstantCloneEngineDomainAdministratorClient.update(service, this);
        }

        public void update(Connection connection) {
            InstantCloneEngineDomainAdministratorClient.update(connection, this);
        }
        public InstantCloneEngineDomainAdministratorId getId() {
            return this.vlsi.id;
        }
        /**
         * siteName has no setter here, so it can be read but never recorded as a change.
         */
        public String getSiteName() {
            return this.vlsi.siteName;
        }
        /**
         * Built on the first getBase call and reused afterwards, so every caller edits through the
         * same prefix and map.
         */
        private DomainAdministratorBaseClient wrappedBase = null;

        public DomainAdministratorBaseClient getBase() {
            // With no base object, no editor is created and the caller gets null.
            if (this.vlsi.base == null) {
                return null;
            }
            if (wrappedBase == null) {
                // The child gets this prefix plus "base." and this same map. With an empty prefix,
                // getBase().setPassword(p) records "base.password" in the map that update sends.
                wrappedBase = new DomainAdministratorBaseClient(this.vlsi.base, this.prefix + "base.", this.updates);
            }
            return wrappedBase;
        }

        /**
         * Records the whole replacement object under prefix plus "base", rather than per-field
         * paths.
         */
        public void setBase(InstantCloneEngineDomainAdministrator.DomainAdministratorBase base) {
            this.vlsi.base = base;
            this.updates.put(this.prefix + "base", this.vlsi.base);
        }

        /**
         * Adopts an existing editor. Its object becomes base, the whole object is recorded, and
         * the editor is re-pointed at this map, while keeping the prefix it was built with.
         */
        public void setBaseClient(InstantCloneEngineDomainAdministratorClient.DomainAdministratorBaseClient newClient) {
            this.vlsi.base = newClient.getVlsi();
            this.updates.put(this.prefix + "base", this.vlsi.base);
            wrappedBase = newClient;
            // Must follow the assignment. Without it, the adopted editor's later setters would
            // write to its old map, which update never reads.
            wrappedBase.setUpdates(this.updates);
        }
        private DomainAdministratorNamesDataClient wrappedNamesData = null;

        /**
         * Same lazy, cached wrapping as getBase, for namesData.
         */
        public DomainAdministratorNamesDataClient getNamesData() {
            if (this.vlsi.namesData == null) {
                return null;
            }
            if (wrappedNamesData == null) {
                // With an empty prefix, getNamesData().setDnsName("x") records "namesData.dnsName"
                // -> "x" in the shared map.
                wrappedNamesData = new DomainAdministratorNamesDataClient(this.vlsi.namesData, this.prefix + "namesData.", this.updates);
            }
            return wrappedNamesData;
        }

        public void setNamesData(InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData namesData) {
            this.vlsi.namesData = namesData;
            // Records the whole object under prefix plus "namesData".
            this.updates.put(this.prefix + "namesData", this.vlsi.namesData);
        }

        public void setNamesDataClient(InstantCloneEngineDomainAdministratorClient.DomainAdministratorNamesDataClient newClient) {
            this.vlsi.namesData = newClient.getVlsi();
            this.updates.put(this.prefix + "namesData", this.vlsi.namesData);
            wrappedNamesData = newClient;
            // Re-points the adopted editor at this map, so its dnsName edits reach update.
            wrappedNamesData.setUpdates(this.updates);
        }

    }

    /**
     * Editor for the domain, user name and password group. Only password has a setter, so it is
     * the only field this editor can record.
     */
    public static class DomainAdministratorBaseClient {
        private InstantCloneEngineDomainAdministrator.DomainAdministratorBase vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public DomainAdministratorBaseClient() {
            this(create(), null, null);
        }

        public DomainAdministratorBaseClient(final InstantCloneEngineDomainAdministrator.DomainAdministratorBase vlsi) {
            this(vlsi, null, null);
        }

        public DomainAdministratorBaseClient(final InstantCloneEngineDomainAdministrator.DomainAdministratorBase vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            // When built on its own rather than by getBase, edits collect in a private map that no
            // update call reads.
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static InstantCloneEngineDomainAdministrator.DomainAdministratorBase create() {
            return new InstantCloneEngineDomainAdministrator.DomainAdministratorBase();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public InstantCloneEngineDomainAdministrator.DomainAdministratorBase getVlsi() {
            return this.vlsi;
        }
        public ADDomainId getDomain() {
            return this.vlsi.domain;
        }
        public String getUserName() {
            return this.vlsi.userName;
        }
        public SecureString getPassword() {
            return this.vlsi.password;
        }

        public void setPassword(SecureString password) {
            this.vlsi.password = password;
            // The key depends on the prefix the parent supplied: "base.password" under getBase, or
            // plain "password" when the editor was built standalone.
            this.updates.put(this.prefix + "password", this.vlsi.password);
        }

    }

    /**
     * Editor for the names group. dnsName is its only field, and it can be both read and recorded.
     */
    public static class DomainAdministratorNamesDataClient {
        private InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public DomainAdministratorNamesDataClient() {
            this(create(), null, null);
        }

        public DomainAdministratorNamesDataClient(final InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData vlsi) {
            this(vlsi, null, null);
        }

        public DomainAdministratorNamesDataClient(final InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData create() {
            return new InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData getVlsi() {
            return this.vlsi;
        }
        public String getDnsName() {
            return this.vlsi.dnsName;
        }

        public void setDnsName(String dnsName) {
            this.vlsi.dnsName = dnsName;
            // Records under the parent's prefix, so the key is "namesData.dnsName" when reached
            // through getNamesData.
            this.updates.put(this.prefix + "dnsName", this.vlsi.dnsName);
        }

    }

    /**
     * Editor for a spec that carries only a base group. Nothing in this class sends its map to a
     * service.
     */
    public static class InstantCloneEngineDomainAdministratorSpecClient {
        private InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public InstantCloneEngineDomainAdministratorSpecClient() {
            this(create(), null, null);
        }

        public InstantCloneEngineDomainAdministratorSpecClient(final InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec vlsi) {
            this(vlsi, null, null);
        }

        public InstantCloneEngineDomainAdministratorSpecClient(final InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap() : updates;
        }

        /**
         * Pre-fills base only, so getBase on a new spec returns an editor rather than null.
         */
        public static InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec create() {
            InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec vlsi = new InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec();
            vlsi.base = InstantCloneEngineDomainAdministratorClient.DomainAdministratorBaseClient.create();
            return vlsi;
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec getVlsi() {
            return this.vlsi;
        }
        private DomainAdministratorBaseClient wrappedBase = null;

        public DomainAdministratorBaseClient getBase() {
            if (this.vlsi.base == null) {
                return null;
            }
            if (wrappedBase == null) {
                // Same child prefix and shared map as the info editor, so base edits on a spec are
                // also recorded as "base." paths.
                wrappedBase = new DomainAdministratorBaseClient(this.vlsi.base, this.prefix + "base.", this.updates);
            }
            return wrappedBase;
        }

        public void setBase(InstantCloneEngineDomainAdministrator.DomainAdministratorBase base) {
            this.vlsi.base = base;
            this.updates.put(this.prefix + "base", this.vlsi.base);
        }

        public void setBaseClient(InstantCloneEngineDomainAdministratorClient.DomainAdministratorBaseClient newClient) {
            this.vlsi.base = newClient.getVlsi();
            this.updates.put(this.prefix + "base", this.vlsi.base);
            wrappedBase = newClient;
            // Re-pointing the adopted editor keeps its later setters writing into this spec's map.
            wrappedBase.setUpdates(this.updates);
        }

    }

    /**
     * Read-only wrapper for site info. No method writes to its updates map.
     */
    public static class ADSiteInfoClient {
        private InstantCloneEngineDomainAdministrator.ADSiteInfo vlsi;
        private String prefix;
        private Map<String, Object> updates;

        public ADSiteInfoClient() {
            this(create(), null, null);
        }

        public ADSiteInfoClient(final InstantCloneEngineDomainAdministrator.ADSiteInfo vlsi) {
            this(vlsi, null, null);
        }

        public ADSiteInfoClient(final InstantCloneEngineDomainAdministrator.ADSiteInfo vlsi, final String prefix, final Map<String, Object> updates) {
            this.vlsi = vlsi;
            this.prefix = prefix == null ? "" : prefix;
            this.updates = updates == null ? new HashMap() : updates;
        }

        public static InstantCloneEngineDomainAdministrator.ADSiteInfo create() {
            return new InstantCloneEngineDomainAdministrator.ADSiteInfo();
        }

        public void setUpdates(final Map<String, Object> newUpdates) {
            this.updates = newUpdates == null ? new HashMap() : newUpdates;
        }

        public InstantCloneEngineDomainAdministrator.ADSiteInfo getVlsi() {
            return this.vlsi;
        }
        public String getSiteName() {
            return this.vlsi.siteName;
        }

    }

}
