/*
 * Handles compute profile create, read, update and delete by delegating each call to V1 read and
 * write operations. The constructor builds both operations once from the injected VDI context and
 * permission helper, and only the write side also gets the event logger. Create, list, get and
 * delete pass straight through. Update first loads the current profile by id through the read
 * operation, then gives the id, the update spec and that profile to the write operation.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.controller.ComputeProfileWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.ComputeProfileReadOperation;
import com.solbevo.vdi.rest.config.helper.ComputeProfileReadOperationV1;
import com.solbevo.vdi.rest.config.helper.ComputeProfileWriteOperation;
import com.solbevo.vdi.rest.config.model.ComputeProfileCreateSpec;
import com.solbevo.vdi.rest.config.model.ComputeProfileInfo;
import com.solbevo.vdi.rest.config.model.ComputeProfileUpdateSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ComputeProfileService {
    /**
     * Assigned only in the constructor and never reassigned, so one pair of operations serves
     * every request to this service.
     */
    private ComputeProfileWriteOperation<ComputeProfileCreateSpec, ComputeProfileUpdateSpec, ComputeProfileInfo> computeProfileWriteOperationV1;
    private ComputeProfileReadOperation<ComputeProfileInfo> computeProfileReadOperationV1;

    @Autowired
    public ComputeProfileService(VDIContext vdiContext, RestEventLogger eventLogger, PermissionHelper permissionHelper) {
        computeProfileWriteOperationV1 = new ComputeProfileWriteOperationV1<>(vdiContext, eventLogger, permissionHelper);
        computeProfileReadOperationV1 = new ComputeProfileReadOperationV1<>(vdiContext, permissionHelper);
    }

    /**
     * Returns whatever string the write operation produces for the new profile, unchanged.
     */
    public String createComputeProfile(ComputeProfileCreateSpec computeProfileSpec) {
      return  computeProfileWriteOperationV1.createComputeProfile(computeProfileSpec);
    }

    public void updateComputeProfile(String id, ComputeProfileUpdateSpec updateSpec) {
        // The id is used twice: once to fetch the existing profile through getComputeProfile, then
        // again, with that profile, for the write. The read always happens before the update.
        computeProfileWriteOperationV1.updateComputeProfile(id,updateSpec,this.getComputeProfile(id));
    }

    public List<ComputeProfileInfo> listComputeProfiles() {
        return computeProfileReadOperationV1.listComputeProfiles();
    }

    public ComputeProfileInfo getComputeProfile(String id) {
        return computeProfileReadOperationV1.getComputeProfile(id);
    }

    /**
     * Goes straight to the write operation without reading the profile first, unlike update.
     */
    public void deleteComputeProfile(String id) {
        computeProfileWriteOperationV1.deleteComputeProfile(id);
    }
}
