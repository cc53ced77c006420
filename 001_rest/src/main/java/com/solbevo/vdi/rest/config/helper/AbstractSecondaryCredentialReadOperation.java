package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.SecurityPrincipal;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.SecondaryCredentialEntityDefinition;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialInfo;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the concrete model type and any extra per-record handling, while the store is
 * fixed to the secondary credentials entity when the object is constructed.
 */
public abstract class AbstractSecondaryCredentialReadOperation<T extends SecondaryCredentialInfo> implements SecondaryCredentialReadOperation<T> {
    private final DALObjectStore secondaryCredentialStore;
    private final PermissionHelper permissionHelper;
    private final ADUtilService adUtilService;

    protected AbstractSecondaryCredentialReadOperation(final DefaultDALContext defaultDALContext,
                                                       final PermissionHelper permissionHelper,
                                                       final ADUtilService adUtilService) {
        this.permissionHelper = permissionHelper;
        this.secondaryCredentialStore = SecondaryCredentialEntityDefinition.SECONDARY_CREDENTIALS_ENTITY.getObjectStore(defaultDALContext);
        this.adUtilService = adUtilService;
    }

    /**
     * Must return a new, empty model on each call, because every record is filled into its own
     * instance and that instance is returned.
     */
    protected abstract T createModel();

    /**
     * Runs after the stored fields and the distinguished name are set, so implementations can rely
     * on both being present.
     */
    protected abstract void postProcessInfo(T info);

    /*
     * Get all secondary credentials with given owner id
     */
    @Override
    public List<T> listSecondaryCredentials(String ownerId) {
        enforcePrivilegeForList();
        List<T> secondaryCredentialInfos = new ArrayList<>();
        // Owner SIDs are compared ignoring case, so an id that differs only in letter case still
        // matches; an owner with no credentials yields an empty list.
        AttrFilter sidFilter = AttrFilter.EqualsIgnoreCase(SecondaryCredentialEntityDefinition.OWNER_SID, ownerId);

        // Try-with-resources closes the paged result even when mapping or the directory lookup
        // throws partway through the loop.
        try (DALObjectStore.DALPagedResult result = secondaryCredentialStore.filter(sidFilter)) {
            for (DALObjectStore.DALPartialObject po : result) {
                T info = createModel();
                MappingUtils.read(info, SecondaryCredentialEntityDefinition.SECONDARY_CREDENTIALS_ENTITY, po);
                info.setAdDistinguishedName(getDistinguishedName(info.getDomain(), info.getUsername()));
                secondaryCredentialInfos.add(info);
                // The info is already in the list, so changes made by postProcessInfo still appear
                // in the returned result.
                postProcessInfo(info);
            }
            return secondaryCredentialInfos;
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.secondary-credential.read.unexpected.error", null);
        }
    }

    /*
     * Get secondary credential for given object guid
     */
    @Override
    public T getSecondaryCredential(String id) {
        enforcePrivilegeForList();
        T info = createModel();
        try {
            // An unknown GUID raises ObjectNotFound, which is caught before the broader
            // DataLayerException handler so it maps to a not-found error.
            DALObjectStore.DALPartialObject po = secondaryCredentialStore.getByObjectGUID(id);
            MappingUtils.read(info, SecondaryCredentialEntityDefinition.SECONDARY_CREDENTIALS_ENTITY, po);
            info.setAdDistinguishedName(getDistinguishedName(info.getDomain(), info.getUsername()));
            postProcessInfo(info);
            return info;
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.secondary-credential.find.error", null, id, e);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.secondary-credential.read.unexpected.error", null);
        }
    }

    private void enforcePrivilegeForList() {
        permissionHelper.enforcePrivileges("config.secondary-credential.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private String getDistinguishedName(final String domain, final String username) {
        // Builds the down-level logon form, so for example domain corp and username alice give
        // corp\alice (the Java literal is one backslash).
        String queryBuilder = domain + "\\" + username;
        SecurityPrincipal principal = Utility.findUser(queryBuilder, adUtilService.getUserVDIContext());
        // A user not found in the directory leaves the distinguished name null instead of failing
        // the whole read.
        return principal == null ? null : principal.getDistinguishedName();
    }
}
