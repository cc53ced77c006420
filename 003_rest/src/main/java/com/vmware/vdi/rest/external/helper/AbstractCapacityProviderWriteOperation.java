/*
 * Adds and removes capacity providers in ADAM and reports each change as an event. Adding checks
 * management privileges and rejects a display name already in use. For AWS providers it also
 * checks that the region is known, not taken by another provider and reachable with the configured
 * access; only then do the subclass hook and the store write run. Removing looks the provider up
 * by GUID and refuses while any desktop pool still uses it. Both paths put the provider type and,
 * for AWS, the region into instance fields that createAndSendEvent then reads.
 */
package com.vmware.vdi.rest.external.helper;

import com.vmware.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.vmware.vdi.adamwrapper.adam.AdamPoolManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.CapacityProvider;
import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.InvalidAccessException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.external.model.CapacityProviderCreateSpec;
import com.vmware.vdi.rest.external.model.CapacityProviderEnums;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.services.workspaces.model.WorkSpacesException;

/**
 * Implementation class for CapacityProviderWriteOperation
 */
public abstract class AbstractCapacityProviderWriteOperation<C extends CapacityProviderCreateSpec> implements CapacityProviderWriteOperation<C> {
   private static final Logger LOGGER =
         Logger.getLogger(AbstractCapacityProviderWriteOperation.class);
   private static final AdamCapacityProviderManager CAPACITY_PROVIDER =
         AdamCapacityProviderManager.getInstance();
   private final VDIContext vdiContext;
   private final PermissionHelper permissionHelper;
   private final RestEventLogger eventLogger;

   /**
    * Set by add and remove and read by createAndSendEvent to fill the event attributes, so each
    * path assigns them before the event call.
    */
   private String capacityProviderType = null;
   private String capacityProviderAddress = null;

