/*
 * Creates, updates and removes capacity provider entries in the directory, and keeps the provider
 * runtime and the LDAP thumbprint manager in step with each change. Add and update share one path:
 * copy the request fields and auth data onto a CapacityProvider, register its certificate
 * thumbprint, build and validate provider settings, start or update the provider runtime, run the
 * subclass hook, persist, then send an event. A failure at any step is caught, and the thumbprint
 * registration is undone: add removes it, while update restores the entry for the state captured
 * before the change. Remove refuses providers still used by desktop pools, then deletes the entry,
 * tears down the runtime, thumbprint and cache, and sends an event. The capacityProviderType field
 * is written by add and remove and read when each event is built.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.daas.cloneprep.service.ClonePrepInvalidParamFault;
import com.solbevo.daas.cloneprep.service.InitializationFault;
import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamPoolManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.commonutils.SslUtils;
import com.solbevo.vdi.commonutils.Thumbprint;
import com.solbevo.vdi.desktopcontroller.LdapThumbprintManager;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderAuthSchemeException;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderTypeException;
import com.solbevo.vdi.generic.CpeHelper;
import com.solbevo.vdi.generic.ProviderConfigUtil;
import com.solbevo.vdi.generic.ProviderLifecycleManager;
import com.solbevo.vdi.generic.ProviderSpecBuilder;
import com.solbevo.vdi.generic.cpcache.PoolResourceTrackerHelper;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.auth.AuthType;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.config.ProviderSettings;
import com.solbevo.vdi.provider.api.config.RequestParamValidationHelper;
import com.solbevo.vdi.provider.api.exception.ProviderErrorType;
import com.solbevo.vdi.provider.api.exception.ProviderException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.model.CapacityProviderEnums;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV3;
import com.solbevo.vdi.ssl.ThumbprintManager;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Base for the per-model write operations, where T is the request model. Subclasses supply only
 * the create and update hooks; validation, persistence, thumbprint handling and error mapping all
 * live here.
 */
public abstract class AbstractCPWriteOperation<T extends GenericCapacityProviderV3> implements CPWriteOperation<T>{
    private static final Logger LOGGER = Logger.getLogger(AbstractCPWriteOperation.class);
    /**
     * Shared singleton used for every directory read and write of provider entries in this class.
     */
    private static final AdamCapacityProviderManager CAPACITY_PROVIDER = AdamCapacityProviderManager.getInstance();
    private final VDIContext vdiContext;
    private final PermissionHelper permissionHelper;
    private final SensitiveAuthDataHelper sensitiveAuthDataHelper;
    private final RestEventLogger eventLogger;
    /**
     * Instance state rather than a local variable. addCapacityProvider sets it from the request's
     * deployment type and removeCapacityProvider sets it from the stored entry; createAndSendEvent
     * reads whatever value it holds at that moment.
     */
    private String capacityProviderType = null;
    private String capacityProviderAddress = null;

    /**
     * Matched case-insensitively against parameter definition keys, but read and written with this
     * exact spelling in the auth data map.
     */
    private static final String THUMBPRINT_KEY = "thumbprint";
    private static final String HOSTNAME_KEY = "hostname";

    /**
     * Parent DN that addCPThumbprintToMap appends after "CN=<cn>," to build the name under which a
     * provider's thumbprint is registered.
     */
    private static final String CAPACITY_PROVIDER_OU = "OU=CapacityServer,OU=Properties,DC=vdi,DC=horizon,DC=internal";

