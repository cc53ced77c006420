/*
 * Wraps directory container lookups for REST handlers. Each lookup method fetches the caller's
 * VDIContext from ADUtilService and gets a DirectoryQueryManager from its factory. It then passes
 * the context, a domain DNS name and any RDN or container name straight through, and lets
 * DirectoryQueryException propagate. getDnsForDomainID supplies that DNS name by resolving a
 * domain ID through ADDomainHelper.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ad.ADContainer;
import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ADContainerHelper {

    private final ADDomainHelper adDomainHelper;
    private final ADUtilService adUtilService;

    @Autowired
    public ADContainerHelper(ADDomainHelper adDomainHelper, ADUtilService adUtilService) {
        this.adDomainHelper = adDomainHelper;
        this.adUtilService = adUtilService;
    }

    /**
     * Resolves a domain ID to its DNS name. ADDomainHelper matches the ID ignoring case and
     * returns null when nothing matches; that null becomes an EntityNotFoundException carrying the
     * ID instead of reaching the caller.
     */
    public String getDnsForDomainID(String domainID){
        ADDomainInfo adDomain = adDomainHelper.findById(domainID);
        if(adDomain == null){
            throw new EntityNotFoundException("external.ad-domain.find.error", null, domainID);
        }
        return adDomain.getDnsName();
    }

    /**
     * Asks for the container tree at the given RDN in the given domain, and passes isSubTreeSearch
     * to the query manager unchanged.
     */
    public ADContainer getADContainersByRdn(final String rdn,final String dns, final boolean isSubTreeSearch) throws DirectoryQueryException {
        VDIContext context = adUtilService.getUserVDIContext();
        final DirectoryQueryManager directoryQueryManager = DirectoryQueryManager.Factory.getInstance();
        return directoryQueryManager.getContainerTreeForRDN(context,dns,rdn,isSubTreeSearch);
    }

    /**
     * Unlike getADContainersByRdn, this asks for a single container's info rather than a tree, and
     * takes no search-scope flag.
     */
    public ADContainer getSingleADContainerByRDN(final String rdn,final String dns) throws DirectoryQueryException{
        VDIContext context = adUtilService.getUserVDIContext();
        final DirectoryQueryManager directoryQueryManager = DirectoryQueryManager.Factory.getInstance();
        return directoryQueryManager.getContainerInfo(context,dns,rdn);
    }

    /**
     * Looks up the tree by container name instead of by RDN, using the same context and manager
     * lookup as the other methods.
     */
    public ADContainer getADContainersByContainerName(final String containerName,final String dns) throws DirectoryQueryException {
        VDIContext context = adUtilService.getUserVDIContext();
        final DirectoryQueryManager directoryQueryManager = DirectoryQueryManager.Factory.getInstance();
        return directoryQueryManager.getContainerTree(context,dns,containerName);
    }

    /**
     * With no RDN or name, the tree is requested for the whole domain given by its DNS name.
     */
    public ADContainer getADContainersByDomain(final String dns) throws DirectoryQueryException {
        VDIContext context = adUtilService.getUserVDIContext();
        final DirectoryQueryManager directoryQueryManager = DirectoryQueryManager.Factory.getInstance();
        return directoryQueryManager.getContainerTree(context,dns);
    }

    /**
     * Same context and manager lookup as the other methods, written as one expression.
     */
    public ADContainer getDefaultADContainer(final String dns) throws DirectoryQueryException{
        return DirectoryQueryManager.Factory.getInstance().getDefaultADContainerInfo(adUtilService.getUserVDIContext(), dns);
    }
}
