/*
 * Creates, updates and deletes TrueSSO connector records in the data layer, each gated by the
 * global configuration privilege and followed by an audit event. Create builds a partial object
 * under a random id, lets a subclass adjust it before validation and after mapping, validates the
 * spec, then persists it. Update resolves the connector by GUID, reloads it through the update
 * store, validates against the old info, writes it and logs a field diff. Enrollment server
 * validation queries the enrollment server service and stores each server's DNS name on the
 * object; the deeper status checks run only on create.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.TrueSSOEntityDefinition;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorCreateSpec;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorInfo;
import com.solbevo.vdi.rest.config.model.TrueSSOConnectorUpdateSpec;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo.TrueSSOCertificateDomainInfo;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo.TrueSSOCertificateServerInfo;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo.TrueSSOTemplateInfo;
import com.solbevo.vdi.rest.config.service.TrueSSOEnrollmentServerService;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;

import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_CERT_SSO_CONNECTOR_DISPLAY_NAME;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_VIEW_API_CERT_SSO_CONNECTOR_ID;
import static com.solbevo.vdi.events.enums.EventType.VLSI_CERTSSO_CONNECTOR_CREATED;
import static com.solbevo.vdi.events.enums.EventType.VLSI_CERTSSO_CONNECTOR_DELETED;
import static com.solbevo.vdi.events.enums.EventType.VLSI_CERTSSO_CONNECTOR_UPDATED;
import static com.solbevo.vdi.rest.config.entity.TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_CREATE_ENTITY;
import static com.solbevo.vdi.rest.config.entity.TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_UPDATE_ENTITY;

/**
 * Generic over the create spec, returned info and update spec types, so subclasses can bind richer
 * models while reusing this validation. Subclasses supply the two create hooks and may use the AD
 * domain helper.
 */
