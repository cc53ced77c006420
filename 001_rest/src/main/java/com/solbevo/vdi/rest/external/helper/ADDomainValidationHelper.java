/*
 * Decides whether an Active Directory domain may be unbound by searching stored configuration for
 * any reference to the domain ID. It also validates a payload's advanced binding settings. Most
 * usage checks page through a DAL object store from the injected DefaultDALContext, fetch only the
 * SID attribute of objects where it is set, and test each SID for the domain ID as a substring.
 * The remaining checks scan lists returned by the instant-clone account and gateway access
 * services. validateDomainUsage runs the checks in a fixed order and throws on the first match, so
 * a request gets at most one in-use error.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.config.model.InstantCloneDomainAccountInfo;
import com.solbevo.vdi.rest.config.service.GatewayAccessUserOrGroupService;
import com.solbevo.vdi.rest.config.service.InstantCloneDomainAccountService;
import com.solbevo.vdi.rest.external.model.ADDomainInfoV2.ADDomainAdvancedSettings;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ADDomainValidationHelper {
    /**
     * Payload field names, passed as arguments to the BadPayloadException messages in
     * validateAdDomainAdvancedSettings.
     */
    @SuppressWarnings("checkstyle:ConstantName")
    private static final String AD_DOMAIN_CONTROLLERS = "ad_domain_controllers";
    @SuppressWarnings("checkstyle:ConstantName")
    private static final String AD_DOMAIN_PREFERRED_SITE = "ad_domain_preferred_site";
    @SuppressWarnings("checkstyle:ConstantName")
    private static final String AD_DOMAIN_AUTO_DISCOVERY = "ad_domain_auto_discovery";

    /**
     * Source of the DAL object store for every store-based usage check below.
     */
    private final DefaultDALContext context;
    private final InstantCloneDomainAccountService icdaService;
    private final GatewayAccessUserOrGroupService gatewayAccessUserOrGroupService;

    @Autowired
    public ADDomainValidationHelper(final DefaultDALContext context,
                                    final InstantCloneDomainAccountService icdaService,
                                    final GatewayAccessUserOrGroupService gatewayAccessUserOrGroupService) {
        this.context = context;
        this.icdaService = icdaService;
        this.gatewayAccessUserOrGroupService = gatewayAccessUserOrGroupService;
    }

    /**
     * Shared scan for stores whose SID attribute holds one string per object. The NotEquals-null
     * filter skips objects without the attribute, the controls limit each fetched object to that
     * one attribute, and results are read in pages of up to 100. A SID matches when it contains
     * adDomainId anywhere, so for a domain ID d, both d itself and any longer string with d inside
     * count. The try-with-resources closes the paged result on the early true return as well as at
     * the end.
     */
    private boolean areDomainUsersConfigured(AttrDefn<String> attr, DALObjectStore store, String adDomainId) {
        final AttrFilter userSidFilter = AttrFilter.NotEquals(attr, null);
        final DALPagedResultControls controls = new DALPagedResultControls();
        controls.setAttrDefns(AttrDefn.asList(attr));
        try (final DALObjectStore.DALPagedResult pagedResult = store.filter(userSidFilter, controls)) {
            while (pagedResult.hasMore()) {
                final List<DALObjectStore.DALPartialObject> pos = pagedResult.next(100);
                // Values still coming back as null are dropped before the substring test, since
                // calling contains on null would throw.
                if (pos.stream().map(po -> po.get(attr)).filter(Objects::nonNull)
                        .anyMatch(userSid -> userSid.contains(adDomainId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every gateway access user or group in memory. An entry matches when its AD user or
     * group ID contains the domain ID, the same substring rule the store scans use.
     */
    private boolean areRemoteAccessUsersConfigured(final String adDomainId) {
        return gatewayAccessUserOrGroupService.listGatewayAccessUserOrGroup().stream()
                .anyMatch(user -> user.getAdUserOrGroupId().contains(adDomainId));
    }

    /**
     * Consulted only from the federated branch of validateDomainUsage, like the global entitlement
     * check below.
     */
    private boolean areUserHomeSitesConfiguredForDomain(final String adDomainId) {
        final DALObjectStore userHomeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(context);
        return areDomainUsersConfigured(HomeSiteEntityDefinition.USER_OR_GROUP_SID, userHomeSiteStore, adDomainId);
    }

    private boolean areGlobalEntitlementsConfiguredForDomain(final String adDomainId){
        final DALObjectStore globalEntitlementStore = GlobalDataEntityDefinition.GA_ENTITY_DEF.getObjectStore(context);
        return areDomainUsersConfigured(GlobalDataEntityDefinition.AD_GA_MEMBER, globalEntitlementStore, adDomainId);
    }

    /**
     * Desktop entitlements are checked first, and a match there skips the application entitlement
     * scan.
     */
    private boolean areLocalEntitlementsConfiguredForDomain(final String adDomainId) {
        return areDesktopEntitlementsConfiguredForDomain(adDomainId) || areApplicationEntitlementsConfiguredForDomain(adDomainId);
    }

    /**
     * Public, unlike the other usage probes. It scans the MEMBER attribute of policy override
     * objects with the shared single-valued helper.
     */
    public boolean areUserPoliciesConfiguredForDomain(final String adDomainId) {
        final DALObjectStore policiesStore = DesktopPoolEntityDefinition.VDM_POLICY_OVERRIDES_ENTITY.getObjectStore(context);
        return areDomainUsersConfigured(DesktopPoolEntityDefinition.MEMBER, policiesStore, adDomainId);
    }

    /**
     * Cannot use areDomainUsersConfigured, which takes a String attribute, because MEMBER_SIDS
     * yields a Set of SIDs per object. A null set is skipped, and any one SID in the set
     * containing the domain ID is enough to return true.
     */
    private boolean areDesktopEntitlementsConfiguredForDomain(final String adDomainId) {
        final DALObjectStore desktopEntitlementStore = DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(context);
        final AttrFilter userSidFilter = AttrFilter.NotEquals(DesktopPoolEntityDefinition.MEMBER_SIDS, null);
        final DALPagedResultControls controls = new DALPagedResultControls();
            controls.setAttrDefns(AttrDefn.asList(DesktopPoolEntityDefinition.MEMBER_SIDS));
            try (final DALObjectStore.DALPagedResult pagedResult = desktopEntitlementStore.filter(userSidFilter, controls)) {
                while (pagedResult.hasMore()) {
                    final List<DALObjectStore.DALPartialObject> pos = pagedResult.next(100);
                    for (final DALObjectStore.DALPartialObject po : pos) {
                        final Set<String> userSids = po.get(DesktopPoolEntityDefinition.MEMBER_SIDS);
                        if (userSids == null) {
                            continue;
                        }
                        if (userSids.stream().anyMatch(userSid ->  userSid.contains(adDomainId))) {
                            return true;
                        }
                    }
                }
            }
        return false;
    }

    /**
     * Same paged scan as the desktop entitlement check, applied to application entitlement
     * objects.
     */
    private boolean areApplicationEntitlementsConfiguredForDomain(final String adDomainId) {
        final DALObjectStore desktopEntitlementStore = ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY.getObjectStore(context);
        final AttrFilter userSidFilter = AttrFilter.NotEquals(ApplicationPoolEntityDefinition.MEMBER_SIDS, null);
        final DALPagedResultControls controls = new DALPagedResultControls();
        controls.setAttrDefns(AttrDefn.asList(ApplicationPoolEntityDefinition.MEMBER_SIDS));
        try (final DALObjectStore.DALPagedResult pagedResult = desktopEntitlementStore.filter(userSidFilter, controls)) {
            while (pagedResult.hasMore()) {
                final List<DALObjectStore.DALPartialObject> pos = pagedResult.next(100);
                for (final DALObjectStore.DALPartialObject po : pos) {
                    final Set<String> userSids = po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS);
                    if (userSids == null) {
                        continue;
                    }
                    if (userSids.stream().anyMatch(userSid ->  userSid.contains(adDomainId))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Machine user IDs come back as a List rather than a Set, but are tested with the same null
     * skip and substring rule.
     */
    private boolean areUsersFromDomainAssignedToMachines(final String adDomainId) {
        final DALObjectStore machineStore = MachineEntityDefinition.MACHINE_ENTITY.getObjectStore(context);
        final AttrFilter userSidFilter = AttrFilter.NotEquals(MachineEntityDefinition.MACHINE_USER_IDS, null);
        final DALPagedResultControls controls = new DALPagedResultControls();
        controls.setAttrDefns(AttrDefn.asList(MachineEntityDefinition.MACHINE_USER_IDS));
        try (final DALObjectStore.DALPagedResult pagedResult = machineStore.filter(userSidFilter, controls)) {
            while (pagedResult.hasMore()) {
                final List<DALObjectStore.DALPartialObject> pos = pagedResult.next(100);
                for (final DALObjectStore.DALPartialObject po : pos) {
                    final List<String> userSids = po.get(MachineEntityDefinition.MACHINE_USER_IDS);
                    if (userSids == null) {
                        continue;
                    }
                    if (userSids.stream().anyMatch(userSid ->  userSid.contains(adDomainId))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * MEMBER_SID holds one string per unauthenticated access user object, so the shared helper
     * applies.
     */
    private boolean areUnauthenticatedAccessUsersConfiguredForDomain(final String adDomainId){
        return areDomainUsersConfigured(UnauthenticatedAccessUserEntityDefinition.MEMBER_SID, UnauthenticatedAccessUserEntityDefinition.LOCAL_INFO_ENTITY.getObjectStore(context), adDomainId);
    }

    /**
     * Accepts exactly four shapes: auto discovery alone, controllers alone, preferred site alone,
     * or auto discovery off with nothing set rejected. For example, auto discovery false with
     * controllers set and preferred site null passes every branch. Auto discovery false with both
     * values null fails with the all-unset error.
     */
    public void validateAdDomainAdvancedSettings(final ADDomainAdvancedSettings adDomainAdvancedSettings) {
        // If none of "ad_domain_auto_discovery", "ad_domain_controllers" or
        // "ad_domain_preferred_site" is specified
        if (!adDomainAdvancedSettings.isAdDomainAutoDiscovery()
                && adDomainAdvancedSettings.getAdDomainControllers() == null
                && adDomainAdvancedSettings.getAdDomainPreferredSite() == null) {
            throw new BadPayloadException("external.ad-domain.bind.all.unset.error", AD_DOMAIN_AUTO_DISCOVERY,
                    AD_DOMAIN_CONTROLLERS, AD_DOMAIN_PREFERRED_SITE);
        }
        // If "ad_domain_auto_discovery" is chosen then "ad_domain_controllers" and
        // "ad_domain_preferred_site" must not be set
        else if (adDomainAdvancedSettings.isAdDomainAutoDiscovery()) {
            // Any explicit controller or site value conflicts with auto discovery, even when the
            // other value is null.
            if (adDomainAdvancedSettings.getAdDomainControllers() != null
                    || adDomainAdvancedSettings.getAdDomainPreferredSite() != null) {
                throw new BadPayloadException(
                        "external.ad-domain.bind.ad_domain_auto_discovery.ad_domain_controllers.ad_domain_preferred_site.mutually.exclusive.error",
                        AD_DOMAIN_AUTO_DISCOVERY, AD_DOMAIN_CONTROLLERS, AD_DOMAIN_PREFERRED_SITE);
            }
        }
        else if (adDomainAdvancedSettings.getAdDomainControllers() != null
                && adDomainAdvancedSettings.getAdDomainPreferredSite() != null) {
            // Reached only with auto discovery off and at least one value set, so this rejects the
            // case where controllers and preferred site are both given.
            throw new BadPayloadException(
                    "external.ad-domain.bind.ad_domain_controllers.ad_domain_preferred_site.all.set.error",
                    AD_DOMAIN_CONTROLLERS, AD_DOMAIN_PREFERRED_SITE);
        }
    }

    /**
     * Each check throws on the first usage found, so the order decides which error is reported
     * when a domain is used in several places. Returning normally means none of the checked usages
     * was found.
     */
    public void validateDomainUsage(String adDomainId){
        // Check relevant usages of domain for configured users
        if(areLocalEntitlementsConfiguredForDomain(adDomainId)){
            throw new BadPayloadException("external.ad-domain.untrusted.unbind.user.group.entitlement.in.use.error", null);
        }
        if(areUnauthenticatedAccessUsersConfiguredForDomain(adDomainId)){
            // Raises EntityInUseException, while every other usage check in this method raises
            // BadPayloadException.
            throw new EntityInUseException("external.ad-domain.untrusted.unbind.unauthenticated.access.user.in.use.error", null);
        }
        // Instant-clone domain accounts are matched by exact equality of their domain ID, unlike
        // the substring matching used for SIDs.
        List<InstantCloneDomainAccountInfo> icAdmins = icdaService.listICDomainAccounts();
        if(!icAdmins.isEmpty() && icAdmins.stream().anyMatch(icAdmin -> icAdmin.getAdDomainId().equals(adDomainId))){
            throw new BadPayloadException("external.ad-domain.untrusted.unbind.instant.clone.admin.in.use.error", null);
        }
        if(areUsersFromDomainAssignedToMachines(adDomainId)){
            throw new BadPayloadException("external.ad-domain.untrusted.unbind.users.assignment.in.use.error", null);
        }
        if(areUserPoliciesConfiguredForDomain(adDomainId)){
            throw new BadPayloadException("external.ad-domain.untrusted.unbind.users.policies.overrides.in.use.error", null);
        }
        if(areRemoteAccessUsersConfigured(adDomainId)){
            throw new BadPayloadException("external.ad-domain.untrusted.unbind.gateway.access.user.in.use.error", null);
        }
        // Global entitlements and user home sites are checked only once pod federation is
        // initialized; otherwise those stores are never read.
        if(FederationUtil.isPodFederationInitialized()){
            // Extended checks for federated environment
            if(areGlobalEntitlementsConfiguredForDomain(adDomainId)){
                // Uses the same message key as the local entitlement check, so the error does not
                // distinguish local from global entitlements.
                throw new BadPayloadException("external.ad-domain.untrusted.unbind.user.group.entitlement.in.use.error", null);
            }
            if(areUserHomeSitesConfiguredForDomain(adDomainId)){
                throw new BadPayloadException("external.ad-domain.untrusted.unbind.user.home.site.assignment.in.use.error", null);
            }
        }
    }
}
