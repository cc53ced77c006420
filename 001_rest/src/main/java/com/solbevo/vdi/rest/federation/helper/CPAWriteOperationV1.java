/*
 * Supplies the V1 hooks for the CPA update writer: it copies the spec's name into the display-name
 * attribute and names "name" as the only field compared for change events.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpec;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.List;

public class CPAWriteOperationV1<S extends CPAUpdateSpec, I extends PodFederationInfo>
   extends AbstractCPAWriteOperation<S, I> {
    public CPAWriteOperationV1(PermissionHelper permissionHelper,
                               RestEventLogger eventLogger, DALObjectStore updateStore) {
        super(permissionHelper, eventLogger, updateStore);
    }

    @Override
    protected void postProcess(S cpaUpdate, DALObjectStore.DALPartialObject cpaUpdatePO)
       throws DataLayerException {
        // A null name leaves the display-name attribute untouched, so omitting it keeps the stored
        // name.
        if (cpaUpdate.getName() != null) {
            cpaUpdatePO.set(FederationUtil.ATTR_DEF_DISPLAY_NAME, cpaUpdate.getName());
        }
    }

    @Override
    protected List<String> getListOfAttributes() {
        // A fresh mutable list is built on each call so that V2 can append its own fields to it.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("name");
        return fieldNames;
    }
}
