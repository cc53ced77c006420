/*
 * Extends the V2 desktop pool read to fill in a global desktop entitlement id and, for dedicated
 * pools, a machine display alias. When pod federation is initialized, loadContext builds one
 * pool-to-entitlement map per request and keeps only the entries that pass the federated LDAP view
 * check. postProcessInfo then reads each pool's id from that map, or asks the helper pool by pool
 * if no map was loaded. The globalDesktopEntitlementId filter uses the same map, so filtering and
 * the returned ids agree.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV3;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DesktopPoolReadOperationV3<
                T extends DesktopPoolInfoV3, S extends DesktopPoolReadOperationsContextV3>
        extends DesktopPoolReadOperationV2<T, S> {

    /**
     * Source of pool-to-entitlement mappings, used in bulk by loadContext and per pool by
     * postProcessInfo.
     */
    protected final GlobalAssignmentHelper globalAssignmentHelper;

    public DesktopPoolReadOperationV3(
            DefaultDALContext defaultDALContext,
            VDIContext vdiContext,
            DalFilterHelper dalFilterHelper,
            DesktopPoolHelper desktopPoolHelper,
            GlobalAssignmentHelper globalAssignmentHelper,
            PermissionHelper permissionHelper,
            InventoryHelper inventoryHelper) {
        super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, permissionHelper, inventoryHelper);
        this.globalAssignmentHelper = globalAssignmentHelper;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) DesktopPoolInfoV3.class;
    }

    @Override
    protected T createModel() {
        return (T) new DesktopPoolInfoV3();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected S createContext(boolean loadContext) {
        final S context = (S) new DesktopPoolReadOperationsContextV3();
        // The federation flag is read once and stored, so loadContext, postProcessInfo and the
        // filter handler all branch on the same value for the request.
        context.setPodFederationInitialized(FederationUtil.isPodFederationInitialized());
        if (loadContext) {
            loadContext(context);
        }
        return context;
    }

    @Override
    protected void loadContext(S context) {
        // Parent context data is loaded first; the entitlement map is only added when federation
        // is initialized and otherwise stays unset.
        super.loadContext(context);
        if (context.isPodFederationInitialized()) {
            Map<String, String> desktopPoolCnToGdeIdMap =
                    globalAssignmentHelper.getLocalDesktopPoolCnToGeIdMap();
            // Privileges are checked once per distinct entitlement id rather than once per pool:
            // for pools a→g1, b→g1, c→g2 only g1 and g2 are checked.
            Map<String, Boolean> gdeIdToHasPrivilegeMap =
                    desktopPoolCnToGdeIdMap.values().stream()
                            .distinct()
                            .collect(
                                    Collectors.toMap(
                                            Function.identity(),
                                            this::hasFederatedLdapViewOnGdeId));

            // Entries whose id fails the check are dropped. The check depends only on the id being
            // non-null, so without the privilege every entry goes and the map ends up empty, which
            // postProcessInfo reads as no id for each pool.
            final Map<String, String> effectiveDesktopPoolCnToGeIdMap =
                    desktopPoolCnToGdeIdMap.entrySet().stream()
                            .filter(
                                    desktopPoolCnToGdeIdEntry ->
                                            gdeIdToHasPrivilegeMap.get(
                                                    desktopPoolCnToGdeIdEntry.getValue()))
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            context.setDesktopPoolCnToGeIdMap(effectiveDesktopPoolCnToGeIdMap);
        }
    }

    @Override
    protected void postProcessInfo(
            T info,
            DALObjectStore.DALPartialObject po,
            PoolInformation poolInfo,
            S context,
            boolean populateAdditionalAwsFields) {
        if (context.isPodFederationInitialized()) {
            final Map<String, String> desktopPoolCnToGeIdMap = context.getDesktopPoolCnToGeIdMap();
            String gdeId;
            // A null map means no map was loaded, so the id is fetched and privilege-checked here,
            // one helper call per pool.
            if (desktopPoolCnToGeIdMap == null) {
                gdeId = globalAssignmentHelper.getGlobalDesktopEntitlementIdForPool(po.getObjectId());
                if (!hasFederatedLdapViewOnGdeId(gdeId)) {
                    gdeId = null;
                }
            } else {
                gdeId = desktopPoolCnToGeIdMap.get(po.getObjectId());
            }
            info.setGlobalDesktopEntitlementId(gdeId);
        }

        // The alias is copied only for dedicated pools whose entity has the attribute set.
        if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED.equals(info.getUserAssignment())
                && po.get(DesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS) != null) {
            info.setDisplayMachineAlias(po.get(DesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS));
        }
    }

    protected boolean hasFederatedLdapViewOnGdeId(String gdeId) {
        // Returns false for a null id. For any non-null id the result depends only on whether the
        // caller holds FEDERATED_LDAP_VIEW on at least one folder.
        return Optional.ofNullable(gdeId)
                .map(
                        globalEntitlementId ->
                                this.permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                                        List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)))
                .orElse(false);
    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler(S context) {
        return filter -> {
            // The filter is cast to an equals filter and matched against the context's map, so it
            // only finds ids that loadContext left visible.
            if ("globalDesktopEntitlementId".equals(filter.getName())) {
                return inventoryHelper.handleGEFilter(
                        PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
                        (Filter.EqualsFilter) filter,
                        context.getDesktopPoolCnToGeIdMap());
            }

            // Any other filter name falls through to the parent's handler, which is built anew for
            // each filter.
            return super.getCustomDalFilterHandler(context).configure(filter);
        };
    }
}
