/*
 * Extends the V2 global session read operation so each session record, given as a map of
 * column-keyed values, also gets a domain-qualified user name, entitlement names, and pod,
 * machine, site and brokering pod names. createModel supplies the V3 model, and
 * populateAPIVersionSpecificFields lets the parent fill its fields before adding these. The global
 * entitlement cache instance is taken once at construction and read on every lookup of application
 * entitlement names.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV3;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class GlobalSessionReadOperationV3<T extends GlobalSessionInfoV3, S extends GlobalSessionReadOperationContextV1> extends GlobalSessionReadOperationV2<T, S> {
    /**
     * Singleton held from construction; its id-keyed map is fetched again on each name lookup, so
     * each lookup sees the cache's current content.
     */
    private final GlobalEntitlementCache geCache;
    public GlobalSessionReadOperationV3(GlobalSessionHelper globalSessionHelper, InventoryHelper inventoryHelper, PermissionHelper permissionHelper, SettingsHelper settingsHelper,
            FilterHelper filterHelper) {
        super(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
        this.geCache = GlobalEntitlementCache.getInstance();
    }

    @Override
    protected T createModel() {
        // Unchecked cast; each later version overrides this so the created model matches its own
        // T.
        return (T)new GlobalSessionInfoV3();
    }

    @Override
    protected void populateAPIVersionSpecificFields(T info, Map<String, Object> sessionMap, Map<String, MachineInformation> dnToMachineInformationMap, S context) {
        // The parent runs first because the entitlement ids checked below are read back from info
        // after it has been filled.
        super.populateAPIVersionSpecificFields(info, sessionMap, dnToMachineInformationMap, context);
        // USERNAME and DOMAINNAME must be present, since calling toString on a missing key throws
        // NullPointerException.
        info.setUserName(convertUserDisplayName(sessionMap.get("USERNAME").toString(), sessionMap.get("DOMAINNAME").toString()));

        if (info.getGlobalDesktopEntitlementId() != null) {
            // ENTITLEMENTNAME is read only when a desktop entitlement id is set, and it must then
            // be present.
            info.setGlobalDesktopEntitlementName(sessionMap.get("ENTITLEMENTNAME").toString());
        }

        if (info.getGlobalApplicationEntitlementIds() != null && !info.getGlobalApplicationEntitlementIds().isEmpty()) {
            Set<String> globalApplicationEntitlementIds = info.getGlobalApplicationEntitlementIds();
            // Ids with no cache entry are dropped, and equal friendly names merge in the set, so
            // there can be fewer names than ids.
            info.setGlobalApplicationEntitlementNames(getApplicationNamesFromIds(globalApplicationEntitlementIds));
        }

        // Objects.toString with a null default leaves missing keys as null rather than the text
        // "null".
        info.setPodName(Objects.toString(sessionMap.get("PODNAME"), null));
        info.setMachineOrRdsServerName(Objects.toString(sessionMap.get("MACHINENAME"), null));
        info.setSiteName(Objects.toString(sessionMap.get("SITENAME"), null));
        info.setBrokeringPodName(Objects.toString(sessionMap.get("BROKERINGPODNAME"), null));
    }

    private Set<String> getApplicationNamesFromIds(Set<String> globalApplicationEntitlementIds) {
        Map<String, GlobalEntitlement> globalEntitlementCache = this.geCache.getGECache();
        return globalApplicationEntitlementIds.stream()
            .map(globalEntitlementCache::get)
            .filter(Objects::nonNull)
            .map(GlobalEntitlement::getFriendlyName)
            .collect(Collectors.toSet());
    }

    private String convertUserDisplayName(String userName, String domain) {
        // A NetBIOS or DNS domain name is resolved to its DNS name, falling back to the given
        // domain when lookup fails or yields no DNS name; e.g. user "jdoe" in "CORP" resolving to
        // "corp.local" gives "corp.local\jdoe", and an unresolved "CORP" gives "CORP\jdoe".
        DomainInfo domainInfo = DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(domain);

        String dnsDomain = domainInfo != null ? domainInfo.getDnsName() : null;
        if(StringUtils.isEmpty(dnsDomain)) {
            dnsDomain = domain;
        }

        // An empty user name yields null whatever the domain; an empty domain yields the bare user
        // name.
        if(StringUtils.isEmpty(userName)) {
            return null;
        }
        else if(!StringUtils.isEmpty(dnsDomain)) {
            return dnsDomain + "\\" + userName;
        }
        return userName;
    }
}
