package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.helper.ADContainerHelper;
import com.solbevo.vdi.rest.external.helper.ADContainerReadOperationV1;
import com.solbevo.vdi.rest.external.model.ADContainerInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Thin service that hands every call to ADContainerReadOperationV1, which is built once from the
 * injected helpers.
 */
@Service
public class ADContainerService {
    private final ADContainerReadOperationV1<ADContainerInfo> adContainerReadOperationV1;

    @Autowired
    public ADContainerService(PermissionHelper permissionHelper, ADContainerHelper adContainerHelper) {
        // The read operation is created here, not injected, so it shares the permission and
        // container helpers given to this service.
        adContainerReadOperationV1 = new ADContainerReadOperationV1<>(permissionHelper, adContainerHelper);
    }

    /**
     *
     * List out the AD Containers for the passed domain SID
     *
     * @param domainSID     : Domain SID
     * @param containerName : Container name
     * @param rdn           : RDN
     * @param subTreeSearch : Subtree search flag: If true, it performs a subtree search, finding all AD containers
     *                      under the specified domain; otherwise, a one-level search, which considers only top-level containers.
     * @return : List of AD Containers
     */
    public List<ADContainerInfo> listADContainers(String domainSID, String containerName, String rdn, boolean subTreeSearch) {
        return adContainerReadOperationV1.listADContainer(domainSID, containerName, rdn, subTreeSearch);
    }

    /**
     *
     * Get the default AD Container of the AD domain
     *
     * @param domainSID : Domain SID
     * @return Default AD Container
     */
    public ADContainerInfo getDefaultADContainer(String domainSID) {
        return adContainerReadOperationV1.getDefaultADContainer(domainSID);
    }

    /**
     * Retrieves the ADContainerInfo for the given ADContainerID
     * @param adContainerID api Guid of AD Container
     * @return ADContainerInfo
     */
    public ADContainerInfo getADContainerByViewApiId(String adContainerID) {
        return adContainerReadOperationV1.getADContainerByID(adContainerID);
    }

    /**
     * Retrieves the ADContainerInfo for the given rdn
     * @param domainSID Domain SID
     * @param rdn RDN of the AD Container
     * @return ADContainerInfo
     */
    public ADContainerInfo getADContainer(String domainSID, String rdn) {
        return adContainerReadOperationV1.getADContainer(domainSID, rdn);
    }
}
