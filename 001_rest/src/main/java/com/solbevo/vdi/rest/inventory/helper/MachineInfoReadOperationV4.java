package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV2;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV4;

/**
 * This class is used to read machine from DAL
 * V4
 */
public class MachineInfoReadOperationV4<T extends MachineInfoV4, V extends MachineInfoV2.ManagedMachineDataV2> extends
        MachineInfoReadOperationV3<T, V> {
    /**
     * Instantiates a new Machine read operation.
     *
     * @param readMachineLdapStore         the readMachineLdapStore
     * @param readMachineTrackerStore      the read machine tracker store
     * @param vcenterDALObjectStore        vcenter dal object store
     * @param dalFilterHelper              the dal filter helper
     * @param machineHelper                the machine helper
     * @param permissionHelper             the permission helper
     * @param vdiContext                   vdi context
     * @param imtService                   the image management tag service
     * @param imsService                   the image management stream service
     */
    public MachineInfoReadOperationV4(DALObjectStore readMachineLdapStore,
                                      DALObjectStore readMachineTrackerStore,
                                      DALObjectStore vcenterDALObjectStore,
                                      DalFilterHelper dalFilterHelper,
                                      MachineHelper machineHelper,
                                      PermissionHelper permissionHelper,
                                      VDIContext vdiContext,
                                      ImageManagementTagService imtService,
                                      ImageManagementStreamService imsService) {

        super(
                readMachineLdapStore,
                readMachineTrackerStore,
                vcenterDALObjectStore,
                dalFilterHelper,
                machineHelper,
                permissionHelper,
                vdiContext,
                imtService,
                imsService);
    }

    /**
     * Gets model class.
     *
     * @return the model class
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Class<T> getModelClass() {
        // The unchecked cast holds only while T is MachineInfoV4 itself. A subclass that narrows T
        // must override this method and createModel together.
        return (Class<T>) MachineInfoV4.class;
    }

    /**
     * Creates model.
     *
     * @return the t
     */
    @Override
    protected T createModel() {
        // This must build the same class that getModelClass returns. Subclasses override both so
        // the parent's mapping fills the newest model type.
        return (T) new MachineInfoV4();
    }

    /**
     * Map machine entity on to the view model.
     *
     * @param po
     * @param readContext
     * @return MachineInfo view model
     */
    @Override
    @SuppressWarnings("unchecked")
    protected T getInfoFromTrackerPo(final DALObjectStore.DALPartialObject po, final MachineReadOperationContext readContext) {

        // Create machine info
        T machineInfo = super.getInfoFromTrackerPo(po, readContext);
        // Fetch values from tracker database and populate the new fields
        boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
        // The flag is read on every mapping call, so a change to the cached config applies to the
        // next machine read. When the flag is off, the three upgrade fields stay at the model's
        // defaults rather than being cleared.
        if (isAAUEnabled) {
            // The casts assume the tracker store holds these attributes as the enum types. A
            // different stored type fails with ClassCastException for the whole read.
            machineInfo.setAgentUpgradeResult(po.get(MachineEntityDefinition.AGENT_UPGRADE_RESULT));
            machineInfo.setAgentUpgradeState(po.get(MachineEntityDefinition.AGENT_UPGRADE_STATE));
            machineInfo.setAgentUpgradeErrorMessage(po.get(MachineEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
        }
        return machineInfo;
    }
}
