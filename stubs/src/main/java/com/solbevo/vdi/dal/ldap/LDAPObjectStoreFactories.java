/*
 * Stand-in for the host's data access layer (DAL): a factory of directory stores names the
 * container of one kind of object (relative to the local or the global partition) and the object
 * classes of its entries. An object's id is the CN of its entry.
 */
package com.solbevo.vdi.dal.ldap;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class LDAPObjectStoreFactories {

    /** The partition that a container lies in. */
    public enum Store {
        LOCAL(DirectoryServer.LOCAL_BASE_DN),
        GLOBAL(DirectoryServer.GLOBAL_BASE_DN);

        private final String baseDN;

        Store(String baseDN) {
            this.baseDN = baseDN;
        }

        public String getBaseDN() {
            return baseDN;
        }
    }

    public interface LDAPObjectStoreFactory extends DALObjectStoreFactory {

        /** The DN of the object with this id. */
        String getDN(String objectId);

        /** The id of the object with this DN. */
        String getObjectId(String dn);

        /** Whether the object is one of this factory's. */
        boolean isInstance(DALObjectStore.DALPartialObject po);

        default DALObjectStore createObjectStore(DALContext context) {
            return createObjectStore(context, new ArrayList<>());
        }

        default DALObjectStore createObjectStore(DALContext context, AttrDefn<?>... attrDefns) {
            return createObjectStore(context, Arrays.asList(attrDefns));
        }
    }

    public static class SimpleLDAPObjectStoreFactory implements LDAPObjectStoreFactory {

        private final Store store;
        private final String container;
        private final List<String> objectClasses;
        private final Set<LDAPObjectStore.LDAPObjectStoreProperty> properties =
                EnumSet.noneOf(LDAPObjectStore.LDAPObjectStoreProperty.class);
        private final String defaultId;

        public SimpleLDAPObjectStoreFactory(Store store, String container, List<String> objectClasses,
                LDAPObjectStore.LDAPObjectStoreProperty... properties) {
            this(store, container, objectClasses, null, properties);
        }

        /** A factory whose objects are read with a null id as the object with the default id. */
        public SimpleLDAPObjectStoreFactory(Store store, String container, List<String> objectClasses,
                String defaultId, LDAPObjectStore.LDAPObjectStoreProperty... properties) {
            this.store = store;
            this.container = container;
            this.objectClasses = objectClasses;
            this.defaultId = defaultId;
            if (properties != null) {
                this.properties.addAll(Arrays.asList(properties));
            }
        }

        /** The full DN of the container. */
        public String getContainerDN() {
            return container == null || container.isEmpty() ? store.getBaseDN() : container + "," + store.getBaseDN();
        }

        public List<String> getObjectClasses() {
            return objectClasses;
        }

        public boolean hasProperty(LDAPObjectStore.LDAPObjectStoreProperty property) {
            return properties.contains(property);
        }

        @Override
        public String getDN(String objectId) {
            String id = objectId == null || hasProperty(LDAPObjectStore.LDAPObjectStoreProperty.SINGLETON) ? defaultId : objectId;
            if (id == null) {
                return getContainerDN();
            }
            if (isDN(id)) {
                return id;
            }
            if (hasProperty(LDAPObjectStore.LDAPObjectStoreProperty.SUBTREE) && DN.isValidDN(id) && id.contains("=")) {
                return id + "," + getContainerDN();
            }
            return new RDN("CN", id).toString() + "," + getContainerDN();
        }

        /** The CN; for objects anywhere below the container, the DN relative to the container. */
        @Override
        public String getObjectId(String dn) {
            String suffix = "," + getContainerDN();
            if (hasProperty(LDAPObjectStore.LDAPObjectStoreProperty.SUBTREE) && dn != null
                    && dn.toLowerCase().endsWith(suffix.toLowerCase())) {
                String relative = dn.substring(0, dn.length() - suffix.length());
                if (relative.indexOf(',') > 0) {
                    return relative;
                }
            }
            return getCommonName(dn);
        }

        @Override
        public boolean isInstance(DALObjectStore.DALPartialObject po) {
            if (!(po instanceof LDAPObjectStore.LDAPPartialObject lpo) || lpo.getDN() == null) {
                return false;
            }
            try {
                DN dn = new DN(lpo.getDN());
                DN containerDN = new DN(getContainerDN());
                return hasProperty(LDAPObjectStore.LDAPObjectStoreProperty.SUBTREE)
                        ? dn.isDescendantOf(containerDN, false) : containerDN.equals(dn.getParent());
            } catch (LDAPException e) {
                return false;
            }
        }

        @Override
        public DALObjectStore createObjectStore(DALContext context, Collection<? extends AttrDefn<?>> attrDefns) {
            return new LDAPObjectStore(this, attrDefns);
        }
    }

    static boolean isDN(String value) {
        return value != null && value.contains("=") && DN.isValidDN(value) && value.toUpperCase().endsWith("DC=INTERNAL");
    }

    /** The value of the first RDN of a DN (its CN); the text itself when it is not a DN. */
    public static String getCommonName(String dn) {
        if (dn == null) {
            return null;
        }
        try {
            RDN rdn = new DN(dn).getRDN();
            return rdn == null ? dn : rdn.getAttributeValues()[0];
        } catch (LDAPException e) {
            return dn;
        }
    }
}
