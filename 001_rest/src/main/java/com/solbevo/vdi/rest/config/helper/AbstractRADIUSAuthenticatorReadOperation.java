/*
 * Reads stored RADIUS authenticator objects and turns them into info models of a subclass-chosen
 * type. Both public reads first enforce the global-config-view privilege, then either list every
 * stored object or fetch one by GUID. Data-layer failures are turned into REST exceptions. Each
 * stored object goes through getInfo: the subclass creates an empty model, MappingUtils.read fills
 * it using the entity definition, and the subclass then post-processes it with access to the raw
 * partial object. The object store is resolved once in the constructor and shared by both reads.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.RADIUSAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Factors out the common functionality for reading RADIUS Authenticators overriding some post processing, as needed,
 * for the populated info model.
 *
 * @param <T> A subtype of the {@link RADIUSAuthenticatorInfo}.
 */
public abstract class AbstractRADIUSAuthenticatorReadOperation<T extends RADIUSAuthenticatorInfo>
        implements RADIUSAuthenticatorReadOperation<T>
{
    private static final Logger LOGGER = Logger.getLogger(AbstractRADIUSAuthenticatorReadOperation.class);
    private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the RADIUS Authenticators.";
    private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find RADIUS Authenticator.";

    /**
     * Resolved once from the RADIUS authenticator entity definition and used for both listing and
     * lookup by GUID.
     */
    private final DALObjectStore radiusObjectStore;
    protected final PermissionHelper permissionHelper;

    protected AbstractRADIUSAuthenticatorReadOperation(final DefaultDALContext defaultDALContext,
                                                       final PermissionHelper permissionHelper)
    {
        this.permissionHelper = permissionHelper;
        this.radiusObjectStore = RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_INFO_ENTITY
                .getObjectStore(defaultDALContext);
    }

    /**
     * Must return a new instance on every call, because getInfo fills and returns it; if one
     * shared instance were returned, a list would hold that same object repeatedly.
     */
    protected abstract T createModel();

    /**
     * Called after the generic mapping, so an implementation can override mapped values or add
     * values read directly from the partial object.
     */
    protected abstract void postProcessInfo(
            final T radiusAuthenticatorInfo, final DALObjectStore.DALPartialObject radiusPO);

    @Override
    public List<T> listRADIUSAuthenticators()
    {
        // The privilege check runs before the store is touched, so a caller without the privilege
        // never reaches the data layer.
        this.enforceGlobalConfigViewPrivilege();
        // Try-with-resources closes the paged result even if mapping an element throws.
        try (DALObjectStore.DALPagedResult pos = this.radiusObjectStore.list())
        {
            final List<T> list = new ArrayList<>();
            // Every element the paged result yields is converted in order; an empty store gives an
            // empty list.
            for (final DALObjectStore.DALPartialObject po : pos)
            {
                list.add(this.getInfo(po));
            }
            return list;
        }
        catch (final DataLayerException e)
        {
            // The data-layer exception is only logged at debug level; the thrown exception carries
            // the message key but not the cause.
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            throw new UnexpectedServerException("config.radius-authenticator.read.unexpected.error", null);
        }
    }

    @Override
    public T getRADIUSAuthenticator(final String radiusAuthenticatorGUID)
    {
        this.enforceGlobalConfigViewPrivilege();
        final DALObjectStore.DALPartialObject po = findRADIUSAuthenticator(radiusAuthenticatorGUID);
        return this.getInfo(po);
    }

    private DALObjectStore.DALPartialObject findRADIUSAuthenticator(String radiusAuthenticatorGUID)
    {
        // A missing GUID becomes a not-found error that carries the GUID, while any other
        // data-layer failure becomes an unexpected server error with the cause attached.
        try
        {
           return this.radiusObjectStore.getByObjectGUID(radiusAuthenticatorGUID);
        }
        catch (ObjectNotFound ex)
        {
            LOGGER.debug(NOT_FOUND_ERROR_MESSAGE, ex);
            throw new EntityNotFoundException("config.radius-authenticator.find.error", null,
                    radiusAuthenticatorGUID, ex);
        }
        catch (DataLayerException ex)
        {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, ex);
            throw new UnexpectedServerException("config.radius-authenticator.read.unexpected.error", null, ex);
        }
    }

    private void enforceGlobalConfigViewPrivilege()
    {
        // Only GLOBAL_CONFIG_VIEW is required; the message key describes the denial.
        this.permissionHelper.enforcePrivileges("config.radius-authenticator.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private T getInfo(DALObjectStore.DALPartialObject po)
    {
        // The order is fixed: create, then generic mapping, then subclass post-processing.
        T radiusAuthenticatorInfo = this.createModel();
        MappingUtils.read(radiusAuthenticatorInfo, RADIUSAuthenticatorEntityDefinition.RADIUS_AUTHENTICATOR_INFO_ENTITY,
                po);
        this.postProcessInfo(radiusAuthenticatorInfo, po);
        return radiusAuthenticatorInfo;
    }

}