public abstract class AbstractTrueSSOConnectorWriteOperation<C extends TrueSSOConnectorCreateSpec, I extends TrueSSOConnectorInfo, U extends TrueSSOConnectorUpdateSpec>
    implements TrueSSOConnectorWriteOperation<C, U, I> {

    private static final Logger LOGGER =
        Logger.getLogger(AbstractTrueSSOConnectorWriteOperation.class);
    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    private final DALObjectStore readStore;
    private final DALObjectStore createStore;
    private final DALObjectStore updateStore;
    /**
     * Protected rather than private so subclass hooks can look up domains as well.
     */
    protected final ADDomainHelper adDomainHelper;
    private final TrueSSOEnrollmentServerService trueSSOEnrollmentServerService;

    /**
     * Called right after the partial object is created, before validation and mapping, so anything
     * it sets is already present when validation runs.
     */
    protected abstract void preProcessForCreate(C createSpec, DALPartialObject po);

    /**
     * Called after the spec has been mapped onto the object and before it is persisted, so its
     * changes are the last ones applied before the store creates the record.
     */
    protected abstract void postProcessForCreate(C createSpec, DALPartialObject po);

    /**
     * All three stores come from the same data layer context and differ only in which entity
     * definition they are bound to.
     */
    protected AbstractTrueSSOConnectorWriteOperation(PermissionHelper permissionHelper,
        RestEventLogger eventLogger,
        DefaultDALContext defaultDALContext,
        ADDomainHelper adDomainHelper,
        TrueSSOEnrollmentServerService trueSSOEnrollmentServerService) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.adDomainHelper = adDomainHelper;
        this.trueSSOEnrollmentServerService = trueSSOEnrollmentServerService;

        // The read store is used to read existing true sso information
        this.readStore =
            TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_DEFN.getObjectStore(defaultDALContext);
        // The create store is used to validate and create an true sso connector
        this.createStore =
            TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_CREATE_ENTITY.getObjectStore(defaultDALContext);
        // The update store is used to validate and update an existing true sso connector
        this.updateStore =
            TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_UPDATE_ENTITY.getObjectStore(defaultDALContext);
    }

    @Override
    public String createTrueSSOConnector(C createSpec) {
        // The privilege check runs before any store access, so a caller without the privilege
        // never reaches the data layer.
        enforcePrivilege("config.true-sso.create.permission.error");

        try {
            // The random id is the object id of the new record; name and domain uniqueness checks
            // compare against it, and on create it matches no existing record.
            DALPartialObject po = createStore.createPartialObject(UUID.randomUUID().toString());
            preProcessForCreate(createSpec, po);
            // Validation writes derived attributes such as domain and enrollment server DNS names
            // onto the object before the spec itself is mapped onto it.
            validateSpec(createSpec, po);
            MappingUtils.write(createSpec, TRUE_SSO_CONNECTOR_CREATE_ENTITY, po);
            postProcessForCreate(createSpec, po);

            // The event is sent only after the store returns the new GUID, so a failed create logs
            // no creation event.
            String id = createStore.createAndGetObjectGUID(po);
            handleEvent(VLSI_CERTSSO_CONNECTOR_CREATED, createSpec.getName(), id);

            return id;
        } catch (DataLayerException e) {
            // The cause is logged only at trace level; the caller sees just the generic error key.
            LOGGER.trace("Unable to create TrueSSO Connector", e);
            throw new UnexpectedServerException("config.true-sso.create.unexpected.error", null);
        }
    }

    @Override
    public void updateTrueSSOConnector(String id, U updateSpec, I oldInfo) {
        enforcePrivilege("config.true-sso.update.permission.error");

        try {
            // The GUID lookup only resolves the record; the object that is validated and written
            // is reloaded from the update store by its internal object id.
            DALPartialObject oldPo = readStore.getByObjectGUID(id);
            DALPartialObject po = updateStore.get(oldPo.getObjectId());
            // The domain comes from the existing connector's info, and isCreate is false, so
            // update skips the domain, replication, template and certificate status checks.
            validateUpdateSpec(updateSpec, po, oldInfo);

            MappingUtils.write(updateSpec, TRUE_SSO_CONNECTOR_UPDATE_ENTITY, po);
            po.write();
            // Events are built from the old info and the update spec, so the diff shows old versus
            // requested values.
            handleEventsForUpdate(id, oldInfo, updateSpec);

        } catch (ObjectNotFound e) {
            // A GUID that matches no record, from either lookup, is reported as not found with the
            // requested id.
            LOGGER.trace("Unable to find TrueSSO Connector with the requested id", e);
            throw new EntityNotFoundException("config.true-sso.find.error", null, id);
        } catch (DataLayerException dle) {
            LOGGER.trace("Unable to update TrueSSO Connector", dle);
            throw new UnexpectedServerException("config.true-sso.update.unexpected.error", null);
        }
    }

    @Override
    public void deleteTrueSSOConnector(String id) {
        enforcePrivilege("config.true-sso.delete.permission.error");
        try {
            // The record is read before deletion so its display name is still available for the
            // event once the object is gone.
            DALPartialObject po = updateStore.getByObjectGUID(id);
            updateStore.deleteByObjectGUID(id);
            handleEvent(VLSI_CERTSSO_CONNECTOR_DELETED,
                po.get(TrueSSOEntityDefinition.DISPLAY_NAME),
                id);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find TrueSSO Connector with the requested id", e);
            throw new EntityNotFoundException("config.true-sso.find.error", null, id);
        } catch (DataLayerException dle) {
            LOGGER.trace("Unable to delete TrueSSO Connector", dle);
            throw new UnexpectedServerException("config.true-sso.delete.unexpected.error", null);
        }
    }

    /**
     * The update event carries the connector's previous display name and id, plus a diff of the
     * old info against the update spec.
     */
    private void handleEventsForUpdate(String id, I oldInfo, U updateSpec) {
        final Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        eventAttrs.put(PROP_CERT_SSO_CONNECTOR_DISPLAY_NAME,
            oldInfo.getName());
        eventAttrs.put(PROP_VIEW_API_CERT_SSO_CONNECTOR_ID,
            id);

        // Only the field names returned here are passed to the diff, so changes to other fields
        // are not compared in it.
        List<String> fieldNames = getListOfAttributes();

        final DiffResult diffResult = DiffUtils.diff(
            oldInfo,
            updateSpec,
            TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_UPDATE_ENTITY,
            null,
            fieldNames,
            null);

        eventLogger.createAndSendEvents(VLSI_CERTSSO_CONNECTOR_UPDATED, eventAttrs, diffResult);

    }

    private List<String> getListOfAttributes() {
        // Returns a fresh mutable copy on each call.
        return new ArrayList<>(List.of("primaryEnrollmentServerId",
            "secondaryEnrollmentServerId"));// Add other attribute names here
    }

    /**
     * Update-time checks: name uniqueness, certificate server names and enrollment servers; the AD
     * domain is not rechecked here.
     */
    private void validateUpdateSpec(U updateSpec, DALPartialObject po, I oldInfo) {

        validateName(po, updateSpec.getName());
        validateCertificates(updateSpec.getCertificateServerNames());
        validateEnrollmentServers(updateSpec.getPrimaryEnrollmentServerId(),
            updateSpec.getSecondaryEnrollmentServerId(),
            updateSpec.getCertificateServerNames(),
            updateSpec.getTemplateName(),
            oldInfo.getAdDomainId(),
            po,
            false);
    }

    /**
     * Create-time checks run in order name, domain, certificate names, enrollment servers, so the
     * first failing rule decides the error returned.
     */
    private void validateSpec(C createSpec, DALPartialObject po) {
        validateName(po, createSpec.getName());
        validateDomain(po, createSpec.getAdDomainId());
        validateCertificates(createSpec.getCertificateServerNames());
        validateEnrollmentServers(createSpec.getPrimaryEnrollmentServerId(),
            createSpec.getSecondaryEnrollmentServerId(), createSpec.getCertificateServerNames(),
            createSpec.getTemplateName(),
            createSpec.getAdDomainId(),
            po,
            true);
    }

    private void handleEvent(EventType eventType, String name, String id) {
        // Map.of throws NullPointerException on a null value, so both the name and the id must be
        // non-null here.
        final Map<EventAttribute, String> eventAttributeMap = Map.of(
            PROP_CERT_SSO_CONNECTOR_DISPLAY_NAME, name,
            PROP_VIEW_API_CERT_SSO_CONNECTOR_ID, id);
        eventLogger.createAndSendEvent(eventType,
            eventAttributeMap);
    }

    /**
     * The primary server is always validated; the secondary is optional and must differ from the
     * primary, compared case-sensitively.
     */
    private void validateEnrollmentServers(String primaryEnrollmentServerId,
        String secondaryEnrollmentServerId, Set<String> certificateServerNames, String templateName,
        String adDomainId, DALPartialObject po, boolean isCreate) {

        validateEnrollmentServerObjects(certificateServerNames, adDomainId, templateName, true,
            primaryEnrollmentServerId, isCreate, po);
        if (secondaryEnrollmentServerId != null) {
            if (primaryEnrollmentServerId.equals(secondaryEnrollmentServerId)) {
                throw new BadPayloadException(
                    "config.true-sso.primary.secondary.same.enrollment.server.error", null);
            }
            validateEnrollmentServerObjects(certificateServerNames, adDomainId, templateName, false,
                secondaryEnrollmentServerId, isCreate, po);
        } else {
            // With no secondary given, its stored DNS name is cleared, so an update that omits the
            // secondary also removes the value held on the record.
            po.set(TrueSSOEntityDefinition.SECONDARY_ENROLLMENT_SERVER_DNS, null);
        }
    }

    /**
     * The id argument is whichever server is being checked, primary or secondary according to
     * isPrimaryEs. The server's reported domains, templates and certificate servers must cover the
     * request.
     */
    private void validateEnrollmentServerObjects(Set<String> certificateServerNames,
        String adDomainId, String templateName, boolean isPrimaryEs,
        String primaryEnrollmentServerId, boolean isCreate, DALPartialObject po) {
        String esTypeString = isPrimaryEs ? "primary" : "secondary";
        TrueSSOEnrollmentServerInfo esInfo =
            trueSSOEnrollmentServerService.getEnrollmentServer(primaryEnrollmentServerId);
        // The server must be ONLINE on both create and update; its actual status goes into the
        // error.
        if (esInfo.getStatus() != TrueSSOEnrollmentServerEnums.EnrollmentServerInfoStatus.ONLINE) {
            throw new BadPayloadException(
                "config.true-sso.true-sso-enrollment-server.status.incompatible.error",
                new Object[] { esTypeString, esInfo.getStatus() });
        }
        final TrueSSOCertificateDomainInfo esDomainData =
            verifyDomainData(adDomainId, esTypeString, esInfo);
        final TrueSSOTemplateInfo esTemplateData =
            verifyTemplateData(templateName, esTypeString, esDomainData);
        // Keyed case-insensitively, so names from the server that differ only in case collapse to
        // a single entry.
        final Map<String, TrueSSOCertificateServerInfo> esCaNamesData =
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        validateCertificateNames(certificateServerNames, esTypeString,
            esDomainData, esCaNamesData);
        // Status checks need the matched template and certificate server data gathered above, so
        // they run last.
        if (isCreate) {
            verifyStatuses(esTypeString, esDomainData, esTemplateData, esCaNamesData);
        }
        // The server's DNS name is stored on the object under the slot for its role.
        if (isPrimaryEs) {
            po.set(TrueSSOEntityDefinition.PRIMARY_ENROLLMENT_SERVER_DNS,
                esInfo.getEsDnsName());
        } else {
            po.set(TrueSSOEntityDefinition.SECONDARY_ENROLLMENT_SERVER_DNS,
                esInfo.getEsDnsName());
        }

    }

    /**
     * Collects each certificate server reported for the domain whose name matches a requested name
     * ignoring case, then requires the lowercased requested and matched name sets to be equal.
     * Example: requested {CA1, CA2}, server lists only CA1; the map holds CA1, the sets {ca1, ca2}
     * and {ca1} differ, CA1 is removed from the request set and the error reports [CA2].
     */
    private static void validateCertificateNames(Set<String> certificateServerNames, String esTypeString,
        TrueSSOCertificateDomainInfo esDomainData,
        Map<String, TrueSSOCertificateServerInfo> esCaNamesData) {
        if (esDomainData.getCertificateServers() != null) {
            for (TrueSSOCertificateServerInfo curEsCaData : esDomainData.getCertificateServers()) {
                if (certificateServerNames.stream().anyMatch(
                    certificateServerName -> certificateServerName.equalsIgnoreCase(
                        curEsCaData.getCertificateServerName()))) {
                    esCaNamesData.put(curEsCaData.getCertificateServerName(), curEsCaData);
                }
            }
        }
        if (!certificateServerNames.stream().map(String::toLowerCase).collect(Collectors.toSet())
            .equals(esCaNamesData.keySet().stream().map(String::toLowerCase).collect(Collectors.toSet()))) {
            // Before throwing, this modifies the set passed in, removing the matched names so the
            // message lists the missing ones.
            certificateServerNames.removeAll(esCaNamesData.keySet());
            throw new BadPayloadException(
                "config.true-sso.true-sso-enrollment-server.certificate_server_names.absent.error",
                new Object[] { certificateServerNames, esTypeString }, null);
        }
    }

    /**
     * Returns the first template whose name equals the requested one ignoring case, or throws
     * naming the template and the server role when the domain lists none.
     */
    private TrueSSOTemplateInfo verifyTemplateData(String templateName, String esTypeString,
        TrueSSOCertificateDomainInfo esDomainData) {
        TrueSSOTemplateInfo esTemplateData = null;
        if (esDomainData.getTemplates() != null) {
            for (TrueSSOTemplateInfo curEsTemplate : esDomainData.getTemplates()) {
                if (StringUtils.equalsIgnoreCase(templateName, curEsTemplate.getTemplateName()) ) {
                    esTemplateData = curEsTemplate;
                    break;
                }
            }
        }
        if (esTemplateData == null) {
            throw new BadPayloadException(
                "config.true-sso.true-sso-enrollment-server.template.absent.error",
                new Object[] { templateName, esTypeString }, null);
        }
        return esTemplateData;
    }

    /**
     * Picks the server's domain entry whose id exactly equals the connector's AD domain id; a
     * server that does not serve that domain is rejected.
     */
    private TrueSSOCertificateDomainInfo verifyDomainData(String adDomainId,
        String esTypeString, TrueSSOEnrollmentServerInfo esInfo) {
        TrueSSOCertificateDomainInfo esDomainData = null;
        if (esInfo.getDomains() != null) {
            for (TrueSSOCertificateDomainInfo curEsDomain : esInfo.getDomains()) {
                if (adDomainId.equals(curEsDomain.getDomainId())) {
                    esDomainData = curEsDomain;
                    break;
                }
            }
        }
        if (esDomainData == null) {
            throw new BadPayloadException(
                "config.true-sso.true-sso-enrollment-server.domain.absent.error",
                new Object[] { esTypeString }, null);
        }
        return esDomainData;
    }

    /**
     * Checks run in a fixed order: domain status, replication, enrollment certificate, template,
     * then each matched certificate server's connection and certificate. The first failure throws
     * and names the server role.
     */
    private void verifyStatuses(String esTypeString,
        TrueSSOCertificateDomainInfo esDomainData, TrueSSOTemplateInfo esTemplateData,
        Map<String, TrueSSOCertificateServerInfo> esCaNamesData) {
        verifyDomainStatus(esTypeString, esDomainData);
        verifyReplicationStatus(esTypeString, esDomainData);
        // Only VALID is accepted for the enrollment certificate; any other status is rejected.
        if (esDomainData.getEnrollmentCertificateStatus() != TrueSSOEnrollmentServerEnums.EnrollmentCertificateStatus.VALID) {
            throw new BadPayloadException(
                "config.true-sso.true-sso-enrollment-server.enrollment.certificate.status.invalid",
                new Object[] { esTypeString,
                    esDomainData.getEnrollmentCertificateStatus() });
        }
        verifyTemplateStatus(esTypeString, esTemplateData);
        for (TrueSSOCertificateServerInfo esCaData : esCaNamesData.values()) {
            verifyConnectionStatus(esTypeString, esCaData);
            verifyCertificateStatus(esTypeString, esCaData);
        }
    }

    /**
     * VALID and NOT_YET_VALID pass; every other status is rejected. A null status makes the switch
     * throw NullPointerException.
     */
    private void verifyCertificateStatus(String esTypeString,
        TrueSSOCertificateServerInfo esCaData) {
        switch (esCaData.getCertificateStatus()) {
            case VALID:
            case NOT_YET_VALID:
                break;
            default:
                throw new BadPayloadException(
                    "config.true-sso.true-sso-enrollment-server.certificate.status.invalid",
                    new Object[] { esTypeString, esCaData.getCertificateServerName(),
                        esCaData.getCertificateStatus() });
        }
    }

    /**
     * CONNECTED, CONNECTED_DEGRADED and DISCONNECTED all pass; every other connection status is
     * rejected.
     */
    private void verifyConnectionStatus(String esTypeString,
        TrueSSOCertificateServerInfo esCaData) {
        switch (esCaData.getConnectionStatus()) {
            case CONNECTED:
            case CONNECTED_DEGRADED:
            case DISCONNECTED:
                break;
            default:
                throw new BadPayloadException(
                    "config.true-sso.true-sso-enrollment-server.connection.status.invalid",
                    new Object[] { esTypeString, esCaData.getCertificateServerName(),
                        esCaData.getConnectionStatus() });
        }
    }

    /**
     * SUPPORTED_OPTIMAL and SUPPORTED_NOT_OPTIMAL pass; any other template status is rejected.
     */
    private void verifyTemplateStatus(String esTypeString,
        TrueSSOTemplateInfo esTemplateData) {
        switch (esTemplateData.getTemplateStatus()) {
            case SUPPORTED_OPTIMAL:
            case SUPPORTED_NOT_OPTIMAL:
                break;
            default:
                throw new BadPayloadException(
                    "config.true-sso.true-sso-enrollment-server.template.status.invalid",
                    new Object[] { esTypeString, esTemplateData.getTemplateStatus() });
        }
    }

    /**
     * OK, DEGRADED and PENDING pass; any other replication status is rejected.
     */
    private void verifyReplicationStatus(String esTypeString,
        TrueSSOCertificateDomainInfo esDomainData) {
        switch (esDomainData.getReplicationStatus()) {
            case OK:
            case DEGRADED:
            case PENDING:
                break;
            default:
                throw new BadPayloadException(
                    "config.true-sso.true-sso-enrollment-server.domain.replication.status.invalid",
                    new Object[] { esTypeString, esDomainData.getReplicationStatus() });
        }
    }

    /**
     * READY, CREATED, INITIALIZED, CONNECTING and ASSOCIATED pass; any other domain status is
     * rejected.
     */
    private void verifyDomainStatus(String esTypeString,
        TrueSSOCertificateDomainInfo esDomainData) {
        switch (esDomainData.getDomainStatus()) {
            case READY:
            case CREATED:
            case INITIALIZED:
            case CONNECTING:
            case ASSOCIATED:
                break;
            default:
                throw new BadPayloadException(
                    "config.true-sso.true-sso-enrollment-server.domain.status.invalid",
                    new Object[] { esTypeString, esDomainData.getDomainStatus() });
        }
    }

    /**
     * An empty set and a set containing any blank name produce the same error key.
     */
    private void validateCertificates(Set<String> certificateServerNames) {
        if (certificateServerNames.isEmpty()) {
            throw new BadPayloadException("config.true-sso.certificate_server_name.blank", null);
        }
        for (String caName : certificateServerNames) {
            if (StringUtils.isBlank(caName)) {
                throw new BadPayloadException("config.true-sso.certificate_server_name.blank", null);
            }
        }
    }

    /**
     * The AD domain must exist, and no other connector may use its DNS name. On success the DNS
     * name is stored on the object, which is what the uniqueness filter matches on later creates.
     */
    private void validateDomain(DALPartialObject po, String adDomainId) {
        ADDomainInfo domainInfo = adDomainHelper.findById(adDomainId);
        if (domainInfo == null) {
            throw new EntityNotFoundException("config.true-sso.ad_domain_id.find.error", null,
                adDomainId);
        }

        // Try-with-resources closes the paged result even when a conflict throws inside the loop.
        try (DALPagedResult results = createStore.filter(
            AttrFilter.checkIsEquals(TrueSSOEntityDefinition.DOMAIN_DNS_NAME,
                domainInfo.getDnsName()))) {
            for (DALPartialObject curPO : results) {
                // Skipping the record with the object's own id keeps an object from conflicting
                // with itself.
                if (!po.getObjectId().equals(curPO.getObjectId())) {
                    throw new BadPayloadException("config.true-sso.ad_domain_id.in.use.error",
                        new Object[] { adDomainId, curPO.get(TrueSSOEntityDefinition.DISPLAY_NAME) });
                }
            }
        }
        po.set(TrueSSOEntityDefinition.DOMAIN_DNS_NAME, domainInfo.getDnsName());
    }

    /**
     * Display names are unique ignoring case: with an existing "conn", creating "Conn" is
     * rejected. The object's own record is skipped, so an update may keep its name or change only
     * its case.
     */
    private void validateName(DALPartialObject po, String name) {
        try (DALPagedResult results = createStore.filter(
            AttrFilter.EqualsIgnoreCase(TrueSSOEntityDefinition.DISPLAY_NAME, name))) {
            for (DALPartialObject curPO : results) {
                if (!po.getObjectId().equals(curPO.getObjectId())) {
                    throw new EntityAlreadyExistsException(
                        "config.true-sso.already.exist.error", new Object[] { "name", name });
                }
            }
        }
    }

    /**
     * Every write needs GLOBAL_CONFIG_MANAGEMENT; only the error key differs between create,
     * update and delete.
     */
    private void enforcePrivilege(String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null, null,
            List.of(GLOBAL_CONFIG_MANAGEMENT));
    }
}
