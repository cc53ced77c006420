/*
 * Serves the read side of external-deployment configuration: both public methods first demand the
 * global-config view privilege, then fetch partial objects from the external-deployment read store
 * and turn each one into a model through getInfo. getInfo asks the subclass for an empty model,
 * copies the mapped fields into it, lets the subclass add its own fields, and copies the
 * certificate thumbprint and its algorithm only when a thumbprint is stored. Data-layer failures
 * become an unexpected-server error, and an unknown id becomes entity-not-found.
 */
package com.solbevo.vdi.rest.config.helper;

import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.CERT_THUMBPRINT;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.CERT_THUMBPRINT_ALGORITHM;
import static com.solbevo.vdi.rest.config.entity.ExternalDeploymentsEntityDefinition.EXTERNAL_DEPLOYMENT_READ_ENTITY;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExternalDeploymentReadOperations<T extends ExternalDeploymentInfo> implements ExternalDeploymentsReadOperations<T> {

    private final DALObjectStore         externalDeploymentReadStore;
    private final PermissionHelper       permissionHelper;

    protected AbstractExternalDeploymentReadOperations(final DefaultDALContext defaultDALContext, final PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.externalDeploymentReadStore = EXTERNAL_DEPLOYMENT_READ_ENTITY.getObjectStore(defaultDALContext);
    }

    @Override
    public List<T> listExternalDeployments() {
        this.enforceGlobalConfigViewPrivilege();
        List<T> result;
        // Try-with-resources closes the paged result even if mapping a record throws; a data-layer
        // failure anywhere in the scan discards the partial list and no result is returned.
        try (DALPagedResult pos = this.externalDeploymentReadStore.list()) {
            result = new ArrayList<>();
            for (DALPartialObject po : pos) {
                result.add(this.getInfo(po));
            }
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.external-deployments.read.unexpected.error", null);
        }

        return result;
    }

    @Override
    public T getExternalDeployment(final String id) {
        this.enforceGlobalConfigViewPrivilege();
        T info;
        try {
            // The id is passed through as the store key; an unknown id surfaces as ObjectNotFound
            // and is reported with that id.
            DALPartialObject po = this.externalDeploymentReadStore.get(id);
            info = this.getInfo(po);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.external-deployments.find.error", null, id);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.external-deployments.read.unexpected.error", null);
        }

        return info;
    }

    /**
     * getInfo fills whatever this returns, so each call has to yield a new instance or the list
     * entries would share one model.
     */
    protected abstract T createModel();

    /**
     * Called after the generic mapping, so it can add or overwrite fields; the certificate fields
     * are set after it returns and take precedence when a thumbprint is stored.
     */
    protected abstract void postProcessInfo(T info, DALPartialObject partialObj);

    protected T getInfo(final DALPartialObject po) {
        T info = this.createModel();
        MappingUtils.read(info, EXTERNAL_DEPLOYMENT_READ_ENTITY, po);
        this.postProcessInfo(info, po);
        String certificate = po.get(CERT_THUMBPRINT);
        // With no stored thumbprint, certificate and certificateType keep whatever the mapping or
        // the subclass hook put there.
        if (certificate != null) {
            info.setCertificate(certificate);
            info.setCertificateType(po.get(CERT_THUMBPRINT_ALGORITHM));
        }

        return info;
    }

    protected void enforceGlobalConfigViewPrivilege() {
        this.permissionHelper.enforcePrivileges("config.external-deployments.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }
}
