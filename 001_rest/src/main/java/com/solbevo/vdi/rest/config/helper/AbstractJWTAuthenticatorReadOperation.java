/*
 * Gives read access to stored JWT authenticators, either the full list or one entry looked up by
 * object GUID. Both entry points first require GLOBAL_CONFIG_VIEW or CLOUD_OPS_MANAGEMENT. Each
 * stored partial object is then turned into a model by getInfo, which asks the subclass for a
 * blank model, fills it through the read entity mapping and hands it back to the subclass to
 * finish. An unknown id becomes a not-found error, and other data layer failures become a generic
 * server error.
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
import com.solbevo.vdi.rest.config.entity.JWTAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("OVA-NEW-0075") // Exclude security related sonar warnings
public abstract class AbstractJWTAuthenticatorReadOperation<T extends JWTAuthenticatorInfo> implements JWTAuthenticatorReadOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractJWTAuthenticatorReadOperation.class);

    private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the JWT authenticator(s).";
    private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find JWT authenticator(s).";

    protected final PermissionHelper permissionHelper;

    private final DALObjectStore jwtObjectReadStore;

    protected AbstractJWTAuthenticatorReadOperation(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        // The store is built once from the read entity definition and shared by both the list and
        // the single lookup.
        this.jwtObjectReadStore = JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_READ_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Creates {@link JWTAuthenticatorInfo} derived type depending on implementation.
     *
     * @return {@link JWTAuthenticatorInfo} derived type instance.
     */
    protected abstract T createModel();

    /**
     * Populates the given info from the given partial object.
     *
     * @param info      {@link JWTAuthenticatorInfo} derived type instance which is to be populated.
     * @param partialPo {@link DALObjectStore.DALPartialObject} the info is read from.
     */
    protected abstract void postProcessInfo(T info, DALObjectStore.DALPartialObject partialPo);

    @Override
    public List<T> listJWTAuthenticators() {
        enforceGlobalConfigViewPrivilege();
        try {
            // Try-with-resources closes the paged result even if mapping one entry throws; an
            // empty store yields an empty list.
            try (DALObjectStore.DALPagedResult pos = jwtObjectReadStore.list()) {
                List<T> result = new ArrayList<>();
                for (DALObjectStore.DALPartialObject po : pos) {
                    result.add(getInfo(po));
                }
                return result;
            }
        } catch (DataLayerException e) {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            // Logs the cause at debug level and reports only a generic read error to the caller.
            throw new UnexpectedServerException("config.jwt-authenticator.read.unexpected.error", null);
        }
    }

    @Override
    public T getJWTAuthenticator(String id) {
        enforceGlobalConfigViewPrivilege();
        DALObjectStore.DALPartialObject po = findJWTAuthenticator(id);
        return getInfo(po);
    }

    /**
     * ObjectNotFound is handled before the general DataLayerException, so a missing id maps to
     * EntityNotFoundException carrying that id. Any other data failure maps to the generic read
     * error.
     */
    private DALObjectStore.DALPartialObject findJWTAuthenticator(String id) {
        try {
            return jwtObjectReadStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            LOGGER.debug(NOT_FOUND_ERROR_MESSAGE, e);
            throw new EntityNotFoundException("config.jwt-authenticator.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
            throw new UnexpectedServerException("config.jwt-authenticator.read.unexpected.error", null, e);
        }
    }

    private void enforceGlobalConfigViewPrivilege() {
        // Passes if the caller holds at least one of the two listed privileges, so cloud
        // operations managers can read authenticators without global view.
        permissionHelper.enforceAtLeastOnePrivilege("config.jwt-authenticator.read.permission.error", null, null,
                                                    List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CLOUD_OPS_MANAGEMENT));
    }

    /**
     * The subclass hook runs after the common mapping, so it can add fields or overwrite ones the
     * mapping filled.
     */
    private T getInfo(DALObjectStore.DALPartialObject po) {
        T info = createModel();
        MappingUtils.read(info, JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_READ_ENTITY, po);
        postProcessInfo(info, po);
        return info;
    }
}
