/*
 * Serves read requests for capacity providers held in ADAM: each public call first checks view
 * privileges, then fetches CapacityProvider objects through the shared manager and turns each one
 * into a response model. getInfo builds the model as a template: the subclass creates the
 * instance, common fields are copied here, AWS providers get a readable region name from the AWS
 * SDK region list, and the subclass then post-processes the result. Store failures are logged and
 * reported as an unexpected server error.
 */
package com.vmware.vdi.rest.external.helper;

import com.vmware.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.CapacityProvider;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.external.model.AWSRegionInfo;
import com.vmware.vdi.rest.external.model.CapacityProviderEnums;
import com.vmware.vdi.rest.external.model.CapacityProviderInfo;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Implementation class for CapacityProviderReadOperation
 */
public abstract class AbstractCapacityProviderReadOperation<T extends CapacityProviderInfo> implements CapacityProviderReadOperation<T> {
   private static final Logger LOGGER =
         Logger.getLogger(AbstractCapacityProviderReadOperation.class);
   /**
    * Singleton manager shared by all instances and open to subclasses; every ADAM read here goes
    * through it with the injected context.
    */
   protected static final AdamCapacityProviderManager CAPACITY_PROVIDER =
         AdamCapacityProviderManager.getInstance();
   private final VDIContext vdiContext;
   private final PermissionHelper permissionHelper;

   protected AbstractCapacityProviderReadOperation(final VDIContext vdiContext,
                                                   final PermissionHelper permissionHelper) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
   }

   /**
    * Create a model type of this read operation
    *
    * @return the model instance
    */
   protected abstract T createModel();

   /**
    * Do any post processing of the capacity provider info
    *
    * @param info input CapacityProviderInfo
    * @param cs CapacityProvider object
    */
   protected abstract void postProcessInfo(final T info,
                                           final CapacityProvider cs);

   @Override
   public List<T> listCapacityProviders() {
      // The privilege check runs before any store access, so a caller without view rights never
      // reaches ADAM.
      enforcePrivilegesCheck();

      try {
         List<CapacityProvider> csList = CAPACITY_PROVIDER.getAll(vdiContext);
         LOGGER.debug("Number of capacity providers found : {}", csList.size());
         // Every stored provider goes through getInfo, so list and single reads build models the
         // same way; an empty store gives an empty list.
         return csList.stream()
               .map(this::getInfo)
               .collect(Collectors.toList());
      } catch (ADAMServerException e) {
         LOGGER.error("Failed to fetch list of capacity providers.", e);
         throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
      }
   }

   @Override
   public T getCapacityProvider(final String id) {
      enforcePrivilegesCheck();

      try {
         CapacityProvider capServer =
               CAPACITY_PROVIDER.getByObjectGuid(vdiContext, id);
         // A null result means no provider has this GUID and is reported as not found rather than
         // as a server error.
         if (capServer == null) {
            LOGGER.error("Failed to fetch capacity provider: The requested capacity provider {} was not found.", id);
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
         } else {
            return getInfo(capServer);
         }
      } catch (ADAMServerException e) {
         LOGGER.error("Failed to fetch capacity provider.", e);
         throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
      }
   }

   /**
    * Build the CapacityProviderInfo object for the given capacity provider object.
    *
    * @param cs Capacity Provider object
    * @return CapacityProviderInfo CapacityProviderInfo object for the given
    * CapacityProvider object
    */
   protected T getInfo(final CapacityProvider cs) {
      // The subclass model is created first and common fields are filled before postProcessInfo
      // runs, so the hook can read or override them.
      T csInfo = createModel();

      populateCapacityProviderInfo(cs, csInfo);
      postProcessInfo(csInfo, cs);
      return csInfo;
   }

   /**
    * Populate the CapacityProviderInfo object for the given capacity
    * provider object.
    *
    * @param cs      CapacityProvider
    * @param csInfo  Populated CapacityProviderInfo object
    */
   private void populateCapacityProviderInfo(final CapacityProvider cs,
                                             final T csInfo) {
      csInfo.setId(cs.getObjectGUID());
      csInfo.setDisplayName(cs.getDisplayName());
      // Enum.valueOf needs the stored type to match a constant name exactly, case included; an
      // unknown type throws IllegalArgumentException and a null type throws NullPointerException.
      csInfo.setType(CapacityProviderEnums.ProviderType.valueOf(cs.getProviderType()));

      if (CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(cs.getProviderType()))
         populateAwsInfo(cs, csInfo);
   }

   private void populateAwsInfo(final CapacityProvider cs, final T csInfo) {
      // Looks up the stored region code, ignoring case, among the non-global regions the AWS SDK
      // knows; a match supplies that region's metadata description as the name. If nothing
      // matches, the region stays unset and no error is raised.
      Optional<AWSRegionInfo> regionInfo = AWSCoreHelper.getInstance().listRegions().stream()
            .filter(region -> region.getId().equalsIgnoreCase(cs.getRegion()))
            .findFirst();

      if (regionInfo.isPresent())
         csInfo.setRegion(regionInfo.get().getName());
   }

   /**
    * Ensure the requester has permissions to read capacity provider info
    * Checks the GLOBAL_CONFIG_VIEW and CAPACITY_PROVIDER_CONFIG_VIEW privileges.
    */
   protected void enforcePrivilegesCheck() {
      // Both the global and the capacity-provider view privileges go with the shared read error
      // key; PermissionHelper decides how they combine.
      permissionHelper.enforcePrivileges("external.capacity-provider.read.permission.error",
            null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
   }
}
