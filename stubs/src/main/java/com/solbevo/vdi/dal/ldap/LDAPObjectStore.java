/*
 * Stand-in for the host's data access layer (DAL): the store of one kind of directory object. It
 * reads and writes the entries under its factory's container in the directory stand-in
 * (UnboundID's in-memory server, through its API). An object's id is its CN; objectGUID is the
 * 16-byte value the directory gives each entry.
 */
package com.solbevo.vdi.dal.ldap;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectAlreadyExists;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.controls.SubtreeDeleteRequestControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;

public class LDAPObjectStore extends DALObjectStore {

    public enum LDAPObjectStoreProperty {
        /** The objects lie anywhere below the container, not only right under it. */
        SUBTREE,
        /** The store holds one object, read and written under any id. */
        SINGLETON
    }

    private static final AttrDefn<byte[]> OBJECT_GUID_STORED = new AttrDefn<>("$objectGUID", "objectGUID",
            LDAPAttrTransform.BYTE_ARRAY, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("$objectGuid",
            new ObjectGuidTransform(OBJECT_GUID_STORED));

    private final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory factory;

    public LDAPObjectStore(LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory factory,
            Collection<? extends AttrDefn<?>> attrDefns) {
        super(attrDefns);
        this.factory = factory;
    }

    /** An object of the directory: its entry, as read (none while it is new). */
    public static class LDAPPartialObject extends DALPartialObject {

        private Entry entry;
        private final String dn;

        LDAPPartialObject(LDAPObjectStore store, String objectId, String dn, Entry entry) {
            super(store, objectId);
            this.dn = dn;
            this.entry = entry;
        }

        public String getDN() {
            return entry != null ? entry.getDN() : dn;
        }
    }

    private LDAPPartialObject wrap(Entry entry) {
        return new LDAPPartialObject(this, factory.getObjectId(entry.getDN()), entry.getDN(), entry);
    }

    @Override
    protected DALPartialObject load(String objectId) {
        try {
            String dn = factory.getDN(objectId);
            Entry entry = dn.equalsIgnoreCase(factory.getContainerDN()) ? null : DirectoryServer.get().getEntry(dn);
            return entry != null && isOfKind(entry) ? wrap(entry) : null;
        } catch (LDAPException e) {
            throw failure(e);
        }
    }

    @Override
    protected List<DALPartialObject> loadAll() {
        return search(null);
    }

    @Override
    protected DALPartialObject loadByObjectGUID(String objectGUID) {
        byte[] guid = ObjectGuidTransform.toBytes(objectGUID);
        if (guid == null) {
            return null;
        }
        List<DALPartialObject> found = search(Filter.createEqualityFilter("objectGUID", guid));
        return found.isEmpty() ? null : found.get(0);
    }

    private List<DALPartialObject> search(Filter filter) {
        List<Filter> classes = new ArrayList<>();
        for (String objectClass : factory.getObjectClasses()) {
            classes.add(Filter.createEqualityFilter("objectClass", objectClass));
        }
        Filter kind = classes.isEmpty() ? Filter.createPresenceFilter("objectClass") : Filter.createORFilter(classes);
        List<DALPartialObject> result = new ArrayList<>();
        try {
            SearchScope scope = factory.hasProperty(LDAPObjectStoreProperty.SUBTREE) ? SearchScope.SUB : SearchScope.ONE;
            for (SearchResultEntry entry : DirectoryServer.get().search(factory.getContainerDN(), scope,
                    filter == null ? kind : Filter.createANDFilter(kind, filter)).getSearchEntries()) {
                result.add(wrap(entry));
            }
        } catch (LDAPException e) {
            if (e.getResultCode() != ResultCode.NO_SUCH_OBJECT) {
                throw failure(e);
            }
        }
        return result;
    }

    private boolean isOfKind(Entry entry) {
        return factory.getObjectClasses().isEmpty()
                || factory.getObjectClasses().stream().anyMatch(entry::hasObjectClass);
    }

    @Override
    protected String objectGUIDOf(DALPartialObject po) {
        Entry entry = ((LDAPPartialObject) po).entry;
        return entry == null ? null : ObjectGuidTransform.toString(entry.getAttributeValueBytes("objectGUID"));
    }

    @Override
    protected String idOfReference(String reference) {
        return reference.contains("=") ? factory.getObjectId(reference) : reference;
    }

    @Override
    protected Object readStored(DALPartialObject po, AttrDefn.StoreAttrDefn<?> attr) {
        if (!(attr instanceof LDAPAttrDefn<?> ldapAttr)) {
            return null;
        }
        LDAPPartialObject lpo = (LDAPPartialObject) po;
        if (LDAPAttrDefn.DN_ATTR_NAME.equalsIgnoreCase(ldapAttr.getLdapName())) {
            return lpo.getDN();
        }
        Attribute values = lpo.entry == null ? null : lpo.entry.getAttribute(ldapAttr.getLdapName());
        Object value = values == null ? null : ldapAttr.getTransform().fromLdap(values.getValueByteArrays());
        return value == null ? ldapAttr.getDefaultValue() : value;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void save(DALPartialObject po, Map<AttrDefn.StoreAttrDefn<?>, Object> changes) {
        LDAPPartialObject lpo = (LDAPPartialObject) po;
        if (lpo.entry == null) {
            // write() of an object made without reading it changes the entry when there is one
            try {
                lpo.entry = DirectoryServer.get().getEntry(lpo.getDN());
            } catch (LDAPException e) {
                throw failure(e);
            }
            if (lpo.entry == null) {
                insert(po, changes);
                return;
            }
        }
        List<Modification> mods = new ArrayList<>();
        for (Map.Entry<AttrDefn.StoreAttrDefn<?>, Object> change : changes.entrySet()) {
            if (change.getKey() instanceof LDAPAttrDefn ldapAttr && isWritable(ldapAttr)) {
                byte[][] values = ldapAttr.getTransform().toLdap(change.getValue());
                if (values.length > 0) {
                    mods.add(new Modification(ModificationType.REPLACE, ldapAttr.getLdapName(), values));
                } else if (lpo.entry.hasAttribute(ldapAttr.getLdapName())) {
                    mods.add(new Modification(ModificationType.DELETE, ldapAttr.getLdapName()));
                }
            }
        }
        try {
            if (!mods.isEmpty()) {
                DirectoryServer.get().modify(lpo.getDN(), mods);
            }
            lpo.entry = DirectoryServer.get().getEntry(lpo.getDN());
        } catch (LDAPException e) {
            throw failure(e);
        }
        addForeignSecurityPrincipals(lpo.entry);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void insert(DALPartialObject po, Map<AttrDefn.StoreAttrDefn<?>, Object> values) {
        LDAPPartialObject lpo = (LDAPPartialObject) po;
        String dn = lpo.getDN();
        if (lpo.entry != null) {
            throw new ObjectAlreadyExists("object already exists: " + dn);
        }
        Entry entry = new Entry(dn);
        entry.addAttribute("objectClass", "top");
        factory.getObjectClasses().forEach(c -> entry.addAttribute("objectClass", c));
        entry.addAttribute("cn", LDAPObjectStoreFactories.getCommonName(dn));
        for (Map.Entry<AttrDefn.StoreAttrDefn<?>, Object> value : values.entrySet()) {
            if (value.getKey() instanceof LDAPAttrDefn ldapAttr && isWritable(ldapAttr)) {
                byte[][] bytes = ldapAttr.getTransform().toLdap(value.getValue());
                if (bytes.length > 0 && !"cn".equalsIgnoreCase(ldapAttr.getLdapName())) {
                    entry.setAttribute(ldapAttr.getLdapName(), bytes);
                }
            }
        }
        // The stub gives each new entry a random objectGUID itself, because the in-memory server
        // does not; an Active Directory server assigns objectGUID when the entry is added.
        entry.setAttribute("objectGUID", ObjectGuidTransform.toBytes(UUID.randomUUID().toString()));
        try {
            DirectoryServer.get().add(entry);
            lpo.entry = DirectoryServer.get().getEntry(dn);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                throw new ObjectAlreadyExists("object already exists: " + dn);
            }
            throw failure(e);
        }
        addForeignSecurityPrincipals(lpo.entry);
    }

    /** A SID that becomes a member of a global entry gets its foreign security principal, as the directory does. */
    private void addForeignSecurityPrincipals(Entry entry) {
        if (factory.getContainerDN().toLowerCase().endsWith(DirectoryServer.GLOBAL_BASE_DN.toLowerCase())
                && entry.hasAttribute("member")) {
            try {
                Utility.addGlobalFsps(List.of(entry.getAttributeValues("member")));
            } catch (ADAMServerException e) {
                throw new DataLayerException(e.getMessage(), e);
            }
        }
    }

    /** A data layer failure whose cause is the JNDI exception for the directory's result. */
    private static DataLayerException failure(LDAPException e) {
        NamingException cause;
        if (e.getResultCode() == ResultCode.ATTRIBUTE_OR_VALUE_EXISTS) {
            cause = new AttributeInUseException(e.getMessage());
        } else if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
            cause = new NameNotFoundException(e.getMessage());
        } else {
            cause = new NamingException(e.getMessage());
        }
        cause.setRootCause(e);
        return new DataLayerException(e.getMessage(), cause);
    }

    private static boolean isWritable(LDAPAttrDefn<?> attr) {
        return !attr.isReadOnly() && !LDAPAttrDefn.DN_ATTR_NAME.equalsIgnoreCase(attr.getLdapName())
                && !"objectGUID".equalsIgnoreCase(attr.getLdapName());
    }

    @Override
    protected boolean erase(String objectId) {
        String dn = factory.getDN(objectId);
        if (dn.equalsIgnoreCase(factory.getContainerDN())) {
            return false;
        }
        try {
            DeleteRequest request = new DeleteRequest(dn);
            request.addControl(new SubtreeDeleteRequestControl());
            DirectoryServer.get().delete(request);
            return true;
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                return false;
            }
            throw failure(e);
        }
    }

    @Override
    public DALPartialObject createPartialObject(String objectId) {
        String id = objectId == null ? UUID.randomUUID().toString() : objectId;
        String dn = factory.getDN(id);
        return new LDAPPartialObject(this, factory.getObjectId(dn), dn, null);
    }
}