   /**
    * Creates the operation.
    *
    * @param vdiContext     needed for ADAM operations.
    * @param permissionHelper helper to verify permissions.
    * @param eventLogger    event logger.
    */
   protected AbstractCapacityProviderWriteOperation(final VDIContext vdiContext,
                                                    final PermissionHelper permissionHelper,
                                                    final RestEventLogger eventLogger) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      this.eventLogger = eventLogger;
   }

   /**
    * Subclass hook called after all validation and before the store write, so an exception thrown
    * here leaves nothing stored.
    */
   protected abstract void postProcessForCreate(C createSpec);

   /**
    * Ensures the requester has the privileges to manage capacity providers.
    *
    * @param errorKey the error message if user not permitted to perform operation.
    */
   private void enforcePrivileges(final String errorKey) {
      // Both management privileges go with the caller's error key, which differs for add and
      // remove.
      permissionHelper.enforcePrivileges(errorKey,
            null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT, AdminPrivilege.CAPACITY_PROVIDER_CONFIG_MANAGEMENT));
   }

   private boolean isAwsCoreProvider(final String providerType) {
      return CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(providerType);
   }

   /**
    * Add a capacity provider
    *
    * @param createSpec capacity provider create spec
    * @return ID of the new capacity provider object
    */
   @Override
   public String addCapacityProvider(final C createSpec) {
      try {
         enforcePrivileges("external.capacity-provider.add.permission.error");

         // This generated id names the new object, but the method returns the GUID read back after
         // creation, not this id.
         String csId = UUID.randomUUID().toString();
         String displayName = createSpec.getDisplayName();
         capacityProviderType = createSpec.getType().name();
         validateCapacityProviderDisplayName(displayName);

         CapacityProvider cs = new CapacityProvider(csId, displayName, capacityProviderType);

         // Only AWS providers get a region; for other types no region is validated or set.
         if (isAwsCoreProvider(capacityProviderType)) {
            handleAwsSettings(cs, createSpec);
            capacityProviderAddress = createSpec.getRegion();
         }

         postProcessForCreate(createSpec);
         // The store write follows every validation and the event follows the write, so a rejected
         // request stores nothing and sends no event.
         CAPACITY_PROVIDER.create(vdiContext, cs);

         createAndSendEvent(EventType.CAPACITY_PROVIDER_ADDED);

         // Reads the new object back by the generated id to return its ADAM object GUID, the id
         // that get and remove look providers up by.
         return CAPACITY_PROVIDER.getById(vdiContext, csId).getObjectGUID();
      } catch (ADAMServerException e) {
         LOGGER.error(e);
         throw new UnexpectedServerException("external.capacity-provider.add.unexpected.error", null);
      }
   }

   /**
    * Validates the capacity provider name.
    *
    * @param name the name to be validated
    * @throws EntityAlreadyExistsException if the name is already in use.
    * @throws ADAMServerException     if search fails.
    */
   private void validateCapacityProviderDisplayName(final String name) throws ADAMServerException {
      if (isCpNameAlreadyExists(name))
         throw new EntityAlreadyExistsException("external.capacity-provider.name.already.exists.error", new Object[]{name});
   }

   /**
    * Checks if the name already exist in ADAM.
    *
    * @param name the name to be validated.
    * @throws ADAMServerException if search fails.
    */
   private boolean isCpNameAlreadyExists(final String name)
         throws ADAMServerException {
      // Scans every stored provider, ignoring case, so adding "Pool-A" fails while "pool-a"
      // exists; an empty store accepts any name.
      return CAPACITY_PROVIDER.getAll(vdiContext).stream()
            .anyMatch(provider -> provider.getDisplayName().equalsIgnoreCase(name));
   }

   /**
    * Validates AWS region.
    *
    * @param region the region to be validated.
    * @throws ADAMServerException if search fails.
    */
   private void validateAwsRegion(final String region) throws ADAMServerException {
      if (!AWSCoreHelper.getInstance().isValidRegion(region))
         throw new EntityNotFoundException("external.aws-core.region.not.found",
               null, region, new ObjectNotFound());

      // One AWS provider per region: this check uses exact, case-sensitive equality and skips
      // providers that have no region.
      boolean regionAlreadyExist = CAPACITY_PROVIDER.getAll(vdiContext).stream()
            .anyMatch(cs -> cs.getRegion() != null && cs.getRegion().equals(region));

      if (regionAlreadyExist)
         throw new EntityAlreadyExistsException("external.capacity-provider.aws.region.already.exists.error",
               new Object[]{region});

      // Access is checked last, so AWS is called only for a region that is known and not yet used.
      validateAwsAccess(region);
   }

   /**
    * Probes AWS by listing WorkSpaces directories in the region and discards the result.
    * WorkSpaces service errors and client-side SDK errors map to different access messages, and
    * any other exception becomes an unexpected add error without being logged.
    */
   private void validateAwsAccess(final String region) {
      try {
         AWSCoreHelper.getInstance().listDirectories(region);
      } catch (WorkSpacesException we) {
         LOGGER.error(we.getMessage());
         throw new InvalidAccessException("external.capacity-provider.workspaces.error", null);
      } catch (SdkClientException sce) {
         LOGGER.error(sce.getMessage());
         throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null);
      } catch (final Exception e) {
         throw new UnexpectedServerException("external.capacity-provider.add.unexpected.error", null);
      }
   }

   private void handleAwsSettings(final CapacityProvider cs, final C createSpec)
         throws ADAMServerException {
      // The region is validated before it is copied onto the new object, so a rejected region
      // never reaches the stored provider.
      validateAwsRegion(createSpec.getRegion());
      cs.setRegion(createSpec.getRegion());
   }

   /**
    * Remove a capacity provider
    *
    * @param id ID of the capacity provider object to be removed
    */
   @Override
   public void removeCapacityProvider(final String id) {
      try {
         enforcePrivileges("external.capacity-provider.remove.permission.error");

         CapacityProvider capProvider =
               CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);
         if (capProvider == null) {
            LOGGER.error("Failed to remove capacity provider: The requested capacity provider {} was not found.", id);
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
         } else {
            // The event attributes come from the stored provider, not from the request, and are
            // captured before deletion.
            capacityProviderType = capProvider.getProviderType();

            if (isAwsCoreProvider(capacityProviderType))
               capacityProviderAddress = capProvider.getRegion();

            // Pools are matched by the provider's CN, not its GUID; any attached pool blocks
            // removal with a bad-payload error before anything is deleted.
            List<DesktopPool> pools =
                  AdamPoolManager.getInstance().getByCapacityProvider(vdiContext, capProvider.getCn());
            if (!pools.isEmpty()) {
               LOGGER.error("Failed to remove capacity provider: The capacity provider {} is still in use by desktop pools.", id);
               throw new BadPayloadException("external.capacity-provider.remove.pools.in.use.error", null);
            }

            CAPACITY_PROVIDER.delete(vdiContext, capProvider);

            createAndSendEvent(EventType.CAPACITY_PROVIDER_REMOVED);
         }
      } catch (final ADAMServerException e) {
         LOGGER.error(e);
         throw new UnexpectedServerException("external.capacity-provider.remove.unexpected.error", null);
      }
   }

   /**
    * Creates an event for the current set of processed objects and sends it.
    *
    * @param eventType the {@link EventType} for which to send event for
    */
   private void createAndSendEvent(final EventType eventType) {
      // The EnumMap takes the address and type from the instance fields; the address can be null,
      // for example for a non-AWS provider on an instance that has not yet handled an AWS one.
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      attrs.put(EventAttribute.PROP_CAPACITY_PROVIDER_ADDRESS, capacityProviderAddress);
      attrs.put(EventAttribute.PROP_CAPACITY_PROVIDER_TYPE, capacityProviderType);
      eventLogger.createAndSendEvent(eventType, attrs);
   }
}
