package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.AdminSamlAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.AdminSamlAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for reading admin SAML authenticators: every public read checks the global config view
 * privilege first, then maps each stored object into a subclass-created model.
 */
public abstract class AbstractAdminSamlAuthenticatorReadOperation<T extends AdminSamlAuthenticatorInfo>
        implements AdminSamlAuthenticatorReadOperation<T> {

    private static final Logger LOGGER = Logger
            .getLogger(AbstractAdminSamlAuthenticatorReadOperation.class);
    protected final PermissionHelper permissionHelper;
    private final DALObjectStore adminSamlAuthenticatorObjectStore;

    /**
     * Constructs an AbstractAdminSamlAuthenticatorReadOperation with the specified
     * DALContext and PermissionHelper.
     *
     * @param flaasDALContext  the context for DAL operations
     * @param permissionHelper the helper for managing admin SAML authenticators
     *                         permissions
     */
    protected AbstractAdminSamlAuthenticatorReadOperation(DefaultDALContext flaasDALContext,
            PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.adminSamlAuthenticatorObjectStore = AdminSamlAuthenticatorEntityDefinition.ADMIN_SAML_AUTHENTICATOR_INFO_ENTITY
                .getObjectStore(flaasDALContext);
    }

    /**
     * Creates a new model instance of type T.
     *
     * @return a new instance of T.
     */
    abstract protected T createModel();

    /**
     * Post-processes the AdminSamlAuthenticatorInfo after it is read from the
     * database.
     *
     * @param info the AdminSamlAuthenticatorInfo to process.
     * @param po   the DALPartialObject from which the info was read.
     */
    abstract protected void postProcessInfo(T info, DALPartialObject po);

    /**
     * Lists all admin SAML authenticators.
     *
     * @return a list of AdminSamlAuthenticatorInfo objects.
     * @throws UnexpectedServerException if a data layer error occurs.
     */
    @Override
    public List<T> listAdminSamlAuthenticators() {
        // Privilege check runs before any store access, so an unprivileged caller gets the
        // permission error even when the store itself would fail.
        enforceGlobalConfigViewPrivilege();
        // The paged result is closed by try-with-resources whether the loop completes or throws.
        try (DALPagedResult pos = adminSamlAuthenticatorObjectStore.list()) {
            List<T> result = new ArrayList<>();
            // An empty store yields an empty list, not an error.
            for (DALPartialObject po : pos) {
                result.add(getInfo(po));
            }
            return result;
        } catch (DataLayerException e) {
            // The data layer cause is only logged at debug level and is not attached to the thrown
            // exception, so the client sees a generic read error.
            LOGGER.debug("Unable to read the Admin SAML Authenticators", e);
            throw new UnexpectedServerException("config.admin-saml-authenticator.read.unexpected.error",
                    null);
        }

    }

    /**
     * Retrieves a specific admin SAML authenticator by ID.
     *
     * @param id the ID of the admin SAML authenticator.
     * @return an AdminSamlAuthenticatorInfo object.
     * @throws EntityNotFoundException   if the admin SAML authenticator is not
     *                                   found.
     * @throws UnexpectedServerException if a data layer error occurs.
     */
    @Override
    public T getAdminSamlAuthenticator(String id) {
        enforceGlobalConfigViewPrivilege();
        // Throws EntityNotFoundException or UnexpectedServerException instead of returning null,
        // so getInfo never receives a missing object.
        DALPartialObject po = findAdminSamlAuthenticator(id);
        return getInfo(po);
    }

    /**
     * Finds a admin SAML authenticator by ID.
     *
     * @param id the ID of the admin SAML authenticator.
     * @return a DALPartialObject representing the admin SAML authenticator.
     * @throws EntityNotFoundException   if the admin SAML authenticator is not
     *                                   found.
     * @throws UnexpectedServerException if a data layer error occurs.
     */
    private DALPartialObject findAdminSamlAuthenticator(String id) {
        try {
            return adminSamlAuthenticatorObjectStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            LOGGER.debug("Unable to find Admin SAML Authenticator with id {}", id, e);
            // The id is passed as a message argument so the not-found message can name it.
            throw new EntityNotFoundException("config.admin-saml-authenticator.find.error", null, id,
                    e);
        } catch (DataLayerException e) {
            LOGGER.debug("Unable to read Admin SAML Authenticator with id {}", id, e);
            throw new UnexpectedServerException("config.admin-saml-authenticator.read.unexpected.error",
                    null, e);
        }
    }

    /**
     * Enforces the global config view privilege.
     */
    private void enforceGlobalConfigViewPrivilege() {
        this.permissionHelper.enforcePrivileges(
                "config.admin-saml-authenticator.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    /**
     * Converts a DALPartialObject into an AdminSamlAuthenticatorInfo object.
     *
     * @param po the DALPartialObject to convert.
     * @return an AdminSamlAuthenticatorInfo object.
     */
    private T getInfo(DALPartialObject po) {
        // Common fields are mapped first; postProcessInfo runs last so a subclass can override or
        // add fields using the same partial object.
        T info = createModel();
        MappingUtils.read(info,
                AdminSamlAuthenticatorEntityDefinition.ADMIN_SAML_AUTHENTICATOR_INFO_ENTITY, po);
        postProcessInfo(info, po);
        return info;
    }

}
