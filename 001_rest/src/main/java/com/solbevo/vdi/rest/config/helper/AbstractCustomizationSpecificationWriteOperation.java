/*
 * Provides the shared create, update and delete flow for customization specifications, which are
 * stored through the ADAM manager singleton. Each of the three overridden operations first
 * enforces the global configuration management privilege. It then validates the payload, builds a
 * CustomizationSpecification, writes it through the provider and sends an audit event.
 * DataLayerException and ADAMServerException are turned into UnexpectedServerException. Subclasses
 * hook into creation only, through preProcessForCreate and postProcessForCreate. Deletion is
 * refused while desktops are associated or a provisioned pool has the spec pending.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationCreateSpec;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationInfo;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationUpdateSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Abstract class for Customization Specifications create, update and delete operations.
 * </p>
 */
public abstract class AbstractCustomizationSpecificationWriteOperation<C extends CustomizationSpecificationCreateSpec, U extends CustomizationSpecificationUpdateSpec, I extends CustomizationSpecificationInfo>
      implements CustomizationSpecificationWriteOperation<C, U, I> {

   private final static Logger LOGGER = Logger.getLogger(AbstractCustomizationSpecificationWriteOperation.class);

   /**
    * Static singleton shared by every instance and subclass, so all reads and writes go through
    * one manager; each call passes this instance's vdiContext.
    */
   protected static final ADAMCustomizationSpecificationManager CUSTOMIZATION_SPECIFICATION_PROVIDER = ADAMCustomizationSpecificationManager
         .getInstance();

   private final RestEventLogger eventLogger;
   private final VDIContext vdiContext;
   private final PermissionHelper permissionHelper;

   public AbstractCustomizationSpecificationWriteOperation(VDIContext vdiContext,
         RestEventLogger eventLogger, PermissionHelper permissionHelper) {
      this.eventLogger = eventLogger;
      this.permissionHelper = permissionHelper;
      this.vdiContext = vdiContext;
   }

   /**
    * Runs before any validation or write; an ADAMServerException thrown here is reported as the
    * same generic create error as a failed write.
    */
   protected abstract void preProcessForCreate(C createSpec) throws ADAMServerException;

   /**
    * Runs only after create has returned; if validation, the write or the re-read throws, this
    * hook is skipped.
    */
   protected abstract void postProcessForCreate(C createSpec);

   @Override
   public String createCustomizationSpecification(C createSpec) {
      // Called outside the try, so a permission failure reaches the caller unchanged instead of
      // being turned into UnexpectedServerException.
      enforceGlobalConfigManagePrivilege("config.customization-specification.create.permission.error");

      try {
         preProcessForCreate(createSpec);
         String objectGuid = create(createSpec);
         postProcessForCreate(createSpec);
         return objectGuid;
      } catch (DataLayerException e) {
         LOGGER.trace("Unable to create Customization Specification", e);
         throw new UnexpectedServerException(
               "config.customization-specification.create.unexpected.error", null);
      } catch (ADAMServerException e) {
         LOGGER.trace("Unable to create Customization Specification", e);
         throw new UnexpectedServerException(
               "config.customization-specification.create.unexpected.error", null);
      }
   }

   /**
    * Validation and password conversion all run before the provider write, so a bad payload throws
    * BadPayloadException and nothing is stored; the returned value is the object GUID read back
    * after the write, not the generated UUID.
    */
   private String create(C createSpec) throws DataLayerException, ADAMServerException {
      validateTimeZone(createSpec.getTimeZone());
      validatenumTimeToLoginAutomatically(createSpec.getName(), createSpec.getAutoLogon(), createSpec.getAutoLogonAttempts());
      CustomizationSpecification customizationSpecification = new CustomizationSpecification();
      // A random UUID becomes the cn and is also used as the event id and as the key for the
      // read-back below.
      String id = UUID.randomUUID().toString();
      customizationSpecification.setCn(id);
      customizationSpecification.setName(createSpec.getName());
      customizationSpecification.setDescription(createSpec.getDescription());
      customizationSpecification.setOwnerName(createSpec.getOwnerName());
      customizationSpecification.setOwnerOrg(createSpec.getOwnerOrg());
      customizationSpecification.setPasswordCipherString(getPasswordCipherString(createSpec.getPassword()));
      customizationSpecification.setAutoLogon(createSpec.getAutoLogon());
      customizationSpecification.setTimeZone(createSpec.getTimeZone());
      customizationSpecification.setAutoLogonAttempts(createSpec.getAutoLogonAttempts());
      // Commands are optional on create and are left unset when absent, whereas update always
      // validates and sets them.
      if (createSpec.getCommands() != null) {
         validateCommands(createSpec.getCommands());
         customizationSpecification.setCommands(createSpec.getCommands());
      }
      CUSTOMIZATION_SPECIFICATION_PROVIDER.create(vdiContext, customizationSpecification);
      // The event is sent after the write but before the read-back, so it is already sent if
      // getById then fails.
      logCreateEvent(createSpec, id);
      return CUSTOMIZATION_SPECIFICATION_PROVIDER
            .getById(vdiContext, id).getObjectGUID();
   }

   private void logCreateEvent(C createSpec, String customizationSpecId) {
      Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
      eventAttributeMap.put(EventAttribute.PROP_CUSTOMIZATION_SPEC_ID, customizationSpecId);
      // Falls back to the cn UUID as display text when the spec has no name.
      eventAttributeMap.put(EventAttribute.PROP_CUSTOMIZATION_SPEC_DISPLAY, createSpec.getName() != null ? createSpec.getName() : customizationSpecId);
      eventLogger.createAndSendEvent(EventType.CUSTOMIZATION_SPEC_ADDED, eventAttributeMap);
   }

   @Override
   public void updateCustomizationSpecification(String id, U updateSpec, I info) {
      enforceGlobalConfigManagePrivilege("config.customization-specification.update.permission.error");
      try {
         // The id here is the object GUID (the value create returns), not the cn.
         CustomizationSpecification oldCustomizationSpec = CUSTOMIZATION_SPECIFICATION_PROVIDER.getByObjectGuid(vdiContext, id);
         if (oldCustomizationSpec == null) {
            LOGGER.error(
                  "Failed to update Customization Specification : The requested Customization "
                        + "Specification {} was not found.", id);
            throw new EntityNotFoundException("config.customization-specification.find.error", null, null);
         }
         update(updateSpec, info, oldCustomizationSpec);

      } catch (DataLayerException e) {
         LOGGER.trace("Unable to update Customization Specification", e);
         throw new UnexpectedServerException(
               "config.customization-specification.update.unexpected.error", null);
      } catch (ADAMServerException e) {
         LOGGER.error(e);
         throw new UnexpectedServerException(
               "config.customization-specification.update.unexpected.error", null);
      }
   }

   /**
    * Only cn, object GUID and name are copied from the stored spec; every other field is replaced
    * from updateSpec rather than merged, so the name cannot be changed through this path.
    */
   private void update(U updateSpec, I info, CustomizationSpecification existingCustomizationSpecification) throws DataLayerException, ADAMServerException {
      validateTimeZone(updateSpec.getTimeZone());
      validateCommands(updateSpec.getCommands());
      // The name used in error messages comes from info, not from updateSpec.
      validatenumTimeToLoginAutomatically(info.getName(), updateSpec.getAutoLogon(), updateSpec.getAutoLogonAttempts());
      CustomizationSpecification newCustomizationSpecification = new CustomizationSpecification(
            existingCustomizationSpecification.getCn(),
            existingCustomizationSpecification.getObjectGUID(),
            existingCustomizationSpecification.getName());
      newCustomizationSpecification.setDescription(updateSpec.getDescription());
      newCustomizationSpecification.setOwnerName(updateSpec.getOwnerName());
      newCustomizationSpecification.setOwnerOrg(updateSpec.getOwnerOrg());
      // The password is converted on every update, so updateSpec must carry a password that
      // KeyAgreementService can unpack, or BadPayloadException is thrown.
      newCustomizationSpecification.setPasswordCipherString(getPasswordCipherString(updateSpec.getPassword()));
      newCustomizationSpecification.setAutoLogon(updateSpec.getAutoLogon());
      newCustomizationSpecification.setAutoLogonAttempts(updateSpec.getAutoLogonAttempts());
      newCustomizationSpecification.setTimeZone(updateSpec.getTimeZone());
      newCustomizationSpecification.setCommands(updateSpec.getCommands());

      // The update event is sent before the provider write, so it is sent even when the write then
      // fails.
      logUpdateEvent(info, existingCustomizationSpecification.getObjectGUID());
      CUSTOMIZATION_SPECIFICATION_PROVIDER
            .update(vdiContext, newCustomizationSpecification);
   }

   private void logUpdateEvent(I info, String customizationSpecId) {
      Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
      eventAttributeMap.put(EventAttribute.PROP_CUSTOMIZATION_SPEC_ID, customizationSpecId);
      // The display attribute falls back to the object GUID when info has no name.
      eventAttributeMap.put(EventAttribute.PROP_CUSTOMIZATION_SPEC_DISPLAY, info.getName() != null ? info.getName() : customizationSpecId);
      eventLogger.createAndSendEvent(EventType.CUSTOMIZATION_SPEC_UPDATED, eventAttributeMap);
   }

   @Override
   public void deleteCustomizationSpecification(String id) {
      enforceGlobalConfigManagePrivilege("config.customization-specification.delete.permission.error");
      try {
         // Looks the spec up by object GUID; the same GUID is later logged as the event id.
         CustomizationSpecification spec = CUSTOMIZATION_SPECIFICATION_PROVIDER
               .getByObjectGuid(vdiContext, id);
         if (spec == null) {
            LOGGER.error("Failed to remove customization specification : The requested "
                  + "customization specification {} was not found.", id);
            throw new EntityNotFoundException("config.customization-specification.find.error", null, null);
         }
         // Runs before the delete so a spec still in use is never removed; it throws
         // EntityInUseException, which is not caught below.
         validateNotInUse(id, spec);
         CUSTOMIZATION_SPECIFICATION_PROVIDER.delete(vdiContext, spec);
         // Logged only after a successful delete, using the name from the stored spec.
         logDeleteEvent(spec, id);
      } catch (DataLayerException e) {
         LOGGER.trace("Unable to delete Customization Specification", e);
         throw new UnexpectedServerException(
               "config.customization-specification.delete.unexpected.error", null);
      } catch (ADAMServerException e) {
         LOGGER.error(e);
         throw new UnexpectedServerException(
               "config.customization-specification.delete.unexpected.error", null);
      }
   }

   /**
    * Despite the parameter name, this receives the stored spec that was just deleted.
    */
   private void logDeleteEvent(CustomizationSpecification createSpec, String customizationSpecId) {
      Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
      eventAttributeMap.put(EventAttribute.PROP_CUSTOMIZATION_SPEC_ID, customizationSpecId);
      eventAttributeMap.put(EventAttribute.PROP_CUSTOMIZATION_SPEC_DISPLAY, createSpec.getName() != null ? createSpec.getName() : customizationSpecId);
      eventLogger.createAndSendEvent(EventType.CUSTOMIZATION_SPEC_DELETED, eventAttributeMap);
   }

   /**
    * Requires exactly one privilege, GLOBAL_CONFIG_MANAGEMENT; the error key chosen by each caller
    * selects the message for a denied request.
    */
   private void enforceGlobalConfigManagePrivilege(String configErrorKey) {
      permissionHelper.enforcePrivileges(configErrorKey, null, null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }

   /**
    * Looks up KeyAgreementService from the application context on each call; the
    * try-with-resources closes the DestroyableString once its cipher string has been read, and a
    * SecurityManagerException is reported as a bad payload.
    */
   private String getPasswordCipherString(char[] domainAdminPassword) {
      KeyAgreementService keyAgreementService = ApplicationContextProvider.getApplicationContext().getBean(KeyAgreementService.class);
      try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveDataForLDAP(domainAdminPassword, true)) {
         return encryptedPassword.getCipherString();
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error occurred while decrypting domain admin password", e);
         throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
   }

   /**
    * A null list passes; otherwise a single null or whitespace-only entry rejects the whole list,
    * e.g. ["cmd.exe", "  "] fails because "  ".trim() is empty.
    */
   private void validateCommands(List<String> commands) {
      if (commands != null) {
         boolean containsNullOrBlank = commands.stream()
               .anyMatch(command -> command == null || command.trim().isEmpty());

         if (containsNullOrBlank) {
            LOGGER.debug("Customization spec contains invalid commands {}, commands can't be null or blank", commands);
            throw new BadPayloadException("config.customization-specification.commands.invalid.error",
                  new Object[]{commands});
         }
      }
   }

   /**
    * Public, unlike the other validators; a blank value is rejected before the lookup, and any
    * other value must appear exactly in TimeZoneUtil's list of available zone ids.
    */
   public void validateTimeZone(String timeZone) {
      if (StringUtils.isBlank(timeZone) || !TimeZoneUtil.getAvailableZoneIds().contains(timeZone)) {
         LOGGER.debug("Invalid timezone: {}. It is either null, blank, or not in the list of available zone IDs.", timeZone);
         throw new BadPayloadException(
               "config.customization-specification.timezone.invalid.error", new Object[]{timeZone});
      }
   }

   /**
    * Couples the two autologon fields: true with 0 attempts and false with 3 attempts are both
    * rejected, while true with 3 and false with 0 pass.
    */
   private void validatenumTimeToLoginAutomatically(String name, boolean isAutoLogon, Integer autoLogonAttempts) {
      if (isAutoLogon && autoLogonAttempts == 0) {
         LOGGER.debug("Auto login is enabled in the specified customization {}. Therefore, "
               + "autoLogonAttempts must be greater than zero. ", name);
         throw new BadPayloadException(
               "attr.customization-specification-spec.config.auto_logon_attempts.set.to.zero.error", new Object[]{name});
      }
      if (!isAutoLogon && autoLogonAttempts > 0) {
         LOGGER.debug("Auto login is disabled in the specified customization {}. "
               + "Therefore, autoLogonAttempts must be zero. ", name);
         throw new BadPayloadException(
               "attr.customization-specification-spec.config.auto_logon_attempts.is.not.set.to.zero.error", new Object[]{name});
      }
   }

   /**
    * Two checks in order: stored desktop associations first, then pools with a pending push image.
    */
   private void validateNotInUse(String customizationSpecId, CustomizationSpecification spec) {
      // can't delete if currently associated with desktop/farm
      if (spec.getAssociatedDesktopDNs() != null && !spec.getAssociatedDesktopDNs().isEmpty()) {
         LOGGER.error(
               "Failed to remove Customization Specification : The requested Customization "
                     + "Specification {} is associated with desktops/farms.", customizationSpecId);
         throw new EntityInUseException("config.customization-specification.delete.in.use.error", null);
      }

      // Reached only when no desktops are associated.
      validateNotInUseByPushImageOperation(customizationSpecId, spec);

   }

   /***
    * Customization spec can't be deleted if it is used by a desktop or farm that
    * has an active push image operation.
    */
   private void validateNotInUseByPushImageOperation(String customizationSpecId, CustomizationSpecification spec) {
      // Pool state comes from the DesktopTracker singleton, not from the directory, so this
      // reflects the tracker's current view.
      Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
      // With no tracked pools there is nothing pending, so deletion may proceed.
      if (pools == null || pools.isEmpty()) {
         // No pools to check, validation passes
         return;
      }

      // A pool blocks deletion only if it is CPE provisioned and its pending compute profile DN
      // equals the spec's cn exactly; the first such pool triggers the exception thrown from
      // inside ifPresent, which leaves this method and aborts the delete.
      pools.stream()
            .filter(Objects::nonNull)
            .filter(pool -> pool.isCpeProvisioned())
            .filter(pool -> spec.getCn().equals(pool.getPendingComputeProfileDN())).findFirst().ifPresent(p -> {
               LOGGER.error(
                     "Failed to remove customization specification '{}': It is associated with desktops/farms that are scheduled for push image operations.",
                     customizationSpecId);
               throw new EntityInUseException("config.customization-specification.delete.in.use.error", null);
            });
   }

}
