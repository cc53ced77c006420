/*
 * Serves capacity provider add, list, get and remove calls by delegating each one to one of two V1
 * helpers built in the constructor. Reads go to the read operation and writes to the write
 * operation. The service keeps no state beyond these two helpers. Both helpers share the injected
 * context and permission helper, and only the writer also receives the event logger.
 */
package com.vmware.vdi.rest.external.service;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.external.helper.CapacityProviderReadOperation;
import com.vmware.vdi.rest.external.helper.CapacityProviderReadOperationV1;
import com.vmware.vdi.rest.external.helper.CapacityProviderWriteOperation;
import com.vmware.vdi.rest.external.helper.CapacityProviderWriteOperationV1;
import com.vmware.vdi.rest.external.model.CapacityProviderCreateSpec;
import com.vmware.vdi.rest.external.model.CapacityProviderInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CapacityProviderService {
    /**
     * Typed by the model each side handles: the reader produces CapacityProviderInfo and the
     * writer consumes CapacityProviderCreateSpec.
     */
    private final CapacityProviderReadOperation<CapacityProviderInfo> capacityProviderReadOperationV1;
    private final CapacityProviderWriteOperation<CapacityProviderCreateSpec> capacityProviderWriteOperationV1;

    @Autowired
    public CapacityProviderService(final VDIContext vdiContext, final PermissionHelper permissionHelper,
                                    final RestEventLogger eventLogger) {
        // The helpers are created here with new rather than injected, so each service instance
        // owns its own reader and writer.
        this.capacityProviderReadOperationV1 = new CapacityProviderReadOperationV1<>(vdiContext, permissionHelper);
        this.capacityProviderWriteOperationV1 = new CapacityProviderWriteOperationV1<>(vdiContext, permissionHelper, eventLogger);

    }

    /**
     * Returns the string the writer produces for the newly added provider unchanged.
     */
    public String addCapacityProvider(final CapacityProviderCreateSpec createSpec) {
        return capacityProviderWriteOperationV1.addCapacityProvider(createSpec);
    }

    public List<CapacityProviderInfo> listCapacityProviders() {
        return capacityProviderReadOperationV1.listCapacityProviders();
    }

    public CapacityProviderInfo getCapacityProvider(final String id) {
        return capacityProviderReadOperationV1.getCapacityProvider(id);
    }

    public void removeCapacityProvider(final String id) {
        capacityProviderWriteOperationV1.removeCapacityProvider(id);
    }
}
