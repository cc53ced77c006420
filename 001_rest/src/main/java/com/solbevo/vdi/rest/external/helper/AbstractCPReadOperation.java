/*
 * Reads capacity providers from the directory and turns them into API models, either as a full
 * list or one at a time by object GUID. Both public reads enforce the view privileges before
 * touching the directory. getInfo maps a provider only when its provider type matches a known
 * deployment type; otherwise it returns null. The list drops those null results, and the single
 * lookup reports them as invalid access. Subclasses supply the empty model and may adjust it in
 * postProcessInfo after the shared fields are filled.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.CertificateEnums;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV3;

import java.util.List;
import java.util.Objects;

public abstract class AbstractCPReadOperation<T extends GenericCapacityProviderV3> implements CPReadOperation<T> {
   private static final Logger LOGGER = Logger.getLogger(AbstractCPReadOperation.class);
   /**
    * The manager singleton is fetched once, when the instance is constructed.
    */
   private final AdamCapacityProviderManager capacityProviderManager = AdamCapacityProviderManager.getInstance();
   private final VDIContext vdiContext;
   private final PermissionHelper permissionHelper;
   private final SensitiveAuthDataHelper sensitiveAuthDataHelper;

   protected AbstractCPReadOperation(VDIContext vdiContext, PermissionHelper permissionHelper, SensitiveAuthDataHelper sensitiveAuthDataHelper) {
      this.vdiContext = vdiContext;
      this.permissionHelper = permissionHelper;
      this.sensitiveAuthDataHelper = sensitiveAuthDataHelper;
   }

   protected abstract T createModel();

   protected abstract void postProcessInfo(T info, CapacityProvider capacityProvider);

   @Override
   public List<T> listCapacityProviders() {
      this.enforcePrivilegesCheck();

      try {
         List<CapacityProvider> csList = this.capacityProviderManager.getAll(this.vdiContext);
         // Providers of unknown type come back as null from getInfo and are removed here.
         // Stream.toList returns an unmodifiable list.
         return csList.stream().map(this::getInfo).filter(Objects::nonNull).toList();
      } catch (ADAMServerException e) {
         LOGGER.error("Failed to fetch list of capacity providers.", e);
         // The cause is logged here but not attached to the thrown exception.
         throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
      }
   }

   @Override
   public T getCapacityProvider(String id) {
      this.enforcePrivilegesCheck();

      try {
         CapacityProvider cp = this.capacityProviderManager.getByObjectGuid(this.vdiContext, id);
         // The requested id is written to the log only; the thrown error carries no message
         // arguments.
         if (cp == null) {
            LOGGER.error("Failed to fetch capacity provider: The requested capacity provider {} was not found.", new Object[]{id});
            throw new EntityNotFoundException("external.capacity-provider.find.error", null, null);
         }

         T info = this.getInfo(cp);
         // A null model here means the provider exists but its type is not a known deployment
         // type.
         if (info == null) {
            throw new InvalidAccessException("external.capacity-provider.invalid.access.error", null, null);
         } else {
            return info;
         }
      } catch (ADAMServerException e) {
         LOGGER.error("Failed to fetch capacity provider.", e);
         throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", (Object[]) null);
      }
   }

   /**
    * Runs the type check, then createModel, the shared fields and postProcessInfo in that order,
    * so the hook always sees populated fields.
    */
   protected T getInfo(CapacityProvider cp) {
      // providers with an unknown deployment type are skipped
      if (GenericCapacityProviderEnums.DeploymentType.fromString(cp.getProviderType()).isEmpty()) {
         return null;
      } else {
         T csInfo = this.createModel();
         this.populateCapacityProviderInfo(cp, csInfo);
         this.postProcessInfo(csInfo, cp);
         return csInfo;
      }
   }

   private void populateCapacityProviderInfo(CapacityProvider capacityProvider, T cpInfo) {
      cpInfo.setId(capacityProvider.getObjectGUID());
      cpInfo.setDisplayName(capacityProvider.getDisplayName());
      cpInfo.setDeploymentType(GenericCapacityProviderEnums.DeploymentType.fromString(capacityProvider.getProviderType()).orElse(null));
      cpInfo.setDeleteLimit(capacityProvider.getDeleteDampFactor());
      cpInfo.setProvisioningLimit(capacityProvider.getCreateRampFactor());
      cpInfo.setRefitRampFactor(capacityProvider.getAllRefitRampFactor());
      cpInfo.setPowerOpsRampFactor(capacityProvider.getPowerOpsRampFactor());
      // A provider with no stored auth type is reported as using username and password.
      if (capacityProvider.getAuthType() != null) {
         cpInfo.setAuthMethod(GenericCapacityProviderEnums.ProviderAuthenticationMethod.fromLdapValue(capacityProvider.getAuthType()));
      } else {
         cpInfo.setAuthMethod(GenericCapacityProviderEnums.ProviderAuthenticationMethod.USERNAME_PASSWORD);
      }

      // Auth data is obtained through the helper rather than read from the provider directly.
      cpInfo.setAuthData(this.sensitiveAuthDataHelper.getAuthData(capacityProvider));
      cpInfo.setCertificate(capacityProvider.getSslCertThumbprint());
      // The certificate type is set only when an algorithm is stored; the thumbprint itself is
      // copied whether or not it is null.
      if (capacityProvider.getSslCertThumbprintAlgo() != null) {
         cpInfo.setCertificateType(CertificateEnums.CertificateType.getValueOf(capacityProvider.getSslCertThumbprintAlgo()));
      }

   }

   /**
    * Called at the start of both public reads, before any directory access; protected so
    * subclasses can apply the same check.
    */
   protected void enforcePrivilegesCheck() {
      this.permissionHelper.enforcePrivileges("external.capacity-provider.read.permission.error", null,
         List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CAPACITY_PROVIDER_CONFIG_VIEW));
   }
}
