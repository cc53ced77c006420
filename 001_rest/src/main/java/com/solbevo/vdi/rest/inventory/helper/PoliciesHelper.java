/*
 * Stores, finds and deletes per-pool and per-user policy overrides, and merges them with global
 * policies into effective settings. Each override is a container object plus a link object whose
 * DN is "CN=<guid>,CN=<containerId>" and whose PAE_DN attribute holds the DNs of the pool and of
 * the optional user. createPolicyObjects and getPolicyPo take a PolicyStoreType, which picks one
 * of three container/link store pairs. A lookup filters link objects by that DN set, then reads
 * the container named in the link's DN. computeEffectivePolicies overlays resource values on
 * global ones, and an INHERIT value falls back to the global value.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.TreeDeleteControlRequest;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories.LDAPObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.model.PolicyEnums;
import com.solbevo.vdi.rest.common.model.PolicyEnums.PCoIPHardwareAccelerationPriority;
import com.solbevo.vdi.rest.common.model.PolicyEnums.PoliciesOptions;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.service.GlobalPoliciesService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PoliciesHelper {

    private static final Logger LOGGER = Logger.getLogger(PoliciesHelper.class);

    /**
     * Bit flags stored in LINKED_OBJECT_TYPES: a pool-only link gets 0x1, and a pool-and-user link
     * gets 0x1 | 0x8 = 0x9.
     */
    static final int POOL_LINK_TYPE_BIT = 0x1;
    static final int USER_LINK_TYPE_BIT = 0x1 << 3;

    /**
     * Container and link stores come in pairs, one pair per PolicyStoreType, and are chosen by
     * getContainerStore and getLinkObjectStore.
     */
    private final DALObjectStore vdmPoliciesContainerStore;
    private final DALObjectStore vdmPoliciesLinkObjectStore;
    private final DALObjectStore mvdiPoliciesContainerStore;
    private final DALObjectStore mvdiPoliciesLinkObjectStore;
    private final DALObjectStore virtualProfilePoliciesContainerStore;
    private final DALObjectStore virtualProfilePoliciesLinkObjectStore;
    /**
     * Base context from which deleteContainer derives its own context for each delete.
     */
    private final LdapContext ldapContext;
    private final DesktopPoolHelper desktopPoolHelper;
    private final DALObjectStore desktopPoolReadStore;
    private final GlobalPoliciesService globalPoliciesService;

    public enum PolicyStoreType {
        VDM_POLICY_STORE,
        MVDI_POLICY_STORE,
        VIRTUAL_PROFILE_STORE;
    }

    /**
     * Every object store is resolved once here from the shared DAL context and reused for the life
     * of the component.
     */
    @Autowired
    public PoliciesHelper(DefaultDALContext defaultDALContext, DesktopPoolHelper desktopPoolHelper,
            GlobalPoliciesService globalPoliciesService, VDIContext vdiContext) {
        this.desktopPoolReadStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY
                .getObjectStore(defaultDALContext);
        this.vdmPoliciesContainerStore = DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY
                .getObjectStore(defaultDALContext);
        this.vdmPoliciesLinkObjectStore = DesktopPoolEntityDefinition.VDM_POLICY_OVERRIDES_ENTITY
                .getObjectStore(defaultDALContext);
        this.mvdiPoliciesContainerStore = DesktopPoolEntityDefinition.MVDI_POLICIES_ENTITY
                .getObjectStore(defaultDALContext);
        this.mvdiPoliciesLinkObjectStore = DesktopPoolEntityDefinition.MVDI_POLICY_OVERRIDES_ENTITY
                .getObjectStore(defaultDALContext);
        this.virtualProfilePoliciesContainerStore = DesktopPoolEntityDefinition.VIRTUAL_PROFILE_POLICIES_ENTITY
                .getObjectStore(defaultDALContext);
        this.virtualProfilePoliciesLinkObjectStore = DesktopPoolEntityDefinition.VIRTUAL_PROFILE_POLICY_OVERRIDES_ENTITY
                .getObjectStore(defaultDALContext);
        this.desktopPoolHelper = desktopPoolHelper;
        this.globalPoliciesService = globalPoliciesService;
        this.ldapContext = vdiContext.getLdapContext();
    }

    /**
     * Looks up a pool by object GUID. When the pool is missing or the data layer fails,
     * DesktopPoolHelper handles the error, and if its handler returns, null comes back.
     */
    public DALPartialObject getDesktopPo(String id) {
        DALPartialObject desktopPo = null;
        try {
            desktopPo = desktopPoolReadStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleDataLayerException(e);
        }
        return desktopPo;
    }

    /**
     * Each of the four options starts from the base value and is replaced by the resource value
     * unless that value is INHERIT. For example, a base USB value of ALLOW and a resource USB
     * value of DENY give DENY. A null resource option is not INHERIT, so it is copied as null.
     * Both arguments must be non-null.
     */
    public PoliciesSettings computeEffectivePolicies(PoliciesSettings basePolicies, PoliciesSettings resourcePolicies) {

        PoliciesSettings effectivePolicies = new PoliciesSettings();

        // default values
        effectivePolicies.setAllowMultimediaRedirection(basePolicies.getAllowMultimediaRedirection());
        effectivePolicies.setAllowUsbAccess(basePolicies.getAllowUsbAccess());
        effectivePolicies.setAllowRemoteMode(basePolicies.getAllowRemoteMode());
        effectivePolicies.setAllowPcoipHardwareAcceleration(basePolicies.getAllowPcoipHardwareAcceleration());

        if (resourcePolicies.getAllowMultimediaRedirection() != PolicyEnums.PoliciesOptions.INHERIT) {
            effectivePolicies.setAllowMultimediaRedirection(resourcePolicies.getAllowMultimediaRedirection());
        }

        if (resourcePolicies.getAllowUsbAccess() != PolicyEnums.PoliciesOptions.INHERIT) {
            effectivePolicies.setAllowUsbAccess(resourcePolicies.getAllowUsbAccess());
        }

        if (resourcePolicies.getAllowRemoteMode() != PolicyEnums.PoliciesOptions.INHERIT) {
            effectivePolicies.setAllowRemoteMode(resourcePolicies.getAllowRemoteMode());
        }

        if (resourcePolicies.getAllowPcoipHardwareAcceleration() != PolicyEnums.PoliciesOptions.INHERIT) {
            effectivePolicies.setAllowPcoipHardwareAcceleration(resourcePolicies.getAllowPcoipHardwareAcceleration());
            // The priority follows its acceleration option, so it comes from whichever side
            // supplied the acceleration value.
            effectivePolicies.setPcoipHardwareAccelerationPriority(
                    resourcePolicies.getPcoipHardwareAccelerationPriority());
        } else {
            effectivePolicies
                    .setPcoipHardwareAccelerationPriority(basePolicies.getPcoipHardwareAccelerationPriority());
        }

        return effectivePolicies;
    }

    /**
     * Creates the container first, under a fresh GUID, because the link's DN puts the link beneath
     * that container.
     */
    public void createPolicyObjects(String poolName, String userId, PolicyStoreType policyStoreType) {

        DALObjectStore containerStore = getContainerStore(policyStoreType);
        DALObjectStore linkObjectStore = getLinkObjectStore(policyStoreType);

        DALPartialObject containerPo = containerStore.createPartialObject(Utility.allocGUID());
        containerPo.create();

        // The pool bit is always set, even when poolName is null. The user bit is added only when
        // a user is given.
        int linkType = POOL_LINK_TYPE_BIT;
        DALPartialObject linkPo = linkObjectStore
                .createPartialObject(String.format("CN=%s,CN=%s", Utility.allocGUID(), containerPo.getObjectId()));

        if (userId != null) {
            LOGGER.debug("Setting member with user id: " + userId);
            linkPo.set(DesktopPoolEntityDefinition.MEMBER, userId);
            linkType |= USER_LINK_TYPE_BIT;
        }

        // This is the same DN set that getPoliciesLinkPo filters on, so a later lookup with the
        // same pool and user finds this link.
        linkPo.set(DesktopPoolEntityDefinition.PAE_DN, createDNSet(poolName, userId));
        linkPo.set(DesktopPoolEntityDefinition.LINKED_OBJECT_TYPES, linkType);
        linkPo.create();
    }

    /**
     * Method to delete container
     *
     * @param policiesContainer
     */
    public void deleteContainer(DALPartialObject policiesContainer, LDAPObjectStoreFactory containerFactory)
            throws NamingException {
        // Deletion uses a separate context created with a TreeDeleteControlRequest control, so the
        // shared ldapContext does not gain that control.
        LdapContext ldapCtxForDelete = null;
        try {
            ldapCtxForDelete = ldapContext.newInstance(new Control[] { new TreeDeleteControlRequest() });
            String unbindDN = containerFactory.getDN(policiesContainer.getObjectId());
            LOGGER.debug("Deleting container " + unbindDN);
            ldapCtxForDelete.unbind(unbindDN);
        } finally {
            // A failure while closing is swallowed, so it cannot replace the result or the
            // exception of the unbind.
            if (ldapCtxForDelete != null) {
                try {
                    ldapCtxForDelete.close();
                } catch (NamingException err) {
                    // ignore
                }
            }
        }
    }

    /**
     * Method to return the DALPartialObject for policies for given pool and optional user
     *
     * @param poolName
     * @param userId
     * @param policyStoreType
     * @return null if no policy link is found, otherwise DALPartialObject object
     */
    public DALPartialObject getPolicyPo(String poolName, String userId, PolicyStoreType policyStoreType) {

        // Returns null when no link matches, because the container is read only when a link
        // supplies its name.
        String policiesContainerCN = null;

        DALObjectStore containerObjectStore = getContainerStore(policyStoreType);
        DALObjectStore linkObjectStore = getLinkObjectStore(policyStoreType);

        DALPartialObject overridesPolicyLinkPo = getPoliciesLinkPo(poolName, userId, linkObjectStore);

        if (null != overridesPolicyLinkPo) {
            // formatted like CN=objectId,CN=containerId
            policiesContainerCN = Utility.splitByUnescapedComma(
                    overridesPolicyLinkPo.get(DesktopPoolEntityDefinition.DISTINGUISHED_NAME))[1];
            // Strip CN=
            policiesContainerCN = policiesContainerCN.replaceFirst("CN=", "");
        }

        DALPartialObject desktopPoliciesPo = null;
        if (null != policiesContainerCN) {
            LOGGER.debug("Getting container: {}", new Object[] { policiesContainerCN });
            desktopPoliciesPo = containerObjectStore.get(policiesContainerCN);
        }
        return desktopPoliciesPo;
    }

    /**
     * Matches link objects whose PAE_DN equals the pool/user DN set, ignoring case, and returns
     * only the first match. The try-with-resources block closes the paged result on both the
     * return path and the fall-through path.
     */
    public DALPartialObject getPoliciesLinkPo(String poolName, String userId, DALObjectStore linkObjectStore) {
        try (DALPagedResult policyLinkPages = linkObjectStore.filter(
                AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.PAE_DN, createDNSet(poolName, userId)))) {
            if (policyLinkPages.hasMore()) {
                return policyLinkPages.next(1).get(0);
            }
        }
        LOGGER.debug("No overrides found for: {}", new Object[] { poolName });
        return null;
    }

    /**
     * Builds the user DN with the foreign-security-principal factory and the pool DN with the
     * application factory. A null argument leaves its DN out, so two nulls give an empty set.
     */
    private Set<String> createDNSet(String poolName, String userId) {
        Set<String> dnSet = new HashSet<String>();

        if (null != userId) {
            String userDn = LocalLDAPObjectStoreFactories.FOREIGN_SECURITY_PRINCIPAL.getDN(userId);
            dnSet.add(userDn);
        }
        if (null != poolName) {
            String poolDn = LocalLDAPObjectStoreFactories.APPLICATION.getDN(poolName);
            dnSet.add(poolDn);
        }
        return dnSet;
    }

    /**
     * Method to return the global policies
     *
     * @return PoliciesSettings object
     */
    public PoliciesSettings getGlobalPoliciesInfo() {
        // This no-argument form always checks privileges.
        return getGlobalPoliciesInfo(true);
    }

    public PoliciesSettings getGlobalPoliciesInfo(boolean checkPrivilege) {
        return globalPoliciesService.getGlobalPolicies(checkPrivilege);
    }

    /**
     * Method to return just the pool overrides for given policies DALPartialObject
     *
     * @param po
     *            DALPartialObject
     * @return PoliciesSettings object
     */
    public PoliciesSettings getResourcePoliciesOverride(DALEntityDefinition entityDefinition, DALPartialObject po) {

        PoliciesSettings resourcePolicies = new PoliciesSettings();
        MappingUtils.read(resourcePolicies, entityDefinition, po);

        String hostCardAcceleration = po.get(DesktopPoolEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED);

        resourcePolicies.setAllowPcoipHardwareAcceleration(PoliciesOptions.getValueOf(hostCardAcceleration));

        // A blank stored value overrides whatever getValueOf returned, and it sets no priority. A
        // non-blank value is also parsed as the priority.
        if (RestStringUtils.isBlank(hostCardAcceleration)) {
            resourcePolicies.setAllowPcoipHardwareAcceleration(PoliciesOptions.INHERIT);
        } else {
            resourcePolicies.setPcoipHardwareAccelerationPriority(
                    PCoIPHardwareAccelerationPriority.getValueOf(hostCardAcceleration));
        }

        return resourcePolicies;
    }

    /**
     * With all four options INHERIT, computeEffectivePolicies returns the base values, including
     * the base priority.
     */
    public PoliciesSettings getInheritedResourcePolicies() {

        PoliciesSettings resourcePolicies = new PoliciesSettings();

        resourcePolicies.setAllowMultimediaRedirection(PoliciesOptions.INHERIT);
        resourcePolicies.setAllowUsbAccess(PoliciesOptions.INHERIT);
        resourcePolicies.setAllowRemoteMode(PoliciesOptions.INHERIT);
        resourcePolicies.setAllowPcoipHardwareAcceleration(PoliciesOptions.INHERIT);

        return resourcePolicies;
    }

    /**
     * Static counterpart of getInheritedResourcePolicies that builds the update-spec type.
     */
    public static PoliciesSettingsUpdateSpec getInheritedResourcePoliciesUpdateSpec() {

        PoliciesSettingsUpdateSpec resourcePolicies = new PoliciesSettingsUpdateSpec();

        resourcePolicies.setAllowMultimediaRedirection(PoliciesOptions.INHERIT);
        resourcePolicies.setAllowUsbAccess(PoliciesOptions.INHERIT);
        resourcePolicies.setAllowRemoteMode(PoliciesOptions.INHERIT);
        resourcePolicies.setAllowPcoipHardwareAcceleration(PoliciesOptions.INHERIT);

        return resourcePolicies;
    }

    /**
     * Always filters the VDM link store, whatever the store type used elsewhere.
     */
    public DALPagedResult policiesFilterPages(AttrFilter usersFilterForPool) {
        return vdmPoliciesLinkObjectStore.filter(usersFilterForPool);
    }

    /**
     * Unlike INHERIT, these null options are copied as null by computeEffectivePolicies instead of
     * falling back to the base values.
     */
    public static PoliciesSettings getEmptySettings() {
        // Initialize the policies with null values
        PoliciesSettings resourcePolicies = new PoliciesSettings();
        resourcePolicies.setAllowMultimediaRedirection(null);
        resourcePolicies.setAllowUsbAccess(null);
        resourcePolicies.setAllowRemoteMode(null);
        resourcePolicies.setAllowPcoipHardwareAcceleration(null);

        return resourcePolicies;
    }

    // Returns the pool name and optionally the user name, with a neat log message
    // format that is readable
    public static String policyLogDescriptor(String poolId, String userId) {
        if (userId == null) {
            return String.format("pool %s", poolId);
        } else {
            return String.format("pool %s and user %s", poolId, userId);
        }
    }

    /**
     * Encodes the option into one stored string: "" for INHERIT, "Deny" for DENY, and the
     * priority's name for ALLOW. The priority is read only for ALLOW. A null option makes the
     * switch throw NullPointerException.
     */
    public void hardwareAccelerationToPartialObject(DALPartialObject policiesPo,
            PoliciesOptions pcoipHardwareAcceleration, PCoIPHardwareAccelerationPriority pCoIPHardwareAccelerationPriority) {
        switch (pcoipHardwareAcceleration) {
            case INHERIT:
                policiesPo.set(DesktopPoolEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED, "");
                break;
            case DENY:
                policiesPo.set(DesktopPoolEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED, "Deny");
                break;
            case ALLOW:
                policiesPo.set(DesktopPoolEntityDefinition.PCOIP_HARDWARE_ACCELERATION_STORED,
                        pCoIPHardwareAccelerationPriority.getName());
                break;
            default:
                break;
        }
    }

    /**
     * Maps each PolicyStoreType constant to its container store. The default branch is reached by
     * no current constant, and a null argument makes the switch throw NullPointerException.
     */
    private DALObjectStore getContainerStore(PolicyStoreType policyStoreType) {
        switch (policyStoreType) {

            case VDM_POLICY_STORE:
                return vdmPoliciesContainerStore;
            case MVDI_POLICY_STORE:
                return mvdiPoliciesContainerStore;
            case VIRTUAL_PROFILE_STORE:
                return virtualProfilePoliciesContainerStore;
            default:
                throw new UnexpectedServerException(
                        "inventory.desktop-pool.policies.overrides.write.unexpected.error", null);
        }

    }

    /**
     * Mirrors getContainerStore for the link stores, so the same store type always yields a
     * matching container/link pair.
     */
    private DALObjectStore getLinkObjectStore(PolicyStoreType policyStoreType) {
        switch (policyStoreType) {

            case VDM_POLICY_STORE:
                return vdmPoliciesLinkObjectStore;
            case MVDI_POLICY_STORE:
                return mvdiPoliciesLinkObjectStore;
            case VIRTUAL_PROFILE_STORE:
                return virtualProfilePoliciesLinkObjectStore;
            default:
                throw new UnexpectedServerException(
                        "inventory.desktop-pool.policies.overrides.write.unexpected.error", null);
        }

    }

}