    protected AbstractCPWriteOperation(VDIContext vdiContext, PermissionHelper permissionHelper, RestEventLogger eventLogger, SensitiveAuthDataHelper sensitiveAuthDataHelper) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.sensitiveAuthDataHelper = sensitiveAuthDataHelper;
    }

    /**
     * Runs after the provider runtime has been initialized and before the entry is created in the
     * directory, so any fields the subclass sets on provider are stored. If it throws, the add
     * catch blocks clean up the thumbprint and uninitialize the runtime.
     */
    protected abstract void postProcessForCreate(T model, CapacityProvider provider);

    /**
     * Runs after the runtime update and the CPE re-initialization, and before the directory
     * update, so changes the subclass makes to provider are persisted.
     */
    protected abstract void postProcessForUpdate(T model, CapacityProvider provider);

    /**
     * Passes both privileges to the permission helper, with errorKey as the message key for the
     * rejection. Add and update call this before their try blocks, so a rejection escapes without
     * any cleanup.
     */
    private void enforcePrivileges(String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null, null, List.of(
                AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT,
                AdminPrivilege.CAPACITY_PROVIDER_CONFIG_MANAGEMENT
        ));
    }

    /**
     * Compares against the enum constant name ignoring case, so "aws_core" matches. A null type
     * gives false.
     */
    protected boolean isAwsCoreProvider(String providerType) {
        return CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(providerType);
    }

    /**
     * Returns the directory object GUID that is read back after creation, not the random CN.
     * Update and remove later look providers up by that GUID.
     */
    @Override
    public String addCapacityProvider(T createSpec) {
        enforcePrivileges("external.capacity-provider.add.permission.error");
        // The UUID becomes the entry's CN and also the key that ProviderLifecycleManager uses,
        // which is why the failure paths uninitialize by cpId.
        String cpId = UUID.randomUUID().toString();
        CapacityProvider capacityProvider = null;
        // Obtained before the try block, so the catch handlers can use it for cleanup.
        LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager.getDefault();

        try {
            String displayName = createSpec.getDisplayName();
            CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(createSpec.getDeploymentType());
            capacityProviderType = createSpec.getDeploymentType().name();

            // Compares against every stored display name ignoring case, so "Lab-CP" is rejected
            // when "lab-cp" already exists.
            validateCapacityProviderDisplayName(displayName);
            validateCapacityProviderHostName(createSpec);

            capacityProvider = new CapacityProvider(cpId, displayName, capacityProviderType);
            populateCreateUpdateFields(createSpec, capacityProvider, false);
            // Registered before initializeProvider, so every failure from here on reaches a catch
            // block that calls cleanupThumbprintManager for this provider.
            addCPThumbprintToMap(capacityProvider, ldapThumbprintManager);
            initializeProvider(createSpec, capacityProvider);
            postProcessForCreate(createSpec, capacityProvider);
            // Persisted only after the runtime initialization and the hook have succeeded. A
            // failing create falls into the generic catch, which uninitializes the runtime started
            // above.
            CAPACITY_PROVIDER.create(vdiContext, capacityProvider);
            createAndSendEvent(EventType.CAPACITY_PROVIDER_ADDED);

            return CAPACITY_PROVIDER.getById(vdiContext, cpId).getObjectGUID();
        } catch (EntityAlreadyExistsException e) {
            LOGGER.error("Capacity Provider already exists", e);
            throw e;
        } catch (UnsupportedCapacityProviderTypeException e) {
            // capacityProvider may still be null here if the type check failed.
            // cleanupThumbprintManager accepts null and does nothing.
            cleanupThumbprintManager(capacityProvider, ldapThumbprintManager);
            LOGGER.error("Unsupported Capacity Provider Type Exception during add CapacityProvider: {}", e.getMessage(), e);
            throw new BadPayloadException("external.capacity-provider-type.unsupported.error", null);
        } catch (UnsupportedCapacityProviderAuthSchemeException e) {
            cleanupThumbprintManager(capacityProvider, ldapThumbprintManager);
            LOGGER.error("Unsupported Auth Scheme Exception during add CapacityProvider: {}", e.getMessage(), e);
            // The message arguments are the requested auth method name and the deployment type
            // recorded in the field above.
            throw new BadPayloadException("external.capacity-provider.unsupported.auth.scheme",
                    new Object[]{createSpec.getAuthMethod().name(), capacityProviderType});
        } catch (ProviderException e) {
            cleanupThumbprintManager(capacityProvider, ldapThumbprintManager);
            // The runtime may already have been started under cpId, so it is torn down along with
            // the thumbprint.
            ProviderLifecycleManager.uninitializeProvider(cpId);

            // Invalid credentials are reported as a bad payload that names the deployment type.
            // Every other provider error becomes an unexpected server error.
            if (e.getErrorType() != null && e.getErrorType() == ProviderErrorType.INVALID_CREDENTIALS) {
                LOGGER.error("Authentication failed during add CapacityProvider: {}", e.getMessage(), e);
                throw new BadPayloadException("config.capacity-provider.credential.invalid.error",
                        new Object[]{createSpec.getDeploymentType().name()});
            }

            LOGGER.error("Provider Exception during add CapacityProvider: {}", e.getMessage(), e);
            throw new UnexpectedServerException("external.capacity-provider.add.unexpected.error", null);
        } catch (BadPayloadException e) {
            cleanupThumbprintManager(capacityProvider, ldapThumbprintManager);
            throw e;
        } catch (Exception e) {
            cleanupThumbprintManager(capacityProvider, ldapThumbprintManager);
            ProviderLifecycleManager.uninitializeProvider(cpId);
            LOGGER.error("Unexpected Exception during add CapacityProvider: {}", e.getMessage(), e);
            throw new UnexpectedServerException("external.capacity-provider.add.unexpected.error", null);
        }
    }

    @Override
    public void updateCapacityProvider(String id, T updateSpec) {
        enforcePrivileges("external.capacity-provider.update.permission.error");
        LdapThumbprintManager ldapThumbprintManager = (LdapThumbprintManager) ThumbprintManager.getDefault();
        CapacityProvider capacityProvider = null;
        CapacityProvider oldCapacityProvider = null;

        try {
            capacityProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);
            if (capacityProvider == null) {
                // Caught by the EntityNotFoundException handler below. oldCapacityProvider is
                // still null at that point, so the restore step does nothing.
                throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
            }

            // The deployment type comes from the stored entry, not from the request. An
            // unrecognized stored string becomes null before validation.
            GenericCapacityProviderEnums.DeploymentType deploymentType = GenericCapacityProviderEnums.DeploymentType
                    .fromString(capacityProvider.getProviderType()).orElse(null);
            CapacityProviderSupportedTypesHelper.validateProviderTypeEnabled(deploymentType);
            // Snapshot taken before populateCreateUpdateFields changes capacityProvider. It drives
            // the thumbprint restore on failure and the endpoint comparison on success.
            oldCapacityProvider = new CapacityProvider(capacityProvider);

            // With isUpdate true the display name is copied too. The uniqueness check in
            // validateCapacityProviderDisplayName runs only on add.
            populateCreateUpdateFields(updateSpec, capacityProvider, true);
            addCPThumbprintToMap(capacityProvider, ldapThumbprintManager);
            updateProvider(updateSpec, capacityProvider);
            postProcessForUpdate(updateSpec, capacityProvider);
            CAPACITY_PROVIDER.update(vdiContext, capacityProvider);
            createAndSendEvent(EventType.CAPACITY_PROVIDER_UPDATED);
            // Runs only after the directory update and the event have succeeded. If the host or
            // port changed, the thumbprint entry for the old endpoint is removed.
            cleanupStaleThumbprintAfterUpdate(oldCapacityProvider, capacityProvider, ldapThumbprintManager);
        } catch (UnsupportedCapacityProviderTypeException e) {
            restoreThumbprintAfterUpdateFailure(oldCapacityProvider, ldapThumbprintManager);
            LOGGER.error("Unsupported Capacity Provider Type Exception during update CapacityProvider: {}", e.getMessage(), e);
            throw new BadPayloadException("external.capacity-provider-type.unsupported.error", null);
        } catch (UnsupportedCapacityProviderAuthSchemeException e) {
            restoreThumbprintAfterUpdateFailure(oldCapacityProvider, ldapThumbprintManager);
            LOGGER.error("Unsupported Auth Scheme Exception during update CapacityProvider: {}", e.getMessage(), e);
            throw new BadPayloadException("external.capacity-provider.unsupported.auth.scheme",
                    new Object[]{resolveAuthMethod(updateSpec, capacityProvider), capacityProvider.getProviderType()});
        } catch (EntityNotFoundException e) {
            restoreThumbprintAfterUpdateFailure(oldCapacityProvider, ldapThumbprintManager);
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
        } catch (ProviderException e) {
            restoreThumbprintAfterUpdateFailure(oldCapacityProvider, ldapThumbprintManager);

            if (e.getErrorType() != null && e.getErrorType() == ProviderErrorType.INVALID_CREDENTIALS) {
                LOGGER.error("Authentication failed during update CapacityProvider: {}", e.getMessage(), e);
                throw new BadPayloadException("config.capacity-provider.credential.invalid.error",
                        new Object[]{capacityProvider != null ? capacityProvider.getProviderType() : null});
            }

            LOGGER.error("Provider Exception during update CapacityProvider: {}", e.getMessage(), e);
            throw new UnexpectedServerException("external.capacity-provider.update.unexpected.error", null);
        } catch (BadPayloadException e) {
            restoreThumbprintAfterUpdateFailure(oldCapacityProvider, ldapThumbprintManager);
            throw e;
        } catch (Exception e) {
            restoreThumbprintAfterUpdateFailure(oldCapacityProvider, ldapThumbprintManager);
            LOGGER.error("Unexpected Exception during update CapacityProvider: {}", e.getMessage(), e);
            throw new UnexpectedServerException("external.capacity-provider.update.unexpected.error", null);
        }
    }

    @Override
    public void removeCapacityProvider(String id) {
        try {
            enforcePrivileges("external.capacity-provider.remove.permission.error");
            CapacityProvider capProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);

            if (capProvider == null) {
                LOGGER.error("Failed to remove capacity provider: The requested capacity provider {} was not found.", id);
                throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
            }

            capacityProviderType = capProvider.getProviderType();

            // Providers of type AWS_CORE cannot be removed through this operation.
            if (isAwsCoreProvider(capacityProviderType)) {
                throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null, null);
            }

            //check for pool association
            List<DesktopPool> pools = AdamPoolManager.getInstance().getByCapacityProvider(vdiContext,
                    capProvider.getCn());

            if (!pools.isEmpty()) {
                LOGGER.error("Failed to remove capacity provider: The capacity provider {} is still in use by desktop pools.", id);
                throw new BadPayloadException("external.capacity-provider.remove.pools.in.use.error", null);
            }

            // Deletion happens first; the runtime, thumbprint and cache are then released using
            // fields of the already loaded object.
            CAPACITY_PROVIDER.delete(vdiContext, capProvider);
            ProviderLifecycleManager.uninitializeProvider(capProvider.getCn());
            cleanupThumbprintManager(capProvider, (LdapThumbprintManager) ThumbprintManager.getDefault());
            createAndSendEvent(EventType.CAPACITY_PROVIDER_REMOVED);
            // The cache is cleared by the GUID passed in, not by the CN.
            PoolResourceTrackerHelper.getInstance().clearProviderCache(id);
        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("external.capacity-provider.remove.unexpected.error", null);
        }
    }

    private void populateCreateUpdateFields(T model, CapacityProvider provider, boolean isUpdate) {
        // Plain fields are copied first, then the auth data, so the auth helper sees the provider
        // with its updated fields.
        populateProviderFields(model, provider, isUpdate);
        sensitiveAuthDataHelper.populateAuthData(model, provider);
    }

    private void initializeProvider(T model, CapacityProvider provider) throws UnsupportedCapacityProviderAuthSchemeException, UnsupportedCapacityProviderTypeException {
        // Settings are built and validated before the runtime is touched, so a rejected payload
        // never reaches ProviderLifecycleManager.
        ProviderSettings providerSettings = buildProviderSettings(model, provider);
        ProviderLifecycleManager.initializeProvider(providerSettings);
    }

    private void updateProvider(T model, CapacityProvider provider) throws UnsupportedCapacityProviderAuthSchemeException, UnsupportedCapacityProviderTypeException {
        ProviderSettings providerSettings = buildProviderSettings(model, provider);
        ProviderLifecycleManager.updateProvider(providerSettings);
        // CPE re-initialization happens only on update. Its faults are logged and swallowed, so
        // the update still goes on to persist.
        initializeCpe(provider);
    }

    private void initializeCpe(CapacityProvider provider) {
        try {
            CpeHelper.initialize(ProviderSpecBuilder.buildCpeInitSpec(provider));
        } catch (ClonePrepInvalidParamFault | InitializationFault e) {
            LOGGER.error("An error occurred while attempting to reinitialize CPE for Capacity Provider ID: {}", provider.getCn(), e);
        }
    }

    private ProviderSettings buildProviderSettings(T model, CapacityProvider provider) throws UnsupportedCapacityProviderAuthSchemeException, UnsupportedCapacityProviderTypeException {
        // Maps the model's auth method to AuthType by constant name, using the stored method when
        // the request has none.
        AuthType authType = AuthType.valueOf(resolveAuthMethod(model, provider).name());
        List<ApiRequestParameterDefinition> parameterDefinitions = ProviderConfigUtil.getAuthParamDefn(provider.getProviderType(), authType);
        // Order matters: sensitive data is filled in first, then a thumbprint may be derived.
        // Validation runs last, so a derived thumbprint counts towards a required "thumbprint"
        // parameter.
        sensitiveAuthDataHelper.populateSensitiveData(model, parameterDefinitions);
        setThumbprintIfRequired(model, provider, parameterDefinitions);
        validateRequiredAuthParams(parameterDefinitions, model.getAuthData(), authType);
        return ProviderSpecBuilder.buildProviderSettings(provider.getCn(), provider.getProviderType(), model.getAuthData(), authType, parameterDefinitions);
    }

    /**
     * Validates the auth payload against the provider's parameter definitions and rejects it
     * with a bad-payload error that names an invalid key and the auth type.
     */
    private void validateRequiredAuthParams(List<ApiRequestParameterDefinition> parameterDefinitions,
            Map<String, Object> authData,
            AuthType authType) {
        // A null auth map is validated as empty, so required parameters are still reported as
        // missing rather than skipped.
        RequestParamValidationHelper.ValidationResult result = RequestParamValidationHelper.validate(
                parameterDefinitions, authData != null ? authData : Map.of());
        if (result.isValid()) {
            return;
        }
        // report the first invalid key
        String invalidKey = result.getErrors().keySet().stream().findFirst().orElse(null);
        throw new BadPayloadException("external.capacity-provider.missing.auth.data",
                new Object[] {invalidKey, authType.name()});
    }

    /**
     * Resolution order is the request's method, then the stored LDAP value through fromLdapValue,
     * otherwise null. For example, an update that omits the method reuses the provider's stored
     * auth type.
     */
    private GenericCapacityProviderEnums.ProviderAuthenticationMethod resolveAuthMethod(T model, CapacityProvider provider) {
        if (model.getAuthMethod() != null) {
            return model.getAuthMethod();
        }

        if (provider != null && provider.getAuthType() != null) {
            return GenericCapacityProviderEnums.ProviderAuthenticationMethod.fromLdapValue(provider.getAuthType());
        }

        // Reached only when the model's method is null, so this returns null.
        return model.getAuthMethod();
    }

    /**
     * Adds a thumbprint to the model's auth data in place, creating the map when it is absent. It
     * does this only when the provider's definitions ask for one and none is already present.
     */
    private void setThumbprintIfRequired(T model, CapacityProvider provider,
                                         List<ApiRequestParameterDefinition> parameterDefinitions) {
        if (parameterDefinitions == null || parameterDefinitions.isEmpty()) {
            return;
        }

        // The provider's parameter definitions tell whether it expects a `thumbprint` key.
        boolean providerExpectsThumbprint = parameterDefinitions.stream()
                .filter(Objects::nonNull)
                .anyMatch(p -> THUMBPRINT_KEY.equalsIgnoreCase(p.getKey()));
        if (!providerExpectsThumbprint) {
            return;
        }

        // A thumbprint already supplied in the auth data is kept as is.
        Map<String, Object> authData = model.getAuthData();
        if (authData != null) {
            Object existing = authData.get(THUMBPRINT_KEY);
            if (existing instanceof String s && !s.isBlank()) {
                return;
            }
        }

        // Otherwise derive it from the supplied certificate, falling back to the stored one.
        String pemCertificate = model.getCertificate();
        if (pemCertificate == null || pemCertificate.isBlank()) {
            if (provider != null) {
                // populateProviderFields stores the request's certificate text in the
                // sslCertThumbprint field, so this fallback reads the previously stored
                // certificate text.
                pemCertificate = provider.getSslCertThumbprint();
            }
        }
        if (pemCertificate == null || pemCertificate.isBlank()) {
            LOGGER.debug("Provider expects a thumbprint but no certificate was supplied; skipping auto-injection");
            return;
        }

        // A certificate that cannot be parsed yields null and nothing is injected.
        // validateRequiredAuthParams then reports the thumbprint key if it is required.
        String computedThumbprint = computeThumbprint(pemCertificate);
        if (computedThumbprint == null) {
            return;
        }

        if (authData == null) {
            authData = new HashMap<>();
            model.setAuthData(authData);
        }
        authData.put(THUMBPRINT_KEY, computedThumbprint);
    }

    /**
     * Parses the text as UTF-8 with the standard X.509 CertificateFactory, then asks SslUtils for
     * a SHA-1 thumbprint. A CertificateException is logged at debug level and gives null.
     */
    private static String computeThumbprint(String pemCertificate) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(pemCertificate.getBytes(StandardCharsets.UTF_8)));
            Thumbprint tp = SslUtils.generateThumbprint(cert, Thumbprint.Algorithm.SHA_1);
            return tp == null ? null : tp.getThumbprint();
        } catch (CertificateException e) {
            LOGGER.debug("Failed to compute thumbprint from supplied certificate", e);
            return null;
        }
    }

    /**
     * Only non-null model values overwrite the provider, so an update that omits provisioningLimit
     * keeps the stored create ramp factor. On create the display name already comes from the
     * constructor.
     */
    private void populateProviderFields(T model, CapacityProvider provider, boolean isUpdate) {
        if (isUpdate) {
            // Update only needed params
            provider.setDisplayName(model.getDisplayName());
        }
        if (model.getCertificate() != null) {
            // The certificate text itself is stored in the thumbprint field. Its algorithm name is
            // resolved with Algorithm.valueOf from the certificate type's value.
            provider.setSslCertThumbprint(model.getCertificate());
            provider.setSslCertThumbprintAlgo(Thumbprint.Algorithm.valueOf(model.getCertificateType().getTypeValue()).name());
        }

        // A deployment type in the request also replaces the stored provider type on update.
        Optional.ofNullable(model.getDeploymentType()).map(Enum::name).ifPresent(provider::setProviderType);
        Optional.ofNullable(model.getProvisioningLimit()).ifPresent(provider::setCreateRampFactor);
        Optional.ofNullable(model.getDeleteLimit()).ifPresent(provider::setDeleteDampFactor);
        Optional.ofNullable(model.getRefitRampFactor()).ifPresent(provider::setAllRefitRampFactor);
        Optional.ofNullable(model.getPowerOpsRampFactor()).ifPresent(provider::setPowerOpsRampFactor);
        Optional.ofNullable(model.getAuthMethod()).ifPresent(authMethod -> provider.setAuthType(authMethod.getLdapValue()));
    }

    private void validateCapacityProviderDisplayName(String name) throws ADAMServerException {
        if (isCpNameAlreadyExists(name)) {
            throw new EntityAlreadyExistsException(
                    "external.capacity-provider.name.already.exists.error", new Object[]{name});
        }
    }

    private boolean isCpNameAlreadyExists(String name) throws ADAMServerException {
        // Loads all providers and scans them in memory on each call.
        return CAPACITY_PROVIDER.getAll(vdiContext).stream()
                .anyMatch(provider -> provider.getDisplayName().equalsIgnoreCase(name));
    }

    /**
     * Checks only a non-blank String under "hostname" in the auth data. For example,
     * "HostA.example" clashes with a stored "hosta.example" because the comparison ignores case.
     */
    private void validateCapacityProviderHostName(T model) throws ADAMServerException {
        Object hostName = Optional.ofNullable(model.getAuthData())
                .map(authData -> authData.get(HOSTNAME_KEY))
                .orElse(null);

        if (hostName instanceof String requestedHostName && !requestedHostName.isBlank()) {
            boolean hostExists = CAPACITY_PROVIDER.getAll(vdiContext).stream()
                    .map(CapacityProvider::getHostName)
                    .filter(Objects::nonNull)
                    .anyMatch(requestedHostName::equalsIgnoreCase);
            if (hostExists) {
                throw new EntityAlreadyExistsException(
                        "config.capacity-provider.already.exists.error", new Object[]{HOSTNAME_KEY});
            }
        }
    }

    private void createAndSendEvent(EventType eventType) {
        // Attributes come from the instance fields as they stand when the event is sent.
        var attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_CAPACITY_PROVIDER_ADDRESS, capacityProviderAddress);
        attrs.put(EventAttribute.PROP_CAPACITY_PROVIDER_TYPE, capacityProviderType);
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    private void addCPThumbprintToMap(CapacityProvider cp, LdapThumbprintManager ldapThumbprintManager) {
        // A provider is registered only when both the certificate and its algorithm are set. For
        // CN "abc" the name is "CN=abc," followed by CAPACITY_PROVIDER_OU.
        if (cp.getSslCertThumbprint() != null && cp.getSslCertThumbprintAlgo() != null) {
            String rdn = String.format("CN=%s,%s", cp.getCn(), CAPACITY_PROVIDER_OU);
            ldapThumbprintManager.addCPThumbprintToMap(
                    rdn, normalizeProviderUrl(cp), cp.getSslCertThumbprint(), cp.getSslCertThumbprintAlgo());
        }
    }

    /**
     * Rebuilds a normalized provider URL for thumbprint-manager keying, falling back to the raw URL.
     */
    String normalizeProviderUrl(CapacityProvider cp) {
        URL normalized = Utility.parseUrl(
                cp.getUrl(), cp.getProviderType());
        return normalized != null ? normalized.toString() : cp.getUrl();
    }

    private void cleanupThumbprintManager(CapacityProvider cp, LdapThumbprintManager ldapThumbprintManager) {
        // Entries are removed by host and port.
        if (cp != null && cp.getSslCertThumbprint() != null && cp.getSslCertThumbprintAlgo() != null) {
            ldapThumbprintManager.removeThumbprint(cp.getHostName(), cp.getPort());
        }
    }

    private void cleanupStaleThumbprintAfterUpdate(CapacityProvider oldCp, CapacityProvider newCp,
                                                   LdapThumbprintManager ldapThumbprintManager) {
        // With the same host and port, removing by endpoint would also drop the entry just
        // registered for the updated provider, so nothing is removed.
        if (isSameEndpoint(oldCp, newCp)) {
            return;
        }
        cleanupThumbprintManager(oldCp, ldapThumbprintManager);
    }

    private void restoreThumbprintAfterUpdateFailure(CapacityProvider oldCp,
                                                     LdapThumbprintManager ldapThumbprintManager) {
        // Null when the failure came before the snapshot, for example in the lookup or the type
        // check.
        if (oldCp == null) {
            return;
        }
        // Re-registers the old certificate. If the old provider had none, any entry now registered
        // for its host and port is removed instead.
        if (oldCp.getSslCertThumbprint() != null && oldCp.getSslCertThumbprintAlgo() != null) {
            addCPThumbprintToMap(oldCp, ldapThumbprintManager);
        } else {
            ldapThumbprintManager.removeThumbprint(oldCp.getHostName(), oldCp.getPort());
        }
    }

    private boolean isSameEndpoint(CapacityProvider first, CapacityProvider second) {
        // A missing side counts as a different endpoint. Host names are compared with
        // Objects.equals, which is case-sensitive and null-safe.
        if (first == null || second == null) {
            return false;
        }
        return Objects.equals(first.getHostName(), second.getHostName())
                && first.getPort() == second.getPort();
    }
}
