/*
 * Reads and updates the global policy settings through V1 read and write helpers. Both helpers are
 * given the same DAL object store, which the global policies entity definition resolves from the
 * DAL context. Reads can go through the privilege-checked path or the path that skips the check.
 * An update first reads the current settings through the checked path, then passes them together
 * with the update spec to the write helper.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.GlobalPoliciesEntityDefinition;
import com.solbevo.vdi.rest.config.helper.GlobalPoliciesReadOperation;
import com.solbevo.vdi.rest.config.helper.GlobalPoliciesReadOperationV1;
import com.solbevo.vdi.rest.config.helper.GlobalPoliciesWriteOperation;
import com.solbevo.vdi.rest.config.helper.GlobalPoliciesWriteOperationV1;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalPoliciesService {

  private final GlobalPoliciesReadOperation<PoliciesSettings> globalPoliciesReadOperationV1;
  private final GlobalPoliciesWriteOperation<PoliciesSettings, PoliciesSettingsUpdateSpec> 
      globalPoliciesWriteOperationV1;

  @Autowired
  public GlobalPoliciesService(DefaultDALContext defaultDALContext,
                        PermissionHelper permissionHelper,
                        RestEventLogger restEventLogger) {
    // The store is resolved once here and shared by both helpers, so reads and writes work on the
    // same store.
    DALObjectStore globalPoliciesStore = 
        GlobalPoliciesEntityDefinition.GLOBAL_POLICIES_ENTITY.getObjectStore(defaultDALContext);
    globalPoliciesReadOperationV1 = new GlobalPoliciesReadOperationV1<>(
        permissionHelper, globalPoliciesStore);
    globalPoliciesWriteOperationV1 = new GlobalPoliciesWriteOperationV1<>(
        permissionHelper, globalPoliciesStore, restEventLogger);
  }

  public PoliciesSettings getGlobalPolicies() {
    return globalPoliciesReadOperationV1.getPoliciesInfo();
  }

  /**
   * Passing true gives the same result as the no-argument overload. Passing false calls
   * getPoliciesInfoWithoutPrivilegeCheck instead.
   */
  public PoliciesSettings getGlobalPolicies(boolean checkPrivileges) {
    if (checkPrivileges) {
      return globalPoliciesReadOperationV1.getPoliciesInfo();
    } else {
      return globalPoliciesReadOperationV1.getPoliciesInfoWithoutPrivilegeCheck();
    }
  }

  public void updateGlobalPolicies(PoliciesSettingsUpdateSpec policiesSettingsUpdateSpec) {
    // This read goes through the checked getPoliciesInfo path, so whatever that path enforces also
    // applies to every update. The write helper then receives both the current settings and the
    // spec.
    PoliciesSettings policiesSettings = getGlobalPolicies();
    globalPoliciesWriteOperationV1.updatePolicies(policiesSettings, policiesSettingsUpdateSpec);
  }
}
