/*
 * Adds, updates and removes capacity provider records in ADAM for the REST layer; each path starts
 * with a management privilege check and ends with an ADAM write. Adding builds a record with a
 * random UUID as its id and rejects a display name already in use. It then lets the subclass add
 * fields and, for AWS_CORE, validates the region and the AWS access before storing. Updating
 * rebuilds a record from the existing cn, name, type and region, with newly decrypted credentials.
 * Removing is refused while desktop pools still reference the provider. Add and remove send audit
 * events built from two instance fields that those calls write first.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.adam.AdamPoolManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.model.CapacityProviderCreateSpec;
import com.solbevo.vdi.rest.external.model.CapacityProviderEnums;
import com.solbevo.vdi.rest.external.model.CapacityProviderUpdateSpecV2;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.services.workspaces.model.WorkSpacesException;

/**
 * Base class for write operations on capacity providers (add/update/remove).
 */
public abstract class AbstractCapacityProviderWriteOperation<C extends CapacityProviderCreateSpec, U extends CapacityProviderUpdateSpecV2> implements CapacityProviderWriteOperation<C, U> {

    private static final Logger LOGGER = Logger.getLogger(AbstractCapacityProviderWriteOperation.class);
    private static final AdamCapacityProviderManager CAPACITY_PROVIDER = AdamCapacityProviderManager.getInstance();

    private final VDIContext vdiContext;

    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    private final KeyAgreementService keyAgreementService;

    /**
     * Instance state written by add and remove and read by createAndSendEvent. The address is
     * assigned only on AWS_CORE paths and otherwise keeps its current value.
     */
    private String capacityProviderType = null;
    private String capacityProviderAddress = null;

