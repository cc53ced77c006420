/*
 * Serves the capacity-provider REST endpoints by checking admin privileges and then reading or
 * writing provider entries in the directory through AdamCapacityProviderManager. For each
 * provider, a chain of handlers chosen by deployment type and model class does the type-specific
 * validation, mapping and event-attribute work. Writes also send an audit event through
 * RestEventLogger. The V1 and V2 paths run the same steps on different model classes; the V5
 * methods hand off to separate read and write operation objects. Certificate checks pick a
 * strategy by deployment type and, for OpenShift, also check the discovered OAuth endpoint.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderTypeException;
import com.solbevo.vdi.generic.cdf.util.CapabilityHelper;
import com.solbevo.vdi.generic.cpcache.PoolResourceTrackerHelper;
import com.solbevo.vdi.generic.model.CapabilityDetails;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.ProviderRegistration;
import com.solbevo.vdi.provider.api.auth.AuthScheme;
import com.solbevo.vdi.provider.api.enums.ProviderType;
import com.solbevo.vdi.provider.api.registry.ProviderRegistry;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.CapacityProviderHandler;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.external.helper.AuthBasedCapacityProviderHandler;
import com.solbevo.vdi.rest.external.helper.CPReadOperation;
import com.solbevo.vdi.rest.external.helper.CPReadOperationV1;
import com.solbevo.vdi.rest.external.helper.CPWriteOperation;
import com.solbevo.vdi.rest.external.helper.CPWriteOperationV1;
import com.solbevo.vdi.rest.external.helper.CapabilityDetailsMapper;
import com.solbevo.vdi.rest.external.helper.CapacityProviderAuthSchemeHelper;
import com.solbevo.vdi.rest.external.helper.CapacityProviderHandlerFactory;
import com.solbevo.vdi.rest.external.helper.CapacityProviderSupportedTypesHelper;
import com.solbevo.vdi.rest.external.helper.GdcCertificateValidationHelper;
import com.solbevo.vdi.rest.external.helper.OpenShiftOAuthDiscoveryHelper;
import com.solbevo.vdi.rest.external.helper.OpenShiftOAuthDiscoveryHelper.OauthEndpoint;
import com.solbevo.vdi.rest.external.helper.SensitiveAuthDataHelper;
import com.solbevo.vdi.rest.external.model.CapacityProviderAuthSchemesInfo;
import com.solbevo.vdi.rest.external.model.CapacityProviderCapabilityInfo;
import com.solbevo.vdi.rest.external.model.GenericCapacityProvider;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums.DeploymentType;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV2;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GenericCapacityProviderService {

    private static final Logger log = Logger.getLogger(GenericCapacityProviderService.class);

    /**
     * Taken from the manager singleton rather than injected, so every instance of this service
     * uses the same manager.
     */
    private final AdamCapacityProviderManager providerManager;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger restEventLogger;
    private final VDIContext vdiContext;
    /**
     * Built in the constructor, not injected; both operation objects get the same context,
     * permission helper and sensitive-auth helper as this service, and the V5 methods delegate to
     * them without any privilege check of their own in this class.
     */
    private final CPWriteOperation<GenericCapacityProviderV3> cpWriteOperationV1;
    private final CPReadOperation<GenericCapacityProviderV3> cpReadOperationV1;
    private final AuthBasedCapacityProviderHandler authBasedCapacityProviderHandler;

    /**
     * Field names passed as arguments to BadPayloadException when a port is missing or not allowed
     * for the chosen deployment type.
     */
    private static final String PORT_PARAM = "port";
    private static final String DEPLOYMENT_TYPE_PARAM = "deployment_type";

    /**
     * SensitiveAuthDataHelper is used only to build the V5 operation objects and is not kept as a
     * field.
     */
    @Autowired
    public GenericCapacityProviderService(PermissionHelper permissionHelper, RestEventLogger restEventLogger,
                                           VDIContext vdiContext, SensitiveAuthDataHelper sensitiveAuthDataHelper,
                                          AuthBasedCapacityProviderHandler authBasedCapacityProviderHandler) {
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.vdiContext = vdiContext;
        this.cpWriteOperationV1 = new CPWriteOperationV1<>(vdiContext, permissionHelper, this.restEventLogger, sensitiveAuthDataHelper);
        this.cpReadOperationV1 = new CPReadOperationV1<>(vdiContext, permissionHelper, sensitiveAuthDataHelper);
        this.authBasedCapacityProviderHandler = authBasedCapacityProviderHandler;
        this.providerManager = AdamCapacityProviderManager.getInstance();

    }

    public List<GenericCapacityProvider> listCapacityProviders() {
        return listCapacityProviders(GenericCapacityProvider.class);
    }

    /**
     * Needs only view rights; the generic class picks which handler chain and model type
     * populateInfo builds for each entry.
     */
    private <T extends GenericCapacityProvider> List<T> listCapacityProviders(Class<T> clazz) {
        enforceReadPrivilege();

        try {
            List<CapacityProvider> providers = providerManager.getAll(vdiContext);
            // Entries whose type is not a known DeploymentType, or whose handlers fail, come back
            // null and are dropped, so the list is silently shorter: three stored providers with
            // one unknown type give a list of two.
            return providers.stream()
                    .map(ldapProvider -> this.populateInfo(ldapProvider, clazz))
                    .filter(Objects::nonNull)
                    .map(clazz::cast)
                    .toList();
        } catch (ADAMServerException e) {
            // The directory error is only written to the debug log; the caller gets a generic
            // message key with no detail.
            log.debug("Error occurred while retrieving capacity providers", e);
            throw new UnexpectedServerException("config.capacity-provider.read.unexpected.error", null);
        }
    }

    public GenericCapacityProvider getCapacityProvider(String id) {
        return getCapacityProvider(id, GenericCapacityProvider.class);
    }

    /**
     * Unlike the list call, a provider that cannot be shown is an error here: a missing id gives
     * EntityNotFoundException from getProviderFromLdap, and a null from populateInfo becomes
     * InvalidAccessException naming the stored type.
     */
    private <T extends GenericCapacityProvider> T getCapacityProvider(String id, Class<T> clazz) {
        enforceReadPrivilege();

        CapacityProvider ldapProvider = getProviderFromLdap(id);

        T info = populateInfo(ldapProvider, clazz);
        if (info == null) {
            throw new InvalidAccessException("config.capacity-provider.type.invalid.access.error", ldapProvider.getProviderType());
        }

        return info;
    }

    /**
     * Does no privilege check itself; every caller in this class enforces read or manage rights
     * before calling it.
     */
    public CapacityProvider getProviderFromLdap(String id) {
        try {
            // The id is the provider's object GUID, not its cn; a null result means no such entry
            // and is turned into EntityNotFoundException, which is not caught by the
            // ADAMServerException handler below.
            CapacityProvider ldapProvider = providerManager.getByObjectGuid(vdiContext, id);
            if (ldapProvider == null) {
                log.debug("Failed to find capacity provider with id: {}", id);
                throw new EntityNotFoundException("config.capacity-provider.find.error", null, id);
            }
            return ldapProvider;
        }
        catch (ADAMServerException e) {
            log.debug("Error occurred while retrieving capacity provider with id: {}", id, e);
            throw new UnexpectedServerException("config.capacity-provider.read.unexpected.error", null);
        }
    }

    /**
     * Returns null instead of throwing, so the list path can skip bad entries and the single-get
     * path can choose its own error.
     */
    private <T extends GenericCapacityProvider> T populateInfo(CapacityProvider ldapProvider, Class<T> clazz) {
        Optional<DeploymentType> depType = DeploymentType.fromString(ldapProvider.getProviderType());
        if (depType.isEmpty()) {
            return null;
        }
        // The model is created before the chain is fetched, and each handler fills in its own part
        // of the same instance in chain order.
        T info = CapacityProviderHandlerFactory.createInfoModel(clazz);
        try {
            List<CapacityProviderHandler<T>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(clazz, depType.get());
            for (CapacityProviderHandler<T> handler : handlerChain) {
                handler.populateInfo(info, ldapProvider);
            }
        } catch (UnexpectedServerException e) {
            log.debug("Error populating capacity provider info for provider with id {}", ldapProvider.getObjectGUID(), e);
            return null;
        }
        return info;
    }

    public String createCapacityProvider(GenericCapacityProvider info) {
        return createCapacityProvider(info, GenericCapacityProvider.class);
    }

    /**
     * Flow is: check manage rights, build and validate the directory object, write it, read back
     * its GUID, then send the ADDED event; nothing is written if any validation fails.
     */
    private <T extends GenericCapacityProvider> String createCapacityProvider(T info, Class<T> clazz) {
        enforceManagePrivilege();

        try {
            Map<EventAttribute, Object> eventAttributeMap = new HashMap<>();
            CapacityProvider ldapObj = prepareProviderForCreate(info, eventAttributeMap, clazz);
            providerManager.create(vdiContext, ldapObj);
            // The new entry is looked up again by the cn the handlers set, and the GUID returned
            // to the client comes from that stored entry.
            String objectGUID = providerManager.getById(vdiContext, ldapObj.getCn()).getObjectGUID();

            // The event is sent only after the write and the read-back both succeed, so a failed
            // create leaves no ADDED event.
            restEventLogger.createAndSendEvent(EventType.CAPACITY_PROVIDER_ADDED, eventAttributeMap);
            return objectGUID;
        } catch (ADAMServerException e) {
            log.debug("Error occurred while creating capacity provider {}", info.getDisplayName(), e);
            throw new UnexpectedServerException("config.capacity-provider.manage.unexpected.error", null);
        }
    }

    /**
     * The type must be enabled before anything else; the full provider list is read once and
     * shared by every handler's duplicate check.
     */
    private <T extends GenericCapacityProvider> CapacityProvider prepareProviderForCreate(T info, Map<EventAttribute, Object> eventAttributeMap, Class<T> clazz) throws ADAMServerException {
        CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(info.getDeploymentType());
        List<CapacityProvider> providers = providerManager.getAll(vdiContext);
        List<CapacityProviderHandler<T>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(clazz, info.getDeploymentType());
        CapacityProvider ldapObj = new CapacityProvider();
        // Each handler validates, checks duplicates and fills the new object in turn, so a later
        // handler may see fields an earlier one set; a failure partway leaves a half-filled
        // object, but it is discarded because the write happens only after this method returns.
        for (CapacityProviderHandler<T> handler : handlerChain) {
            handler.validateCreate(info);
            // Passing null as the id, unlike update, which passes the edited provider's id.
            handler.validateDuplicate(info, providers, null);
            handler.populateCreate(info, ldapObj);
            handler.populateEventAttributeMap(ldapObj, eventAttributeMap);
        }

        return ldapObj;
    }

    /**
     * Order matters: the entry is found and its type checked, then it is refused if any pool still
     * uses it, and only then are handlers, the delete, post-delete hooks, the event and the cache
     * clear run.
     */
    public void deleteCapacityProvider(String id) {
        enforceManagePrivilege();
        try {
            CapacityProvider provider = getProviderFromLdap(id);
            // An unknown stored type stops the delete with InvalidAccessException, so this API
            // never removes providers it cannot show.
            Optional<DeploymentType> depType = DeploymentType.fromString(provider.getProviderType());
            if (depType.isEmpty()) {
                throw new InvalidAccessException("config.capacity-provider.type.invalid.access.error", provider.getProviderType());
            }

            // The provider's DN is compared case-insensitively with each tracked pool's controller
            // DN; a single match throws EntityInUseException before anything is changed.
            String providerDn = providerManager.getDN(vdiContext, provider.getCn());
            if (DesktopTracker.getInstance()
                    .getAllPools()
                    .stream()
                    .map(PoolInformation::getControllerDN)
                    .anyMatch(providerDn::equalsIgnoreCase)) {
                throw new EntityInUseException("config.capacity-provider.delete.in.use.error", null);
            }

            // Uses the GenericCapacityProvider chain whichever model version created the entry.
            List<CapacityProviderHandler<GenericCapacityProvider>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(GenericCapacityProvider.class, depType.get());
            Map<EventAttribute, Object> eventAttributeMap = new HashMap<>();
            // Event attributes are gathered from the entry as read, before it is removed from the
            // directory.
            for (CapacityProviderHandler<GenericCapacityProvider> handler: handlerChain) {
                handler.populateEventAttributeMap(provider, eventAttributeMap);
            }

                providerManager.delete(vdiContext, provider.getCn());

            // Post-delete hooks run only after the directory delete has succeeded; if delete
            // throws ADAMServerException, no hook, event or cache clear happens.
            handlerChain.forEach(handler -> {
                handler.postDelete(provider);
            });
            restEventLogger.createAndSendEvent(EventType.CAPACITY_PROVIDER_REMOVED, eventAttributeMap);
            // The tracker cache is keyed by the same GUID the caller passed, not by cn or DN.
            PoolResourceTrackerHelper.getInstance().clearProviderCache(id);
        } catch (ADAMServerException e) {
            log.debug("Error occurred while deleting capacity provider with id {}", id, e);
            throw new UnexpectedServerException("config.capacity-provider.manage.unexpected.error", null);
        }
    }

    public void updateCapacityProvider(String id, GenericCapacityProvider info) {
        updateCapacityProvider(id, info, GenericCapacityProvider.class);
    }

    /**
     * The entry read from the directory is changed in memory by the handlers and then written back
     * whole; the UPDATED event is sent only after the write succeeds.
     */
    private <T extends GenericCapacityProvider> void updateCapacityProvider(String id, T info, Class<T> clazz) {
        enforceManagePrivilege();
        try {
            Map<EventAttribute, Object> eventAttributeMap = new HashMap<>();
            CapacityProvider ldapProvider = prepareProviderForUpdate(id, info, clazz, eventAttributeMap);
            providerManager.update(vdiContext, ldapProvider);

            restEventLogger.createAndSendEvent(EventType.CAPACITY_PROVIDER_UPDATED, eventAttributeMap);
        } catch (ADAMServerException e) {
            log.debug("Error occurred while updating capacity provider with id {}", id, e);
            throw new UnexpectedServerException("config.capacity-provider.manage.unexpected.error", null);
        }
    }

    /**
     * The deployment type comes from the stored entry, not the payload, so the handler chain
     * always matches what is already saved.
     */
    private <T extends GenericCapacityProvider> CapacityProvider prepareProviderForUpdate(String id, T info, Class<T> clazz, Map<EventAttribute, Object> eventAttributeMap) throws ADAMServerException {
        CapacityProvider ldapProvider = getProviderFromLdap(id);
        Optional<DeploymentType> depType = DeploymentType.fromString(ldapProvider.getProviderType());
        if (depType.isEmpty()) {
            log.info("Unsupported provider for this API");
            throw new InvalidAccessException("config.capacity-provider.type.invalid.access.error", ldapProvider.getProviderType());
        }
        // A provider whose type has since been disabled cannot be updated, even though it still
        // exists.
        CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(depType.get());
        List<CapacityProviderHandler<T>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(clazz, depType.get());
        List<CapacityProvider> providers = providerManager.getAll(vdiContext);
        // Passing the edited id lets the duplicate check tell this provider apart from the others
        // in the list; as with create, a failure partway leaves only in-memory changes, which are
        // never written.
        for (CapacityProviderHandler<T> handler : handlerChain) {
            handler.validateUpdate(info, ldapProvider);
            handler.validateDuplicate(info, providers, id);
            handler.populateUpdate(info, ldapProvider);
            handler.populateEventAttributeMap(ldapProvider, eventAttributeMap);
        }

        return ldapProvider;
    }

    /**
     * Convenience form with no endpoint; only the GDC branch reads the endpoint.
     */
    public CertificateData validateCertificate(String host, Integer port, DeploymentType deplType) {
        return this.validateCertificate(host, port, deplType, null);
    }

    /**
     * Picks a certificate check by deployment type after the type is confirmed enabled; OpenShift
     * and any type not listed here need a port, PRISM refuses one, and GDC passes port and
     * endpoint through unchecked. For example PRISM with port 443 fails with the port-set error,
     * and OpenShift with no port fails with the port-unset error.
     */
    public CertificateData validateCertificate(String host, Integer port, DeploymentType deplType, String endPoint) {
        enforceReadPrivilege();

        CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(deplType);

        if (deplType == DeploymentType.OPENSHIFT) {
            if (port == null) {
                throw new BadPayloadException("config.capacity-provider.port.unset.error", PORT_PARAM, DEPLOYMENT_TYPE_PARAM);
            }
            return validateOpenShiftCertificates(host, port);
        } else if (deplType == DeploymentType.PRISM) {
            if (port != null) {
                throw new BadPayloadException("config.capacity-provider.port.set.error", PORT_PARAM, DEPLOYMENT_TYPE_PARAM);
            }
            CapacityProviderHandler<GenericCapacityProvider> handler = CapacityProviderHandlerFactory.getProviderHandler(GenericCapacityProvider.class, deplType);
            // PRISM always uses this fixed port, which is why a port in the request is rejected
            // above.
            return handler.validateCertificate(host, 9440);
        }
        else if (deplType == DeploymentType.GDC) {
          // Port may be null here; GdcCertificateValidationHelper gets the shared auth handler and
          // decides how to treat the endpoint.
          return GdcCertificateValidationHelper.validateCertificates(authBasedCapacityProviderHandler, host, port, endPoint);
        } else {
            if (port == null) {
                throw new BadPayloadException("config.capacity-provider.port.unset.error", PORT_PARAM, DEPLOYMENT_TYPE_PARAM);
            }
            return authBasedCapacityProviderHandler.validateCertificate(host, port);
        }
    }

    /**
     * Two checks: the API server certificate, then the certificate of the OAuth endpoint found
     * from that API server.
     */
    private CertificateData validateOpenShiftCertificates(String host, int port) {
        // First validate API certificate
        CertificateData apiCertData = authBasedCapacityProviderHandler.validateCertificate(host, port);

        // Discover OAuth endpoint and validate its certificate
        OauthEndpoint oauthEndpoint = OpenShiftOAuthDiscoveryHelper.discoverOauthEndpoint(host, port, apiCertData);
        // Discovery is given the API certificate data, so it runs only after the first check
        // returns.
        CertificateData oauthCertData = authBasedCapacityProviderHandler.validateCertificate(oauthEndpoint.host(),
                oauthEndpoint.port());

        // Only the OAuth result's validity decides failure here; the error names the API host the
        // caller gave, not the discovered OAuth host.
        if (!oauthCertData.isValid()) {
            throw new BadPayloadException("config.capacity-provider.cert.not.ca.signed.error", host);
        }

        // Return API certificate data in the response
        return apiCertData;
    }

    /**
     * Reads pass with either the global or the capacity-provider view privilege, through
     * enforceAtLeastOnePrivilege.
     */
    private void enforceReadPrivilege() {
        permissionHelper.enforceAtLeastOnePrivilege("config.capacity-provider.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
    }

    /**
     * Writes go through enforcePrivileges with the global and capacity-provider management
     * privileges; every create, update and delete in the V1 and V2 paths calls this first.
     */
    private void enforceManagePrivilege() {
        permissionHelper.enforcePrivileges("config.capacity-provider.manage.permission.error", null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT,
                AdminPrivilege.CAPACITY_PROVIDER_CONFIG_MANAGEMENT));
    }


    public List<GenericCapacityProviderV2> listCapacityProvidersV2() {
        return listCapacityProvidersV2(GenericCapacityProviderV2.class);
    }

    /**
     * Same steps as the V1 list but bound to GenericCapacityProviderV2, so the factory returns the
     * V2 handler chain and model.
     */
    private <T extends GenericCapacityProviderV2> List<T> listCapacityProvidersV2(Class<T> clazz) {
        enforceReadPrivilege();

        try {
            List<CapacityProvider> providers = providerManager.getAll(vdiContext);
            return providers.stream()
                    .map(ldapProvider -> this.populateInfoV2(ldapProvider, clazz))
                    .filter(Objects::nonNull)
                    .map(clazz::cast)
                    .toList();
        } catch (ADAMServerException e) {
            log.debug("Error occurred while retrieving capacity providers", e);
            throw new UnexpectedServerException("config.capacity-provider.read.unexpected.error", null);
        }
    }

    public GenericCapacityProviderV2 getCapacityProviderV2(String id) {
        return getCapacityProviderV2(id, GenericCapacityProviderV2.class);
    }

    /**
     * Same error rules as the V1 single get: missing id gives not-found, and an unknown type or
     * handler failure gives invalid access.
     */
    private <T extends GenericCapacityProviderV2> T getCapacityProviderV2(String id, Class<T> clazz) {
        enforceReadPrivilege();

        CapacityProvider ldapProvider = getProviderFromLdap(id);

        T info = populateInfoV2(ldapProvider, clazz);
        if (info == null) {
            throw new InvalidAccessException("config.capacity-provider.type.invalid.access.error", ldapProvider.getProviderType());
        }

        return info;
    }

    /**
     * Returns null for an unknown type or an UnexpectedServerException from a handler, the same
     * contract as populateInfo.
     */
    private <T extends GenericCapacityProviderV2> T populateInfoV2(CapacityProvider ldapProvider, Class<T> clazz) {
        Optional<DeploymentType> depType = DeploymentType.fromString(ldapProvider.getProviderType());
        if (depType.isEmpty()) {
            return null;
        }
        T info = CapacityProviderHandlerFactory.createInfoModel(clazz);
        try {
            List<CapacityProviderHandler<T>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(clazz, depType.get());
            for (CapacityProviderHandler<T> handler : handlerChain) {
                handler.populateInfo(info, ldapProvider);
            }
        } catch (UnexpectedServerException e) {
            log.debug("Error populating capacity provider info for provider with id {}", ldapProvider.getObjectGUID(), e);
            return null;
        }
        return info;
    }

    public String createCapacityProviderV2(GenericCapacityProviderV2 info) {
        return createCapacityProviderV2(info, GenericCapacityProviderV2.class);
    }

    /**
     * Same create, read-back and event order as V1; the directory assigns nothing different, only
     * the handler chain differs.
     */
    private <T extends GenericCapacityProviderV2> String createCapacityProviderV2(T info, Class<T> clazz) {
        enforceManagePrivilege();

        try {
            Map<EventAttribute, Object> eventAttributeMap = new HashMap<>();
            CapacityProvider ldapObj = prepareProviderForCreateV2(info, eventAttributeMap, clazz);
            providerManager.create(vdiContext, ldapObj);
            String objectGUID = providerManager.getById(vdiContext, ldapObj.getCn()).getObjectGUID();

            restEventLogger.createAndSendEvent(EventType.CAPACITY_PROVIDER_ADDED, eventAttributeMap);
            return objectGUID;
        } catch (ADAMServerException e) {
            log.debug("Error occurred while creating capacity provider {}", info.getDisplayName(), e);
            throw new UnexpectedServerException("config.capacity-provider.manage.unexpected.error", null);
        }
    }

    /**
     * Same per-handler validate, duplicate, populate and event order as the V1 prepare step, with
     * null as the excluded id.
     */
    private <T extends GenericCapacityProviderV2> CapacityProvider prepareProviderForCreateV2(T info, Map<EventAttribute, Object> eventAttributeMap, Class<T> clazz) throws ADAMServerException {
        CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(info.getDeploymentType());
        List<CapacityProvider> providers = providerManager.getAll(vdiContext);
        List<CapacityProviderHandler<T>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(clazz, info.getDeploymentType());
        CapacityProvider ldapObj = new CapacityProvider();
        for (CapacityProviderHandler<T> handler : handlerChain) {
            handler.validateCreate(info);
            handler.validateDuplicate(info, providers, null);
            handler.populateCreate(info, ldapObj);
            handler.populateEventAttributeMap(ldapObj, eventAttributeMap);
        }

        return ldapObj;
    }

    public void updateCapacityProviderV2(String id, GenericCapacityProviderV2 info) {
        updateCapacityProviderV2(id, info, GenericCapacityProviderV2.class);
    }

    /**
     * Same read, modify, write and event order as the V1 update.
     */
    private <T extends GenericCapacityProviderV2> void updateCapacityProviderV2(String id, T info, Class<T> clazz) {
        enforceManagePrivilege();
        try {
            Map<EventAttribute, Object> eventAttributeMap = new HashMap<>();
            CapacityProvider ldapProvider = prepareProviderForUpdateV2(id, info, clazz, eventAttributeMap);
            providerManager.update(vdiContext, ldapProvider);

            restEventLogger.createAndSendEvent(EventType.CAPACITY_PROVIDER_UPDATED, eventAttributeMap);
        } catch (ADAMServerException e) {
            log.debug("Error occurred while updating capacity provider with id {}", id, e);
            throw new UnexpectedServerException("config.capacity-provider.manage.unexpected.error", null);
        }
    }

    /**
     * Type is taken from the stored entry and must still be enabled; the edited id is passed to
     * each duplicate check.
     */
    private <T extends GenericCapacityProviderV2> CapacityProvider prepareProviderForUpdateV2(String id, T info, Class<T> clazz, Map<EventAttribute, Object> eventAttributeMap) throws ADAMServerException {
        CapacityProvider ldapProvider = getProviderFromLdap(id);
        Optional<DeploymentType> depType = DeploymentType.fromString(ldapProvider.getProviderType());
        if (depType.isEmpty()) {
            log.info("Unsupported provider for this API");
            throw new InvalidAccessException("config.capacity-provider.type.invalid.access.error", ldapProvider.getProviderType());
        }
        CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(depType.get());
        List<CapacityProviderHandler<T>> handlerChain = CapacityProviderHandlerFactory.getHandlerChain(clazz, depType.get());
        List<CapacityProvider> providers = providerManager.getAll(vdiContext);
        for (CapacityProviderHandler<T> handler : handlerChain) {
            handler.validateUpdate(info, ldapProvider);
            handler.validateDuplicate(info, providers, id);
            handler.populateUpdate(info, ldapProvider);
            handler.populateEventAttributeMap(ldapProvider, eventAttributeMap);
        }

        return ldapProvider;
    }

    /**
     * Any failure from the helper, checked or not, becomes one UnexpectedServerException with a
     * fixed message key.
     */
    public List<DeploymentType> listSupportedCapacityProviderTypes() {
        enforcePrivileges("external.capacity-provider.supported.types.read.permission.error");
        try {
            return CapacityProviderSupportedTypesHelper.listSupportedCapacityProviderTypes();
        } catch (Exception e) {
            throw new UnexpectedServerException("external.capacity-provider.supported.types.read.unexpected.error", null);
        }
    }

    /**
     * The enabled-type check is outside the try, so its exception reaches the caller unchanged
     * instead of being rewrapped.
     */
    public CapacityProviderAuthSchemesInfo getAuthSchemes(DeploymentType capacityProviderType) {
        enforcePrivileges("external.capacity-provider.auth.schemes.read.permission.error");
        CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(capacityProviderType);
        try {
            return getAuthSchemeDetails(capacityProviderType);
        } catch (UnsupportedCapacityProviderTypeException e) {
            // Any other exception, including one from the enum name lookup, becomes a generic
            // unexpected-error response.
            throw new EntityNotFoundException("external.capacity-provider-type.unsupported.error", null, null);
        } catch (Exception e) {
            throw new UnexpectedServerException("external.capacity-provider.auth.schemes.read.unexpected.error", null);
        }
    }

    /**
     * V5 operations rely wholly on the operation objects built in the constructor for privilege
     * checks, validation and events.
     */
    public String createCapacityProviderV5(GenericCapacityProviderV3 info) {
        return cpWriteOperationV1.addCapacityProvider(info);
    }

    public List<GenericCapacityProviderV3> listCapacityProvidersV5() {
        return cpReadOperationV1.listCapacityProviders();
    }

    public GenericCapacityProviderV3 getCapacityProviderV5(String id) {
        return cpReadOperationV1.getCapacityProvider(id);
    }

    public void updateCapacityProviderV5(String id, GenericCapacityProviderV3 info) {
        cpWriteOperationV1.updateCapacityProvider(id, info);
    }

    public void deleteCapacityProviderV5(String id) {
        cpWriteOperationV1.removeCapacityProvider(id);
    }

    /**
     * Converts the REST enum to ProviderType by constant name, so both enums must share names;
     * ProviderType.valueOf throws IllegalArgumentException when a name has no match.
     */
    private CapacityProviderAuthSchemesInfo getAuthSchemeDetails(DeploymentType capacityProviderType)
            throws UnsupportedCapacityProviderTypeException {
        ProviderType providerType = ProviderType.valueOf(capacityProviderType.name());
        // A null registration means no provider module is registered for this type.
        ProviderRegistration providerRegistration = ProviderRegistry.getInstance().getRegistration(providerType);

        if (providerRegistration == null) {
            throw new EntityNotFoundException("external.capacity-provider-type.unsupported.error", null, null);
        }
        // Asks for the supported schemes with a null argument, then maps the list to the REST
        // response model.
        List<AuthScheme> authSchemes = providerRegistration.getAuthSchemeProvider().getSupportedAuthSchemes(null);
        return CapacityProviderAuthSchemeHelper.mapAuthSchemesToCapacityProviderAuthInfo(authSchemes);
    }

    /**
     * Unlike the get calls, no DeploymentType check is made here, so any stored entry found by
     * GUID reaches CapabilityHelper.
     */
    public CapacityProviderCapabilityInfo getCapacityProviderCapabilities(String id) {
        enforcePrivileges("external.capacity-provider.capabilities.read.permission.error");

        CapacityProvider capacityProvider = this.getProviderFromLdap(id);
        CapabilityDetails capabilityDetails = CapabilityHelper.getCapabilities(capacityProvider);

        return CapabilityDetailsMapper.toCapabilityInfo(capabilityDetails);
    }

    /**
     * Used by the type, auth-scheme and capability reads; it asks for both view privileges through
     * enforcePrivileges, not through the at-least-one check used by enforceReadPrivilege.
     */
    private void enforcePrivileges(String errorMsg) {
        permissionHelper.enforcePrivileges(errorMsg, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW,
                AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
    }

}
