/*
 * Carries data gathered once for a batch read of desktop pools, so each pool's transforms can look
 * it up instead of querying again. It extends the V2 context with lookups for federation state,
 * capacity providers, UEM server labels, compute profile names, customization spec names and
 * domain names. Setters store the given map itself and getters return that same instance, so
 * changes made through either side are shared.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;

import java.util.HashMap;
import java.util.Map;

import javax.naming.ldap.LdapName;

public class DesktopPoolReadOperationsContextV3 extends DesktopPoolReadOperationsContextV2
{
    /**
     * Whether pod federation was set up for this read; false until set.
     */
    private boolean isPodFederationInitialized;
    /**
     * Null until its setter runs, as are the compute profile, customization spec and domain name
     * maps, so readers must handle null.
     */
    private Map<String, String> desktopPoolCnToGeIdMap;
    /**
     * Starts as an empty map, so a lookup before any setter returns null for the key instead of
     * failing on a null map.
     */
    private Map<String, CapacityProvider> capacityProviderIdToCpObjectMap = new HashMap<>();
    private Map<String, String> uemServerDnToLabelMap = new HashMap<>();
    /**
     * Records whether capacity provider resources were read in bulk; false by default.
     */
    private boolean cpResourceBulkRead;
    private Map<String, String> computeProfileNames;
    private Map<String, String> customizationSpecNames;
    /**
     * Keyed by LdapName, so lookups follow LdapName equality rather than comparing raw DN strings.
     */
    private Map<LdapName, String> domainNames;

    public boolean isCpResourceBulkRead() {
        return cpResourceBulkRead;
    }
    public void setCpResourceBulkRead(boolean cpResourceBulkRead) {
        this.cpResourceBulkRead = cpResourceBulkRead;
    }
    public Map<String, String> getComputeProfileNames() {
        return computeProfileNames;
    }
    public void setComputeProfileNames(Map<String, String> computeProfileNames) {
        this.computeProfileNames = computeProfileNames;
    }
    public Map<String, String> getCustomizationSpecNames() {
        return customizationSpecNames;
    }
    public void setCustomizationSpecNames(Map<String, String> customizationSpecNames) {
        this.customizationSpecNames = customizationSpecNames;
    }
    public Map<LdapName, String> getDomainNames() {
        return domainNames;
    }
    public void setDomainNames(Map<LdapName, String> domainNames) {
        this.domainNames = domainNames;
    }

    public boolean isPodFederationInitialized() {
        return isPodFederationInitialized;
    }

    public void setPodFederationInitialized(boolean podFederationInitialized) {
        isPodFederationInitialized = podFederationInitialized;
    }

    public Map<String, String> getDesktopPoolCnToGeIdMap() {
        return desktopPoolCnToGeIdMap;
    }

    public void setDesktopPoolCnToGeIdMap(Map<String, String> desktopPoolCnToGeDnMap) {
        this.desktopPoolCnToGeIdMap = desktopPoolCnToGeDnMap;
    }

    public Map<String, CapacityProvider> getCapacityProviderIdToCpObjectMap() {
        return capacityProviderIdToCpObjectMap;
    }

    public void setCapacityProviderIdToCpObjectMap(Map<String, CapacityProvider> capacityProviderIdToCpObjectMap) {
        this.capacityProviderIdToCpObjectMap = capacityProviderIdToCpObjectMap;
    }

    public Map<String, String> getUemServerDnToLabelMap() {
        return uemServerDnToLabelMap;
    }

    public void setUemServerDnToLabelMap(Map<String, String> uemServerDnToLabelMap) {
        this.uemServerDnToLabelMap = uemServerDnToLabelMap;
    }
}
