/*
 * Builds the policy view for a desktop pool read over REST. It first checks that the caller holds
 * pool view privilege, then looks up the pool's override container in the policy store. When that
 * container exists, it reads the overrides and merges them with the global settings to get the
 * effective policies. When it is absent, the pool shows the inherited defaults and the global
 * settings stand as effective. Subclasses supply the model instance through createModel, and
 * postProcessInfo may enrich it from the container.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ResourcePoliciesInfo;

import java.util.List;

/**
 * Template for pool policy reads, where T is the concrete response model that a subclass builds.
 */
public abstract class AbstractDesktopPoolPoliciesReadOperation<T extends ResourcePoliciesInfo> implements DesktopPoolPoliciesReadOperation<T> {
    private final PermissionHelper permissionHelper;
    private final PoliciesHelper policiesHelper;

    protected AbstractDesktopPoolPoliciesReadOperation(final PermissionHelper permissionHelper,
                                                       final PoliciesHelper policiesHelper) {
        this.permissionHelper = permissionHelper;
        this.policiesHelper = policiesHelper;
    }



    /**
     * Defaults checkPrivilege to true, so reading the global policies also runs its own privilege
     * check.
     */
    @Override
    public T listDesktopPoolPolicies(final String id) {
        return listDesktopPoolPolicies(id, true);
    }

    /**
     * The pool view check always runs, and checkPrivilege is passed only to getGlobalPoliciesInfo,
     * so false affects just the global settings read.
     */
    @Override
    public T listDesktopPoolPolicies(final String id, final boolean checkPrivilege) {
        enforceReadPrivilege(id);

        final T resourcePoliciesInfo = createModel();
        final DALObjectStore.DALPartialObject desktopPo = policiesHelper.getDesktopPo(id);
        // The override container is found by the pool name attribute on the desktop object, and a
        // null result means the pool has no overrides.
        final DALObjectStore.DALPartialObject desktopOverridesPolicyLinkPo = policiesHelper.getPolicyPo(desktopPo.get(DesktopPoolEntityDefinition.POOL_NAME), null,
                PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);

        if (null != desktopOverridesPolicyLinkPo) {
            // Read the desktop policies object associated to the desktop (1..1)
            final PoliciesSettings resourcePolicies = policiesHelper.getResourcePoliciesOverride(DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY,
                    desktopOverridesPolicyLinkPo);
            resourcePoliciesInfo.setResourcePolicies(resourcePolicies);

            // Read the global policies settings to build the effective overridden policies
            resourcePoliciesInfo.setEffectivePolicies(policiesHelper.computeEffectivePolicies(policiesHelper.getGlobalPoliciesInfo(checkPrivilege),
                    resourcePolicies));
            // The container reaches postProcessInfo only in this branch, so subclass extras stay
            // unset when the pool inherits everything.
            postProcessInfo(resourcePoliciesInfo, desktopOverridesPolicyLinkPo);
        } else {
            // Without a container, no merge happens: the inherited settings are shown as the
            // resource policies and the global settings are returned unchanged as effective.
            final PoliciesSettings globalPolicies = policiesHelper.getGlobalPoliciesInfo(checkPrivilege);
            final PoliciesSettings resourcePolicies = policiesHelper.getInheritedResourcePolicies();

            resourcePoliciesInfo.setResourcePolicies(resourcePolicies);
            resourcePoliciesInfo.setEffectivePolicies(globalPolicies);
        }

        return resourcePoliciesInfo;
    }


    private void enforceReadPrivilege(final String id) {
        // Enforce the caller has VIEW privilege
        permissionHelper.enforcePrivilegesForResourceId(
                "inventory.desktop-pool.read.permission.error", null,
                id, PermissionHelper.ResourceType.DESKTOP_POOL,
                List.of(AdminPrivilege.POOL_VIEW));
    }

    /**
     * Called only when an override container exists, after both policy fields are set on the
     * model.
     */
    protected abstract void postProcessInfo(final T info, final DALObjectStore.DALPartialObject policiesContainerPo);
    protected abstract T createModel();
}
