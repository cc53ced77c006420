/*
 * Version-4 pool reader on top of V3. It adds the three RDS cloud flags to the pools it reads. It
 * also rewrites a cloudBrokered filter into a filter on the stored attribute, combined with a
 * pool-type condition. Filters with any other name go to the V3 handler.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;

import java.util.Arrays;

public class DesktopPoolReadOperationV4<T extends DesktopPoolInfoV4, S extends DesktopPoolReadOperationsContextV3>
        extends DesktopPoolReadOperationV3<T, S> {

    public DesktopPoolReadOperationV4(final DefaultDALContext defaultDALContext, final VDIContext vdiContext,
                                      final DalFilterHelper dalFilterHelper, final DesktopPoolHelper desktopPoolHelper,
                                      final GlobalAssignmentHelper globalAssignmentHelper, final PermissionHelper permissionHelper,
                                      final InventoryHelper inventoryHelper) {
        super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
                permissionHelper, inventoryHelper);
    }

    /**
     * Unchecked casts: subclasses with a narrower model type must override these again.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) DesktopPoolInfoV4.class;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected T createModel() {
        return (T) new DesktopPoolInfoV4();
    }

    @Override
    protected void postProcessInfo(final T info, final DALPartialObject po, final PoolInformation poolInfo,
                                   final S context, final boolean populateAdditionalAwsFields) {
        // Only RDS pools get the cloud flags, and they are set before the parent's processing
        // rather than after it; other pool types leave them unset.
        if (DesktopPoolEnums.DesktopPoolType.RDS == info.getType()) {
            info.setCloudBrokered(po.get(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED));
            info.setCloudManaged(po.get(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED));
            info.setCloudAssigned(po.get(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED));
        }
        super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);
    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler(final S context) {
        // The returned configurer is applied to one filter at a time. A cloudBrokered filter
        // object is changed in place, its name and possibly its value, and then reused inside the
        // combined filter.
        return filter -> {
            if ("cloudBrokered".equals(filter.getName())) {
                // assuming that cloudBrokered is used only for RDS pools
                // wrap the simple filter into combined with condition on pool type
                final Filter.EqualsFilter cloudBrokeredFilter = (Filter.EqualsFilter) filter;
                cloudBrokeredFilter.setName(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED.getName());
                final Filter.SingleMemberValueFilters rdsPoolTypeFilter;

                // With a value, the result is cloudBrokered equal to that value AND pool type
                // equal to RDS. With a null value, the value becomes false and the type test
                // becomes not-equal, so the result matches non-RDS pools whose cloud-brokered
                // attribute is false.
                if (cloudBrokeredFilter.getValue() != null) {
                    rdsPoolTypeFilter = new Filter.EqualsFilter();
                } else {
                    rdsPoolTypeFilter = new Filter.NotEqualsFilter();
                    cloudBrokeredFilter.setValue(false);
                }
                rdsPoolTypeFilter.setName(DesktopPoolEntityDefinition.POOL_TYPE.getName());
                rdsPoolTypeFilter.setValue(DesktopPoolEnums.DesktopPoolType.RDS);

                final Filter.AndFilter andFilter = new Filter.AndFilter();
                andFilter.setFilters(Arrays.asList(cloudBrokeredFilter, rdsPoolTypeFilter));
                return andFilter;
            } else {
                // Any other filter name goes to the V3 handler, which is obtained again from the
                // superclass each time a filter is configured.
                return super.getCustomDalFilterHandler(context).configure(filter);
            }
        };
    }

}
