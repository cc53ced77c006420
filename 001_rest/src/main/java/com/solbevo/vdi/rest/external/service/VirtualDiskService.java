/*
 * Exposes listing and single lookup of virtual disks by handing both calls to a
 * VirtualDiskReadOperationV1. That helper is built once in the constructor from the injected
 * permission helper and directory context. The service adds no checks or conversion of its own.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.helper.VirtualDiskReadOperation;
import com.solbevo.vdi.rest.external.helper.VirtualDiskReadOperationV1;
import com.solbevo.vdi.rest.external.model.VirtualDiskInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VirtualDiskService {
    
    /**
     * Created in the constructor, not injected, so each service instance owns one helper, held
     * through its interface type.
     */
    private final VirtualDiskReadOperation<VirtualDiskInfo> virtualDiskReadOperationV1;
    
    @Autowired
    public VirtualDiskService(PermissionHelper permissionHelper, VDIContext vdiContext) {
        this.virtualDiskReadOperationV1 = new VirtualDiskReadOperationV1<>(permissionHelper, vdiContext);
    }
    
    public List<VirtualDiskInfo> listVirtualDisks(String vcenterId, String datastoreId, boolean populateAllDisks) {
        
        // populateAllDisks is passed through unchanged; any filtering it controls happens in the
        // helper.
        return virtualDiskReadOperationV1.listVirtualDisks(vcenterId, datastoreId, populateAllDisks);
    }
    
    public VirtualDiskInfo getVirtualDisk(String virtualDiskId, String vcenterId, String datastoreId) {
        // The disk id comes first, followed by the vCenter and datastore ids, in the same order
        // the helper takes them.
        return virtualDiskReadOperationV1.getVirtualDiskInfo(virtualDiskId, vcenterId, datastoreId);
    }

}
