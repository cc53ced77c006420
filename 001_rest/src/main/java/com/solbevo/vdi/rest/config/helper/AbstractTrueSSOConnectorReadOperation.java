/*
 * Lists or fetches TrueSSO connector records and turns each into a model, after checking the
 * global configuration view privilege. Both public methods build models through
 * populateConnectorInfo. It copies the object GUID as the id, maps the entity fields, and resolves
 * the AD domain id from the stored DNS name. It then derives enrollment server ids from their DNS
 * names and finally calls the subclass postProcessInfo. A connector that does not exist becomes
 * EntityNotFoundException, and other data layer failures become UnexpectedServerException.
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
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.TrueSSOEntityDefinition;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTrueSSOConnectorReadOperation<T extends TrueSSOConnectorInfo> implements TrueSSOConnectorReadOperation<T> {

    private static final Logger  LOGGER = Logger.getLogger(AbstractTrueSSOConnectorReadOperation.class);

    protected final PermissionHelper permissionHelper;
    protected final ADDomainHelper adDomainHelper;

    private final DALObjectStore trueSSOConnectorObjectStore;

    protected AbstractTrueSSOConnectorReadOperation(
        final DefaultDALContext defaultDALContext,
        final PermissionHelper permissionHelper,
        final ADDomainHelper adDomainHelper) {

        this.permissionHelper = permissionHelper;
        this.adDomainHelper = adDomainHelper;
        this.trueSSOConnectorObjectStore = TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_DEFN
                .getObjectStore(defaultDALContext);
    }

    protected abstract T createModel();

    /**
     * Called last in populateConnectorInfo, after the id, domain id and enrollment server ids are
     * set, so a subclass can add to or overwrite them.
     */
    protected abstract void postProcessInfo(T connectorInfo);

    /**
     * {@inheritDoc}
     */
    @Override
    public List<T> listTrueSSOConnectors() {
        this.enforceReadPrivilege();

        final List<T> trueSSOConnectorList;

        // The try-with-resources closes the paged result even when building a model throws.
        try (final DALObjectStore.DALPagedResult results = this.trueSSOConnectorObjectStore.list();) {

            // Models are added in the order the store returns the records; with no records the
            // result is an empty list.
            trueSSOConnectorList = new ArrayList<>();
            for (final DALObjectStore.DALPartialObject po : results) {
                final T connectorInfo = this.createModel();
                this.populateConnectorInfo(po, connectorInfo);
                trueSSOConnectorList.add(connectorInfo);
            }
            return trueSSOConnectorList;
        } catch (final DataLayerException e) {
            final String errorMessage = "Unable to read TrueSSO Connectors";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.true-sso.read.unexpected.error", null, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getTrueSSOConnector(final String id) {
        this.enforceReadPrivilege();

        // The model is created before the lookup and is discarded if the lookup fails.
        final T connectorInfo = this.createModel();

        try {
            // The id passed in is used as the object GUID, the same value populateConnectorInfo
            // copies into the model's id.
            final DALObjectStore.DALPartialObject po = this.trueSSOConnectorObjectStore.getByObjectGUID(id);
            this.populateConnectorInfo(po, connectorInfo);
            return connectorInfo;

        } catch (final ObjectNotFound e) {
            final String errorMessage = "Requested TrueSSO Connector entity does not exist";
            LOGGER.trace(errorMessage, e);
            // An unknown id is reported as not found with the requested id as its argument,
            // instead of a generic server error; the cause is logged only at trace level.
            throw new EntityNotFoundException("config.true-sso.find.error", null, id);
        } catch (final DataLayerException e) {
            final String errorMessage = "Unable to read TrueSSO Connector";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("config.true-sso.read.unexpected.error", null, e);
        }
    }

    private void enforceReadPrivilege() {
        this.permissionHelper.enforcePrivileges("config.true-sso.read.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private void populateConnectorInfo(
        final DALObjectStore.DALPartialObject po,
        final T connectorInfo) {
        // The id is set from the object GUID before the generic mapping runs.
        connectorInfo.setId(po.get(TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_OBJECT_GUID));
        MappingUtils.read(connectorInfo, TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_DEFN, po);

        // The domain is looked up by the stored DNS name; no match leaves adDomainId unset instead
        // of failing.
        final ADDomainInfo adDomainInfo = this.adDomainHelper.findByDnsName(po.get(TrueSSOEntityDefinition.DOMAIN_DNS_NAME));
        if (adDomainInfo != null) {
            connectorInfo.setAdDomainId(adDomainInfo.getId());
        }

        final String primaryEsDns = po.get(TrueSSOEntityDefinition.PRIMARY_ENROLLMENT_SERVER_DNS);
        final String secondaryEsDns = po.get(TrueSSOEntityDefinition.SECONDARY_ENROLLMENT_SERVER_DNS);

        // A null or blank DNS name leaves that enrollment server id unset; a non-blank one is
        // turned into an id string by generateUUIDString.
        if (!RestStringUtils.isBlank(primaryEsDns)) {
            connectorInfo.setPrimaryEnrollmentServerId(RestStringUtils.generateUUIDString(primaryEsDns));
        }

        if (!RestStringUtils.isBlank(secondaryEsDns)) {
            connectorInfo.setSecondaryEnrollmentServerId(RestStringUtils.generateUUIDString(secondaryEsDns));
        }

        this.postProcessInfo(connectorInfo);
    }

}
