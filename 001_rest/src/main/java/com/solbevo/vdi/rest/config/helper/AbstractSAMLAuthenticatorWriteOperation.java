/*
 * Creates, updates and deletes SAML authenticator records through the data layer, and subclasses
 * supply the hooks that run around each write. Create and update follow the same path: a privilege
 * check, a subclass pre-hook, mapping the spec onto a partial object, a subclass post-hook, then
 * validation before anything is stored. Validation rejects case-insensitive duplicates and checks
 * the authenticator through SamlUtil. For static authenticators it also keeps SamlUtil's
 * process-wide static metadata cache in step with stored records, so create, update and delete
 * each add, replace or remove the entry keyed by the metadata's entity ID.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.saml.SamlUtil;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.commonutils.Thumbprint.Algorithm;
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
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SAMLAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV2;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLAuthenticatorType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorUpdateSpec;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;
import com.solbevo.vdi.rest.config.util.SAMLAuthenticatorUtil;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.saml.saml2.metadata.EntityDescriptor;

/**
 * Subclasses choose the concrete create spec, update spec and info types, and supply the pre- and
 * post-hooks and the field names used for update events.
 */
public abstract class AbstractSAMLAuthenticatorWriteOperation<C extends SAMLAuthenticatorCreateSpec, U extends SAMLAuthenticatorUpdateSpec, I extends SAMLAuthenticatorInfo> implements SAMLAuthenticatorWriteOperation<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractSAMLAuthenticatorWriteOperation.class);

    /**
     * Sends the created, updated and deleted events built by handleEvent and
     * handleEventsForUpdate.
     */
    private final RestEventLogger eventLogger;

    private final PermissionHelper permissionHelper;

    /**
     * Store for the create entity definition. It handles object creation, update writes, every
     * duplicate filter and deletion, so duplicate checks see the same records that writes change.
     */
    private final DALObjectStore writeStore;

    /**
     * Store for connection server update objects; only updateConnectionServers writes through it.
     */
    private final DALObjectStore csWriteStore;

    /**
     * Store for the info entity. It resolves a public GUID to a record and reads the label and
     * connection server DNs before an update or delete.
     */
    private final DALObjectStore readStore;

    private final ConnectionServerService connectionServerService;

    protected AbstractSAMLAuthenticatorWriteOperation(final PermissionHelper permissionHelper, final RestEventLogger eventLogger, final DefaultDALContext defaultDALContext, final ConnectionServerService connectionServerService) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.writeStore = SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_CREATE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.readStore = SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_INFO_ENTITY.getObjectStore(defaultDALContext);
        this.csWriteStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_UPDATE_ENTITY.getObjectStore(defaultDALContext);
        this.connectionServerService = connectionServerService;
    }

    /**
     * Runs before connection servers are looked up and before the spec is mapped, so it can still
     * change createSpec.
     */
    protected abstract void preProcessForCreate(final C createSpec);

    /**
     * Runs after the spec is mapped and before validation, so anything it sets on po is validated
     * along with the rest.
     */
    protected abstract void postProcessForCreate(final C createSpec, final DALPartialObject po);

    /**
     * Runs before initUpdateSpec, so certificate fields it leaves null on a dynamic authenticator
     * are filled from info afterwards.
     */
    protected abstract void preProcessForUpdate(final U updateSpec, final I info);

    protected abstract void postProcessForUpdate(final U updateSpec, final DALPartialObject po);

    /**
     * The field names DiffUtils.diff compares when building update events. Changes outside this
     * list produce no diff entries.
     */
    protected abstract List<String> getDollarProperties();

    @Override
    public String createSAMLAuthenticator(final C createSpec) {
        // The privilege is checked before the try, so a caller without it gets the permission
        // error and nothing is looked up or created.
        enforceGlobalConfigManagePrivilege("config.saml-authenticator.create.permission.error");
        // Tracks the connection server being looked up so a failed lookup can name it
        String connectionServerId = null;
        try {
            // The partial object gets a random UUID as its object id. The duplicate checks compare
            // against this id, so on create every match they find counts as a conflict.
            final DALPartialObject po = this.writeStore.createPartialObject(UUID.randomUUID().toString());

            this.preProcessForCreate(createSpec);

            // Every requested connection server is fetched before the authenticator is created. An
            // unknown id aborts the call while nothing has been stored yet.
            final List<ConnectionServerInfoV2> csInfos = new ArrayList<>();
            if (createSpec.getConnectionServerIds() != null) {
                for (final String csId : createSpec.getConnectionServerIds()) {
                    connectionServerId = csId;
                    final ConnectionServerInfoV2 csInfo = this.connectionServerService.getConnectionServerV2(csId);
                    csInfos.add(csInfo);
                }
            }

            // Defaults are set before MappingUtils.write, so values the spec maps onto the same
            // attributes are written after them.
            setDefaultValues(createSpec, po);

            MappingUtils.write(createSpec, SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_CREATE_ENTITY_DEF, po);

            this.postProcessForCreate(createSpec, po);
            validatePo(po, false);

            // The record is stored only after validatePo passes. The GUID returned here is both
            // the method's result and the id added to each connection server.
            final String id = this.writeStore.createAndGetObjectGUID(po);
            // Failures inside updateConnectionServers are caught there, so they do not undo the
            // create or stop the event and the return.
            updateConnectionServers(csInfos, id);

            handleEvent(EventType.VLSI_SAML_AUTHENTICATOR_CREATED, createSpec.getLabel(), id);

            return id;
        } catch (final DataLayerException e) {
            LOGGER.trace("Unable to create SAML authenticator", e);
            throw new UnexpectedServerException("config.saml-authenticator.create.unexpected.error", null);
        } catch (final EntityNotFoundException e) {
            // Any EntityNotFoundException raised in the try is reported as a missing connection
            // server. It names the last id the loop reached, or null if the exception came before
            // the loop.
            throw new EntityNotFoundException("config.connection-server.id.find.error", new Object[] { "connection_server" }, connectionServerId);
        }
    }

    /**
     * Adds the new authenticator id to each connection server's SAML authenticator id set, working
     * from the infos fetched before the create. A HashSet keeps an id from appearing twice. For
     * example, existing {a, b} plus new c gives {a, b, c}, and adding b again leaves {a, b}. An
     * exception on any server is logged at trace level and ends the loop, so servers later in the
     * list are not updated.
     */
    private void updateConnectionServers(final List<ConnectionServerInfoV2> csInfos, final String id) {
        try {
            for (final ConnectionServerInfoV2 csInfo : csInfos) {

                final Set<String> samlList = new HashSet<>();
                if (csInfo.getSamlInfo().getSamlAuthenticatorIds() != null) {
                    samlList.addAll(csInfo.getSamlInfo().getSamlAuthenticatorIds());
                }
                samlList.add(id);
                final DALPartialObject po = this.csWriteStore.getByObjectGUID(csInfo.getId());
                po.set(ConnectionServerEntityDefinition.SAML_AUTHENTICATOR_IDS, samlList);
                po.write();
            }
        } catch (final Exception e) {
            LOGGER.trace("Could not update connection server", e);

        }
    }

    /**
     * Dynamic authenticators take the entity's default timeout and artifact-resolution setting.
     * Static ones are fixed to 0 ms and false, the same values validateStaticSAMLData passes to
     * validateAuthenticator. Any other type sets neither.
     */
    private void setDefaultValues(final C createSpec, final DALPartialObject po) {
        if (SAMLAuthenticatorType.DYNAMIC.equals(createSpec.getAuthenticatorType())) {
            MappingUtils.setDefault(po, SAMLAuthenticatorEntityDefinition.REQUIRE_ARTIFACT_RESOLUTION);
            MappingUtils.setDefault(po, SAMLAuthenticatorEntityDefinition.TIMEOUT_MS);
        } else if (SAMLAuthenticatorType.STATIC.equals(createSpec.getAuthenticatorType())) {
            po.set(SAMLAuthenticatorEntityDefinition.REQUIRE_ARTIFACT_RESOLUTION, false);
            po.set(SAMLAuthenticatorEntityDefinition.TIMEOUT_MS, 0);
        }

    }

    private void enforceGlobalConfigManagePrivilege(final String errorKey) {
        // Only the GLOBAL_CONFIG_MANAGEMENT privilege is required. The error key lets each
        // operation report its own permission message.
        permissionHelper.enforcePrivileges(errorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    private void handleEvent(final EventType eventType, final String label,
                             final String id) {
        // Map.of rejects null keys and values, so a null label or id makes this throw before any
        // event is sent.
        final Map<EventAttribute, String> eventAttributeMap = Map.of(
                EventAttribute.PROP_SAML_AUTHENTICATOR_LABEL, label,
                EventAttribute.PROP_SAML_AUTHENTICATOR_ID,id
        );

        this.eventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    /**
     * Runs on both create and update. The label is checked first for every type. After that, the
     * static path returns early and skips the metadata URL, thumbprint and URL checks that only
     * dynamic authenticators get.
     */
    private void validatePo(final DALPartialObject po, final boolean isUpdate) {
        final String label = po.get(SAMLAuthenticatorEntityDefinition.LABEL);
        validateDuplicateLabel(po, label);

        Thumbprint thumbprint = null;
        if (SAMLAuthenticatorType.STATIC.equals(po.get(SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_TYPE))) {
            // Passes the still-null thumbprint, so static validation never uses the stored
            // certificate thumbprint.
            validateStaticSAMLData(po, isUpdate, thumbprint);
            return;
        }

        final String metadataUrl = po.get(SAMLAuthenticatorEntityDefinition.METADATA_URL);
        validateDuplicateMetadataUrl(po, metadataUrl);

        // Parsed after the duplicate URL check, so an unknown algorithm is reported only for a URL
        // that is not already in use.
        thumbprint = getThumbprint(po);

        final String adminUrl = po.get(SAMLAuthenticatorEntityDefinition.ADMIN_URL);
        SAMLAuthenticatorUtil.validateSAMLUrls(metadataUrl, adminUrl);

        validateDynamicSAMLData(po, thumbprint, metadataUrl);
    }

    private void validateDynamicSAMLData(final DALPartialObject po, final Thumbprint thumbprint, final String metadataUrl) {
        try {
            // The stored timeout and artifact flag are passed with the thumbprint. A
            // CertificateException becomes a payload error. Any other exception, including
            // unchecked ones, becomes a server error under the unknown-host key.
            SamlUtil.validateAuthenticator(metadataUrl, po.get(SAMLAuthenticatorEntityDefinition.TIMEOUT_MS), po.get(SAMLAuthenticatorEntityDefinition.REQUIRE_ARTIFACT_RESOLUTION), thumbprint);
        } catch (final CertificateException e) {
            throw new BadPayloadException("config.saml-authenticator.certificate.invalid.error", null);
        } catch (final Exception e) {
            throw new UnexpectedServerException("config.saml-authenticator.unknown.host.error", null, e);
        }
    }

    /**
     * Returns null when no thumbprint string is stored, and then validation runs without one.
     * UNKNOWN selects the default algorithm. Any other type is looked up by its type value through
     * Algorithm.valueOf, and a name that matches no constant becomes a payload error.
     */
    private Thumbprint getThumbprint(final DALPartialObject po) {
        final String thumbprintStr = po.get(SAMLAuthenticatorEntityDefinition.CERT_THUMBPRINT);
        Thumbprint thumbprint = null;
        if (thumbprintStr != null) {
            final CertificateType certificateType = po.get(SAMLAuthenticatorEntityDefinition.CERT_THUMBPRINT_ALGORITHM);
            Algorithm algo;
            try {
                algo = certificateType.equals(CertificateType.UNKNOWN) ? Algorithm.getDefault()
                        : Algorithm.valueOf(certificateType.getTypeValue());
            } catch (final IllegalArgumentException e) {
                throw new BadPayloadException("config.saml-authenticator.certificate.invalid.error", null);
            }
            thumbprint = new Thumbprint(algo, thumbprintStr);
        }
        return thumbprint;
    }

    private void validateDuplicateMetadataUrl(final DALPartialObject po, final String metadataUrl) {
        try (DALPagedResult results = this.writeStore.filter(AttrFilter.EqualsIgnoreCase(SAMLAuthenticatorEntityDefinition.METADATA_URL, metadataUrl))) {
            for (final DALPartialObject curPO : results) {
                if (!po.getObjectId().equals(curPO.getObjectId())) {
                    throw new BadPayloadException("config.saml-authenticator.metadata_url.in.use.error", new Object[] { metadataUrl });
                }
            }
        }

    }

    private void validateStaticSAMLData(final DALPartialObject po, final boolean isUpdate, Thumbprint thumbprint) {
        // Static metadata is compared by its full text, ignoring case, against every stored record
        // except this one.
        final String staticMetadata = po.get(SAMLAuthenticatorEntityDefinition.STATIC_METADATA);
        try (DALPagedResult results = this.writeStore.filter(AttrFilter.EqualsIgnoreCase(SAMLAuthenticatorEntityDefinition.STATIC_METADATA, staticMetadata))) {
            for (final DALPartialObject curPO : results) {
                if (!po.getObjectId().equals(curPO.getObjectId())) {
                    throw new BadPayloadException("config.saml-authenticator.static_metadata.in.use.error", null);
                }
            }
        }

        String metadataUrl;
        XMLObject xmlObj;
        try {
            xmlObj = SamlUtil.unmarshallFromString(staticMetadata);
            final EntityDescriptor idpEntityDescriptor = SamlUtil.getEntityDescriptor(xmlObj);
            metadataUrl = idpEntityDescriptor.getEntityID();
            // An empty entity ID is thrown inside the try, and the generic catch turns it back
            // into the same invalid-metadata error.
            if (StringUtils.isEmpty(metadataUrl)) {
                throw new BadPayloadException("config.saml-authenticator.static_metadata.invalid.error", null);
            }
        } catch (final UnsupportedEncodingException e) {
            throw new UnexpectedServerException("config.saml-authenticator.static_metadata.parse.unexpected.error", null);
        } catch (final Exception e) {
            throw new BadPayloadException("config.saml-authenticator.static_metadata.invalid.error", null);
        }

        XMLObject storedXmlObj = null;
        // On update the entity ID must stay the same, and the stored metadata is kept so it can be
        // restored. On create the entity ID must not already be in the cache, which catches
        // metadata that differs in text but names the same entity.
        if (isUpdate) {
            storedXmlObj = validateStaticMetadataForUpdate(po, metadataUrl);
        } else if (SamlUtil.isUrlInStaticMetadataCache(metadataUrl)) {
            throw new BadPayloadException("config.saml-authenticator.static_metadata.in.use.error", null);
        }
        // The parsed metadata is put in the shared cache before validateAuthenticator runs,
        // because that call is given only the entity ID and 0 / false. It appears to resolve the
        // metadata through this cache by entity ID. If validation fails, a rejected create leaves
        // no cache entry behind, and a rejected update restores the entry of the stored metadata.
        SamlUtil.setStaticMetadataCache(metadataUrl, xmlObj);
        try {
            SamlUtil.validateAuthenticator(metadataUrl, 0, false, thumbprint);
        } catch (final Exception e) {
            // Restoring or removing the entry here keeps a failed validation from leaving the
            // rejected metadata in the cache.
            LOGGER.debug("Failed to validate static SAML authenticator - ", e);
            if (storedXmlObj != null) {
                SamlUtil.setStaticMetadataCache(metadataUrl, storedXmlObj);
            } else {
                SamlUtil.removeStaticMetadataCache(metadataUrl);
            }
            throw new BadPayloadException("config.saml-authenticator.static_metadata.invalid.error", null);
        }
    }

    /**
     * Returns the stored metadata, whose entity ID is the one given.
     */
    private XMLObject validateStaticMetadataForUpdate(final DALPartialObject po, final String metadataUrl) {
        // Reads the record as it is currently stored, before po is written, so the comparison is
        // against the old metadata and not against the update.
        final DALPartialObject originalDALPO = this.writeStore.get(po.getObjectId());
        final String originalStaticMetadata = originalDALPO.get(SAMLAuthenticatorEntityDefinition.STATIC_METADATA);
        XMLObject originalXmlObj;
        String originalMetadataUrl;
        try {
            // The stored metadata is parsed with the same rules as new input. Stored text that no
            // longer parses makes the update fail as an invalid payload.
            originalXmlObj = SamlUtil.unmarshallFromString(originalStaticMetadata);
            final EntityDescriptor originalIdpEntityDescriptor = SamlUtil.getEntityDescriptor(originalXmlObj);
            originalMetadataUrl = originalIdpEntityDescriptor.getEntityID();
        } catch (final UnsupportedEncodingException e) {
            throw new UnexpectedServerException("config.saml-authenticator.static_metadata.parse.unexpected.error", null);
        } catch (final Exception e) {
            throw new BadPayloadException("config.saml-authenticator.static_metadata.invalid.error", null);
        }

        if (!metadataUrl.equalsIgnoreCase(originalMetadataUrl)) {
            throw new BadPayloadException("config.saml-authenticator.update.static_metadata.entity.id.error", null);
        }
        return originalXmlObj;
    }

    private void validateDuplicateLabel(final DALPartialObject po, final String label) {
        // Labels are unique ignoring case: "Corp IdP" conflicts with an existing "corp idp" on any
        // other record. A conflict here is reported as an existing entity, not as a bad payload.
        try (DALPagedResult results = this.writeStore.filter(AttrFilter.EqualsIgnoreCase(SAMLAuthenticatorEntityDefinition.LABEL, label))) {
            for (final DALPartialObject curPO : results) {
                if (!po.getObjectId().equals(curPO.getObjectId())) {
                    throw new EntityAlreadyExistsException("config.saml-authenticator.already.exists.error",
                            new Object[] { label });
                }
            }
        }
    }

    @Override
    public void updateSAMLAuthenticator(final String id, final U updateSpec, final I info) {
        // Checked before the lookup, so a caller without the privilege cannot learn whether the id
        // exists.
        enforceGlobalConfigManagePrivilege("config.saml-authenticator.update.permission.error");

        try {
            // The public GUID is resolved through the read store to the internal object id, and
            // the object id is then loaded from the write store. An unknown GUID raises
            // ObjectNotFound, which is reported as not found.
            final DALPartialObject oldPo = this.readStore.getByObjectGUID(id);
            final DALPartialObject po = this.writeStore.get(oldPo.getObjectId());

            this.preProcessForUpdate(updateSpec, info);

            // Runs after the pre-hook, so values the hook sets are kept and only certificate
            // fields still null are filled.
            initUpdateSpec(info, updateSpec);

            MappingUtils.write(updateSpec, SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_CREATE_ENTITY_DEF, po);

            this.postProcessForUpdate(updateSpec, po);
            // Validation runs before po.write, so a rejected update leaves the stored record
            // unchanged. For static metadata the cache is already updated once validation
            // succeeds.
            validatePo(po, true);
            po.write();

            // Events are sent only after the write succeeds.
            handleEventsForUpdate(id, info, updateSpec);
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find SAML Authenticator with the requested id", e);
            throw new EntityNotFoundException("config.saml-authenticator.find.error", null, id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to update SAML Authenticator", dle);
            throw new UnexpectedServerException("config.saml-authenticator.update.unexpected.error", null);
        }
    }

    /**
     * For dynamic authenticators, a null certificate or certificate type in the update means "keep
     * the current one". Copying the values from info keeps the mapping step and the thumbprint
     * check working from the existing values. Other types are left as they are.
     */
    private void initUpdateSpec(final I info, final U updateSpec) {
        if (info.getAuthenticatorType() == SAMLAuthenticatorType.DYNAMIC) {
            if (updateSpec.getCertificate() == null) {
                updateSpec.setCertificate(info.getCertificate());
            }
            if (updateSpec.getCertificateType() == null) {
                updateSpec.setCertificateType(info.getCertificateType());
            }
        }
    }

    private void handleEventsForUpdate(final String id, final I oldInfo, final U updateSpec) {
        final Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
        // The event carries the label from before the update, even if the update renames the
        // authenticator.
        eventAttrs.put(EventAttribute.PROP_SAML_AUTHENTICATOR_LABEL, oldInfo.getLabel());
        eventAttrs.put(EventAttribute.PROP_SAML_AUTHENTICATOR_ID, id);
        final List<String> fieldNames = getDollarProperties();

        // The diff compares the old info with the update spec, not with the stored result. Each
        // difference found among the given field names goes into the updated events.
        final DiffResult diffResult = DiffUtils.diff(oldInfo, updateSpec,
                SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_CREATE_ENTITY_DEF, null, fieldNames, null);
        this.eventLogger.createAndSendEvents(EventType.VLSI_SAML_AUTHENTICATOR_UPDATED, eventAttrs, diffResult);

    }

    @Override
    public void deleteSAMLAuthenticator(final String id, final I info) {
        enforceGlobalConfigManagePrivilege("config.saml-authenticator.delete.permission.error");

        try {
            final DALPartialObject readPo = this.readStore.getByObjectGUID(id);
            // A non-empty set of connection server DNs means servers still refer to this
            // authenticator. Deletion is refused before the cache or the store is touched.
            final Set<String> connectionServerDns = readPo.get(SAMLAuthenticatorEntityDefinition.CONNECTION_SERVER_DNS);
            if (connectionServerDns != null && !connectionServerDns.isEmpty()) {
                throw new EntityInUseException("config.saml-authenticator.delete.in.use.error", null);
            }

            // The cache entry is removed before the record is deleted. If that step fails, the
            // record is left in place.
            removeStaticMetadataFromCache(readPo);

            this.writeStore.deleteByObjectGUID(id);

            // The label is read from readPo, which was loaded before deletion, so it is still
            // available for the event.
            handleEvent(EventType.VLSI_SAML_AUTHENTICATOR_DELETED, readPo.get(SAMLAuthenticatorEntityDefinition.LABEL), id);
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("config.saml-authenticator.find.error", null, id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to delete SAML Authenticator", dle);
            throw new UnexpectedServerException("config.saml-authenticator.delete.unexpected.error", null);
        }
    }

    /**
     * Only static authenticators have a cache entry. The entity ID is found by parsing the stored
     * metadata again, the same way create and update derive it. Any failure becomes a server error
     * naming the entity ID, which is null if parsing failed before the ID was read.
     */
    private static void removeStaticMetadataFromCache(final DALPartialObject readPo) {
        if (SAMLAuthenticatorType.STATIC.equals(readPo.get(SAMLAuthenticatorEntityDefinition.SAML_AUTHENTICATOR_TYPE))) {
            final String staticMetadata = readPo.get(SAMLAuthenticatorEntityDefinition.STATIC_METADATA);
            String metadataUrl = null;
            try {
                final XMLObject xmlObj = SamlUtil.unmarshallFromString(staticMetadata);
                final EntityDescriptor idpEntityDescriptor = SamlUtil.getEntityDescriptor(xmlObj);
                metadataUrl = idpEntityDescriptor.getEntityID();
                SamlUtil.removeStaticMetadataCache(metadataUrl);
            } catch (final Exception e) {
                throw new UnexpectedServerException("config.saml-authenticator.delete.static_metadata.unexpected.error", new Object[] { metadataUrl });
            }
        }

    }
}
