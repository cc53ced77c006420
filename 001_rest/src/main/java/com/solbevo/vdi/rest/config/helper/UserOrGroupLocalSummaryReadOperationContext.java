/*
 * Mutable holder for state gathered while reading a user or group summary: a persistent-disk
 * feature flag, disk ids per sid with a permission flag per disk id, and two string sets with
 * their own permission flags. Getters return the stored objects themselves, so callers can fill
 * them in place, and setters swap in a new reference.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserOrGroupLocalSummaryReadOperationContext {

    /**
     * Stays false until the setter is called, like the two permission flags further down.
     */
    private boolean isPersistentDiskFeatureEnabled;
    /**
     * Starts empty and mutable, so callers can add entries through the getter without calling the
     * setter first.
     */
    private Map<String, Set<String>> sidToPersistentDiskIdsMap = new HashMap<>();
    /**
     * A lookup of a disk id that was never put here returns null rather than false.
     */
    private Map<String, Boolean> persistentDiskIdToHasPermissionMap = new HashMap<>();

    /**
     * Starts as an empty set, and the getter returns this same instance, so additions made by one
     * caller are seen by later readers.
     */
    private ChangeTrackingSet<String> gatewayAccessUsers = new HashChangeTrackingSet<>();
    private ChangeTrackingSet<String> hybridResourceEntitlements = new HashChangeTrackingSet<>();
    private boolean permissionForGatewayAccessUsers;
    private boolean permissionForHybridResourceEntitlements;

    public boolean isPersistentDiskFeatureEnabled() {
        return isPersistentDiskFeatureEnabled;
    }

    public void setPersistentDiskFeatureEnabled(boolean persistentDiskFeatureEnabled) {
        isPersistentDiskFeatureEnabled = persistentDiskFeatureEnabled;
    }

    public Map<String, Set<String>> getSidToPersistentDiskIdsMap() {
        return sidToPersistentDiskIdsMap;
    }

    /**
     * Stores the given map as is, with no copy and no null check, so a null passed here comes back
     * from the getter.
     */
    public void setSidToPersistentDiskIdsMap(Map<String, Set<String>> sidToPersistentDiskIdsMap) {
        this.sidToPersistentDiskIdsMap = sidToPersistentDiskIdsMap;
    }

    public Map<String, Boolean> getPersistentDiskIdToHasPermissionMap() {
        return persistentDiskIdToHasPermissionMap;
    }

    public void setPersistentDiskIdToHasPermissionMap(Map<String, Boolean> persistentDiskIdToHasPermissionMap) {
        this.persistentDiskIdToHasPermissionMap = persistentDiskIdToHasPermissionMap;
    }

    public ChangeTrackingSet<String> getGatewayAccessUsers() {
        return gatewayAccessUsers;
    }

    public void setGatewayAccessUsers(final ChangeTrackingSet<String> gatewayAccessUsers) {
        this.gatewayAccessUsers = gatewayAccessUsers;
    }

    public ChangeTrackingSet<String> getHybridResourceEntitlements() {
        return this.hybridResourceEntitlements;
    }

    public void setHybridResourceEntitlements(final ChangeTrackingSet<String> hybridResourceEntitlements) {
        this.hybridResourceEntitlements = hybridResourceEntitlements;
    }

    public boolean hasPermissionForHybridResourceEntitlements() {
        return this.permissionForHybridResourceEntitlements;
    }

    public void setPermissionForHybridResourceEntitlements(final boolean permissionForHybridResourceEntitlements) {
        this.permissionForHybridResourceEntitlements = permissionForHybridResourceEntitlements;
    }

    public boolean hasPermissionForGatewayAccessUsers() {
        return permissionForGatewayAccessUsers;
    }

    public void setPermissionForGatewayAccessUsers(final boolean permissionForGatewayAccessUsers) {
        this.permissionForGatewayAccessUsers = permissionForGatewayAccessUsers;
    }
}
