/*
 * Reads Active Directory containers for a domain SID and turns them into model objects whose
 * concrete type and extra fields come from subclasses through createModel and preProcessInfo.
 * Every public read checks for GLOBAL_CONFIG_VIEW or POOL_VIEW on the domain, resolves the
 * domain's DNS name, then asks ADContainerHelper for one container or a container tree. Listing
 * flattens the tree depth-first into a list, while single reads map just the returned container.
 * Directory error code 1 becomes an empty list or a not-found error, and other directory errors
 * become an unexpected server error.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ad.ADContainer;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonutils.Base64URL;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.ADContainerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractADContainerReadOperation<T extends ADContainerInfo> implements
    ADContainerReadOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractADContainerReadOperation.class);
    private final PermissionHelper permissionHelper;
    private final ADContainerHelper adContainerHelper;

    protected AbstractADContainerReadOperation(PermissionHelper permissionHelper,
                                               ADContainerHelper adContainerHelper) {
        this.permissionHelper = permissionHelper;
        this.adContainerHelper = adContainerHelper;
    }

    /**
     * Abstract function to create the model object
     *
     * @return Model object
     */
    protected abstract T createModel();

    /**
     * preprocess ADContainerInfo
     * @param adContainer ADContainer
     * @param adContainerInfo ADContainerInfo
     */
    protected abstract void preProcessInfo(ADContainer adContainer, T adContainerInfo);

    /**
     * Requires the caller to hold at least one of GLOBAL_CONFIG_VIEW or POOL_VIEW on any folder
     * for this domain SID, reporting failures under the read permission error key.
     */
    private void enforcePrivileges(final String domainSID) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("external.ad-container.read.permission.error",
                null, domainSID, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.POOL_VIEW));
    }

    @Override
    public List<T> listADContainer(final String domainSID, final String containerName, final String rdn,
                                   final boolean subTreeSearch) {
        enforcePrivileges(domainSID);
        String dns = adContainerHelper.getDnsForDomainID(domainSID);
        try {
            ADContainer root;
            // Query selection has a fixed precedence: a non-blank rdn wins even when containerName
            // is also given, and only the rdn search uses subTreeSearch. With both blank the whole
            // domain tree is read.
            if (!RestStringUtils.isBlank(rdn)) {
                root = adContainerHelper.getADContainersByRdn(rdn, dns, subTreeSearch);
            } else if (!RestStringUtils.isBlank(containerName))  {
                root = adContainerHelper.getADContainersByContainerName(containerName, dns);
            } else {
                root = adContainerHelper.getADContainersByDomain(dns);
            }
            // A null root yields an empty list rather than an error.
            return getADContainerInfos(root);
        } catch (DirectoryQueryException e) {
            LOGGER.trace("No results were found while trying to read AD containers from active directory.", e);
            // Code 1 is the not-found case, as in handleDirectoryQueryServicesException, so here
            // it becomes an empty result.
            if (e.getErrorCode() == 1) {
                return Collections.emptyList();
            } else if (!RestStringUtils.isBlank(rdn) && subTreeSearch) {
                //A failed subtree search by rdn yields an empty list instead of an error.
                return Collections.emptyList();
            }  else {
                LOGGER.trace("Unexpected error occurred while trying to read AD containers.", e);
                throw new UnexpectedServerException("external.ad-container.read.unexpected.error", null);
            }
        }
    }

    @Override
    public T getDefaultADContainer(final String domainSID) {
        enforcePrivileges(domainSID);
        try {
            String dns = adContainerHelper.getDnsForDomainID(domainSID);
            ADContainer root = adContainerHelper.getDefaultADContainer(dns);
            return prepareADContainerInfo(root);
        } catch (DirectoryQueryException e) {
            // handleDirectoryQueryServicesException always throws, so the return null below is not
            // reached through this catch; the domain SID is reported as the missing resource.
            handleDirectoryQueryServicesException(e, domainSID);
        }
        return null;
    }

    @Override
    public T getADContainer(final String domainSID, final String rdn) {
        enforcePrivileges(domainSID);
        try {
            String dnsName = adContainerHelper.getDnsForDomainID(domainSID);
            ADContainer root = adContainerHelper.getSingleADContainerByRDN(rdn, dnsName);
            return prepareADContainerInfo(root);
        } catch (DirectoryQueryException e) {
            // Unlike getDefaultADContainer, the not-found error here names the RDN rather than the
            // domain SID.
            handleDirectoryQueryServicesException(e, rdn);
        }
        //this line should never get reached. the above code either returns a value or throws exception
        return null;
    }

    /**
     * Reads an AD container by an ID of four "/"-separated parts, the last two being the
     * Base64URL-encoded domain SID and RDN.
     */
    public T getADContainerByID(String adContainerID) {
        // The ID must split on "/" into exactly four parts, such as "p/q/S/R" where S and R are
        // Base64URL encodings. Java's split drops trailing empty strings, so "p/q/S/" gives three
        // parts and is rejected.
        if (RestStringUtils.isBlank(adContainerID)) {
            throw new UnexpectedServerException("external.ad-container.read.unexpected.error", null);
        }
        String[] parts = adContainerID.split("/");
        boolean isValid = null != parts && 4 == parts.length;
        if (!isValid) {
            throw new UnexpectedServerException("external.ad-container.read.unexpected.error", null);
        }

        // With exactly four parts, length-2 and length-1 are indexes 2 and 3.
        String domainSID = Base64URL.decode(parts[parts.length-2]);
        String rdn = Base64URL.decode(parts[parts.length-1]);

        // The same privilege rule as enforcePrivileges, applied to the SID decoded from the ID.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("external.ad-container.read.permission.error",
                null, domainSID, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.POOL_VIEW));
        String dns = adContainerHelper.getDnsForDomainID(domainSID);

        try {
            ADContainer root = null;
            // A blank decoded RDN skips the query and falls through to the unexpected-error throw
            // at the end.
            if (!RestStringUtils.isBlank(rdn)) {
                root = adContainerHelper.getSingleADContainerByRDN(rdn, dns);
                return prepareADContainerInfo(root);
            }
        } catch (DirectoryQueryException e) {
            handleDirectoryQueryServicesException(e, rdn);
        }
        throw new UnexpectedServerException("external.ad-container.read.unexpected.error", null);
    }

    private void handleDirectoryQueryServicesException(DirectoryQueryException e, String resourceId) throws EntityNotFoundException, UnexpectedServerException{
        if (e.getErrorCode() == 1) {
            LOGGER.error(" AD container not found. {}", e.getMessage());
            throw new EntityNotFoundException("external.ad-container.find.error", null, resourceId);
        } else {
            LOGGER.debug("Unexpected error occurred while trying to read AD containers, ", e);
            throw new UnexpectedServerException("external.ad-container.read.unexpected.error", null);
        }
    }

    /**
     * preProcessInfo runs before setRdn here, so the directory RDN overwrites any RDN the subclass
     * set; the listing path below uses the opposite order.
     */
    private T prepareADContainerInfo(ADContainer root) {
        String rdnFromAD = root.getRelativeDistinguishedName();
        T node = createModel();
        preProcessInfo(root, node);
        node.setRdn(rdnFromAD);
        return node;
    }

    private List<T> getADContainerInfos(final ADContainer root) {
        List<T> adContainerInfos = new ArrayList<>();
        if (root != null) {
            prepareADContainerInfos(root, adContainerInfos);
        }
        return adContainerInfos;
    }

    /**
     * Builds the list in depth-first pre-order: the container itself, then each child subtree in
     * turn.
     */
    private void prepareADContainerInfos(final ADContainer root, final List<T> adContainerInfos) {
        String rdn = root.getRelativeDistinguishedName();
        // Containers with a blank RDN are not listed, but their children are
        if (!RestStringUtils.isBlank(rdn)) {
            T info = createModel();
            info.setRdn(root.getRelativeDistinguishedName());
            preProcessInfo(root, info);
            adContainerInfos.add(info);
        }

        ADContainer[] children = root.getChildren();
        if (children != null) {
            // Siblings are ordered case-insensitively by RDN, so children "ou=b" and "OU=a" are
            // visited as "OU=a" then "ou=b".
            Arrays.stream(children)
                .sorted(Comparator.comparing(ADContainer::getRelativeDistinguishedName,
                    String.CASE_INSENSITIVE_ORDER))
                .forEach(child -> prepareADContainerInfos(child, adContainerInfos));
        }
    }
}