    protected AbstractCapacityProviderWriteOperation(VDIContext vdiContext,
                                                     PermissionHelper permissionHelper,
                                                     RestEventLogger eventLogger,
                                                     KeyAgreementService keyAgreementService) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.keyAgreementService = keyAgreementService;
    }

    /**
     * Hook for subclasses to populate additional information on the capacity provider before persisting. (e.g: AWS)
     * @param createSpec Input request payload.
     * @param cs Capacity provider instance that will be persisted.
     */
    protected abstract void postProcessForCreate(C createSpec, CapacityProvider cs);

    /*
     * Hook for subclasses to allow adding any additional parameters on the capacity provider before updating. (e: AWS)
     * @param updateSpec Input request payload.
     * @param cs Capacity provider instance that will be updated.
     */
    protected abstract void postProcessForUpdate(U updateSpec, CapacityProvider cs);

    /**
     * The caller passes the error key, so a denial names the operation that was refused.
     */
    private void enforcePrivileges(String errorKey) {
        permissionHelper.enforcePrivileges(errorKey, null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT,
                AdminPrivilege.CAPACITY_PROVIDER_CONFIG_MANAGEMENT));
    }

    /**
     * A case-insensitive comparison with the AWS_CORE enum name, so "aws_core" also matches.
     */
    protected boolean isAwsCoreProvider(String providerType) {
        return CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(providerType);
    }

    /**
     * Steps run in order: privilege, name check, record build, subclass hook, AWS validation, ADAM
     * create, event. Every check therefore runs before anything is written.
     */
    @Override
    public String addCapacityProvider(C createSpec) {
        try {
            enforcePrivileges("external.capacity-provider.add.permission.error");

            // The random UUID is passed as the record id and later used to read the stored record
            // back.
            String csId = UUID.randomUUID().toString();
            String displayName = createSpec.getDisplayName();
            capacityProviderType = createSpec.getType().name();

            validateCapacityProviderDisplayName(displayName);

            CapacityProvider cs = new CapacityProvider(csId, displayName, capacityProviderType);

            // Set optional details
            postProcessForCreate(createSpec, cs);

            // If AWS set region and validate credentials
            if (isAwsCoreProvider(capacityProviderType)) {
                // Region and access are validated before the create call, so a bad region or bad
                // AWS credentials leave nothing stored.
                handleAwsSettings(cs, createSpec);
                capacityProviderAddress = createSpec.getRegion();
            }
            CAPACITY_PROVIDER.create(vdiContext, cs);

            // Create and send event when capacity provider is successfully added.
            createAndSendEvent(EventType.CAPACITY_PROVIDER_ADDED);

            // Re-reads the stored record by the UUID and returns its object GUID, which is the id
            // the read and update paths look up.
            return CAPACITY_PROVIDER.getById(vdiContext, csId).getObjectGUID();

        } catch (ADAMServerException e) {
            // Any ADAM failure results in a 500
            LOGGER.error(e);
            // Only the log keeps the ADAM cause; the REST exception has the message key only.
            throw new UnexpectedServerException("external.capacity-provider.add.unexpected.error", null);
        }

    }

    private void validateCapacityProviderDisplayName(String name) throws ADAMServerException {
        if (isCpNameAlreadyExists(name)) {
            throw new EntityAlreadyExistsException("external.capacity-provider.name.already.exists.error", new Object[] { name });
        }
    }

    /**
     * Compares against every provider of any type, ignoring case. For example, a new "Prod"
     * clashes with an existing "prod".
     */
    private boolean isCpNameAlreadyExists(String name) throws ADAMServerException {
        return CAPACITY_PROVIDER.getAll(vdiContext)
                                .stream()
                                .anyMatch(provider -> provider.getDisplayName()
                                                              .equalsIgnoreCase(name));
    }

    /**
     * First the region must be one AWSCoreHelper accepts. Then at most one AWS_CORE provider may
     * use a region, compared with exact, case-sensitive equals on both type and region.
     */
    private void validateAwsRegion(String region, CapacityProvider cp) throws ADAMServerException {
        if (!AWSCoreHelper.getInstance()
                          .isValidRegion(region)) {
            throw new EntityNotFoundException("external.aws-core.region.not.found", null, region, new ObjectNotFound());
        }
        boolean regionAlreadyExist = CAPACITY_PROVIDER.getAll(vdiContext)
                                                      .stream()
                                                      .filter(cs -> CapacityProviderEnums.ProviderType.AWS_CORE.name()
                                                                                         .equals(cs.getProviderType()))
                                                      .anyMatch(cs -> cs.getRegion()
                                                                        .equals(region));
        if (regionAlreadyExist) {
            throw new EntityAlreadyExistsException("external.capacity-provider.aws.region.already.exists.error", new Object[] { region });
        }
    }

    /**
     * Lists directories with the provider's settings to probe the AWS access. A WorkSpaces service
     * error and an SDK client error map to different access messages, and any other exception maps
     * to an unexpected error.
     */
    private void validateAwsAccess(CapacityProvider cp) {
        try {
            AWSCoreHelper.getInstance()
                         .listDirectories(cp);
        } catch (WorkSpacesException we) {
            LOGGER.error(we.getMessage());
            throw new InvalidAccessException("external.capacity-provider.workspaces.error", null);
        } catch (SdkClientException sce) {
            LOGGER.error(sce.getMessage());
            throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null);
        } catch (Exception e) {
            throw new UnexpectedServerException("external.capacity-provider.add.unexpected.error", null);
        }
    }

    private void handleAwsSettings(CapacityProvider cs, C createSpec) throws ADAMServerException {
        validateAwsRegion(createSpec.getRegion(), cs);
        // The region is set on the record only after it passes validation, and before the access
        // probe, which needs it.
        cs.setRegion(createSpec.getRegion());
        validateAwsAccess(cs);
    }

    /**
     * With hasCredentials true, both id and key must be present. With false, neither may be sent;
     * for example, a key sent with credentials disabled is a bad payload. An empty char array has
     * already become null in getCredential, so it counts as absent.
     */
    private void validateCredentials(boolean hasCredentials, DestroyableString providerId, DestroyableString providerKey, String id) {
        if (hasCredentials) {
            if (providerId == null || providerKey == null) {
                LOGGER.error("Missing credentials when required for capacity provider of CN {}.", id);
                throw new BadPayloadException("external.capacity-provider.credentials.missing", null);
            }
        } else if (providerId != null || providerKey != null) {
            LOGGER.error("Credentials passed when credentials were disabled for capacity provider of CN {}.", id);
            throw new BadPayloadException("external.capacity-provider.credentials.sent.when.disabled", null);
        }
    }

    @Override
    public void updateCapacityProvider(String id, U updateSpec) {
        // Runs outside the try block, so a permission failure propagates unchanged.
        enforcePrivileges("external.capacity-provider.update.permission.error");
        try {
            CapacityProvider capProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);
            if (capProvider == null) {
                LOGGER.error("Failed to update capacity provider: The requested capacity provider {} was not found.", id);
                throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
            }

            // Providers of an unsupported type cannot be updated and get the same access error as
            // in the read path.
            if (!CapacityProviderEnums.ProviderType.isPresent(capProvider.getProviderType())) {
                throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null, null);
            }
            update(updateSpec, capProvider);

        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("external.capacity-provider.update.unexpected.error", null);
        }
    }

    /**
     * Builds a fresh record instead of changing the fetched one, keeping only its cn, display name
     * and type. Any other field must be set by the subclass hook or below.
     */
    private void update(U updateSpec, CapacityProvider existingCapProvider) {
        try {
            CapacityProvider newCapProvider = new CapacityProvider(existingCapProvider.getCn(), existingCapProvider.getDisplayName(),
                    existingCapProvider.getProviderType());

            // Update any optional details passed in update request.
            postProcessForUpdate(updateSpec, newCapProvider);

            // Credentials are always taken from the request. When they are omitted, null is set on
            // the new record.
            DestroyableString updatedProviderId = getCredential(updateSpec.getProviderId());
            DestroyableString updatedProviderKey = getCredential(updateSpec.getProviderKey());

            validateCredentials(updateSpec.getHasProviderCredentials(), updatedProviderId, updatedProviderKey, existingCapProvider.getCn());
            newCapProvider.setProviderId(updatedProviderId);
            newCapProvider.setProviderKey(updatedProviderKey);
            // Set after postProcessForUpdate, so the stored region always overrides any region the
            // hook sets.
            newCapProvider.setRegion(existingCapProvider.getRegion());

            // AWS access is tested for every AWS provider update, before anything is persisted.
            if (isAwsCoreProvider(existingCapProvider.getProviderType())) {
                // The AWS probe uses the new credentials before the ADAM update, so credentials
                // AWS rejects are never stored.
                validateAwsAccess(newCapProvider);
            }
            LOGGER.debug("Credentials updated for AWS capacity provider with id {}", existingCapProvider.getCn());
            CAPACITY_PROVIDER.update(vdiContext, newCapProvider);

        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("external.capacity-provider.update.unexpected.error", null);
        }
    }

    /**
     * Order: privilege, lookup, type check, pool check, delete, event. The event is sent only
     * after the delete succeeds.
     */
    @Override
    public void removeCapacityProvider(String id) {
        try {
            enforcePrivileges("external.capacity-provider.remove.permission.error");
            CapacityProvider capProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);
            if (capProvider == null) {
                LOGGER.error("Failed to remove capacity provider: The requested capacity provider {} was not found.", id);
                throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
            }
            // Stored for the removal event; for AWS_CORE, the region is recorded as the event
            // address.
            capacityProviderType = capProvider.getProviderType();
            if (!CapacityProviderEnums.ProviderType.isPresent(capacityProviderType)) {
                throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null, null);
            }
            if (isAwsCoreProvider(capacityProviderType)) {
                capacityProviderAddress = capProvider.getRegion();
            }

            // Pools are looked up by the provider's cn, not by the GUID given in the request.
            List<DesktopPool> pools = AdamPoolManager.getInstance()
                                                     .getByCapacityProvider(vdiContext, capProvider.getCn());

            // Any referencing pool blocks the removal, and nothing is deleted.
            if (!pools.isEmpty()) {
                LOGGER.error("Failed to remove capacity provider: The capacity provider {} is still in use by desktop pools.", id);
                throw new BadPayloadException("external.capacity-provider.remove.pools.in.use.error", null);
            }

            CAPACITY_PROVIDER.delete(vdiContext, capProvider);
            // Create and send event when capacity provider is successfully deleted.
            createAndSendEvent(EventType.CAPACITY_PROVIDER_REMOVED);

        } catch (ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("external.capacity-provider.remove.unexpected.error", null);
        }
    }

    /**
     * Reads the fields set earlier by add or remove. EnumMap accepts null values, so a null
     * address or type is passed on as is.
     */
    private void createAndSendEvent(EventType eventType) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_CAPACITY_PROVIDER_ADDRESS, capacityProviderAddress);
        attrs.put(EventAttribute.PROP_CAPACITY_PROVIDER_TYPE, capacityProviderType);

        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * A null or empty array returns null, which means the credential was not supplied. Otherwise
     * the value is unpacked by keyAgreementService. A decrypt failure becomes a bad payload, and
     * its message is logged only at debug level.
     */
    protected DestroyableString getCredential(char[] credential) {
        if (credential != null && credential.length != 0) {
            try {
                return keyAgreementService.unpackSensitiveDataForLDAP(credential, true);
            } catch (SecurityManagerException e) {
                LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
                throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
            }
        }
        return null;
    }

}
