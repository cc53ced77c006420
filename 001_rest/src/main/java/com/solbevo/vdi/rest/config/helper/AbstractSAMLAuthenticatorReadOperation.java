/*
 * Serves the list and get reads of SAML authenticators, each behind a GLOBAL_CONFIG_VIEW privilege
 * check that runs before the store is touched. Each stored object goes through getInfo. getInfo
 * asks the subclass for an empty model, fills the common fields through MappingUtils using the
 * SAML authenticator entity definition, then lets the subclass add its own fields. Data layer
 * failures are turned into REST exceptions that carry error keys.
 */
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
import com.solbevo.vdi.rest.config.entity.SAMLAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SAML authenticators; subclasses supply the model and extra fields.
 */
public abstract class AbstractSAMLAuthenticatorReadOperation<T extends SAMLAuthenticatorInfo>
        implements SAMLAuthenticatorReadOperation<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractSAMLAuthenticatorReadOperation.class);
    protected final PermissionHelper permissionHelper;
    private final DALObjectStore samlAuthenticatorObjectStore;

    protected AbstractSAMLAuthenticatorReadOperation(DefaultDALContext defaultDALContext,
            PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        // The object store is resolved once, from the context given at construction, and reused by
        // every read.
        this.samlAuthenticatorObjectStore = SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_INFO_ENTITY
                .getObjectStore(defaultDALContext);
    }

    /**
     * getInfo calls this once per stored object and fills the returned instance, so it must return
     * a new object on each call.
     */
    protected abstract T createModel();

    /**
     * Called after the common mapping, so an implementation can read the mapped fields and add
     * values from the raw object.
     */
    protected abstract void postProcessInfo(T info, DALPartialObject po);

    @Override
    public List<T> listSAMLAuthenticators() {
        // The privilege is checked first, so a caller without it never reaches the store, even
        // when the store is empty.
        enforceGlobalConfigViewPrivilege();
        // try-with-resources closes the paged result even when mapping an object throws partway
        // through the list.
        try (DALPagedResult pos = samlAuthenticatorObjectStore.list()) {
            List<T> result = new ArrayList<>();
            for (DALPartialObject po : pos) {
                result.add(getInfo(po));
            }
            return result;
        } catch (DataLayerException e) {
            LOGGER.debug("Unable to read the SAML Authenticators", e);
            throw new UnexpectedServerException("config.saml-authenticator.read.unexpected.error", null);
        }
    }

    @Override
    public T getSAMLAuthenticator(String id) {
        enforceGlobalConfigViewPrivilege();
        return getInfo(findSAMLAuthenticator(id));
    }

    private DALPartialObject findSAMLAuthenticator(String id) {
        try {
            // A missing id becomes EntityNotFoundException carrying that id. Any other data layer
            // failure becomes the generic read error with its cause attached.
            return samlAuthenticatorObjectStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            LOGGER.debug("Unable to find SAML Authenticator with id {}", id, e);
            throw new EntityNotFoundException("config.saml-authenticator.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.debug("Unable to read SAML Authenticator with id {}", id, e);
            throw new UnexpectedServerException("config.saml-authenticator.read.unexpected.error", null, e);
        }
    }

    private void enforceGlobalConfigViewPrivilege() {
        // Both reads ask for the single GLOBAL_CONFIG_VIEW privilege, and use the same read
        // permission error key.
        this.permissionHelper.enforcePrivileges("config.saml-authenticator.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private T getInfo(DALPartialObject po) {
        T info = createModel();
        MappingUtils.read(info, SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_INFO_ENTITY, po);
        postProcessInfo(info, po);
        return info;
    }
}
