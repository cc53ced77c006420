/*
 * Read side for JWT authenticators. Listing and single lookup both first require
 * GLOBAL_CONFIG_VIEW or CLOUD_OPS_MANAGEMENT. They then read partial objects from the read entity
 * store. Each object becomes a model through getInfo: the subclass creates it, generic mapping
 * fills it and the subclass hook finishes it. Data-layer failures become REST exceptions.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.config.entity.JWTAuthenticatorEntityDefinition;
import com.vmware.vdi.rest.config.model.JWTAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractJWTAuthenticatorReadOperation<T extends JWTAuthenticatorInfo>
      implements JWTAuthenticatorReadOperation<T> {

   private static final Logger LOGGER =
         Logger.getLogger(AbstractJWTAuthenticatorReadOperation.class);

   private static final String UNEXPECTED_READ_EXCEPTION =
         "Unable to read the JWT authenticator(s).";
   private static final String NOT_FOUND_ERROR_MESSAGE =
         "Unable to find JWT authenticator(s).";

   /**
    * Protected so that subclasses can run their own privilege checks with the same helper.
    */
   protected final PermissionHelper permissionHelper;

   private final DALObjectStore jwtObjectReadStore;

   protected AbstractJWTAuthenticatorReadOperation(final DefaultDALContext defaultDALContext,
         final PermissionHelper permissionHelper) {
      this.permissionHelper = permissionHelper;
      this.jwtObjectReadStore = JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_READ_ENTITY
            .getObjectStore(defaultDALContext);
   }

   protected abstract T createModel();

   protected abstract void postProcessInfo(T info,
         final DALObjectStore.DALPartialObject po);

   @Override
   public List<T> listJWTAuthenticators() {
      enforceGlobalConfigViewPrivilege();

      // Try-with-resources closes the paged result even when mapping one entry throws; an empty
      // store yields an empty list.
      try (DALObjectStore.DALPagedResult pos = this.jwtObjectReadStore.list()) {
         final List<T> result = new ArrayList<>();
         for (final DALObjectStore.DALPartialObject po : pos) {
            result.add(getInfo(po));
         }
         return result;
      } catch (DataLayerException e) {
         LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
         throw new UnexpectedServerException(
               "config.jwt-authenticator.read.unexpected.error", (Object[]) null);
      }
   }

   @Override
   public T getJWTAuthenticator(final String id) {
      enforceGlobalConfigViewPrivilege();

      // Throws instead of returning when the id cannot be resolved, so getInfo always receives a
      // looked-up object.
      final DALObjectStore.DALPartialObject po = findJWTAuthenticator(id);
      return getInfo(po);
   }

   private DALObjectStore.DALPartialObject findJWTAuthenticator(final String id) {
      try {
         final DALObjectStore.DALPartialObject po =
               this.jwtObjectReadStore.getByObjectGUID(id);
         return po;
      } catch (ObjectNotFound e) {
         LOGGER.debug(NOT_FOUND_ERROR_MESSAGE, e);
         // A missing GUID maps to EntityNotFoundException carrying the id. Other data-layer errors
         // map to UnexpectedServerException with the cause.
         throw new EntityNotFoundException(
               "config.jwt-authenticator.find.error", (Object[]) null, id, e);
      } catch (DataLayerException e) {
         LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
         throw new UnexpectedServerException(
               "config.jwt-authenticator.read.unexpected.error", (Object[]) null, e);
      }
   }

   private void enforceGlobalConfigViewPrivilege() {
      // Either privilege is enough; holding neither raises the read permission error.
      permissionHelper.enforceAtLeastOnePrivilege(
            "config.jwt-authenticator.read.permission.error", null, null, List
                  .of(AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.CLOUD_OPS_MANAGEMENT));
   }

   private T getInfo(final DALObjectStore.DALPartialObject po) {
      final T info = createModel();

      MappingUtils.read(info, JWTAuthenticatorEntityDefinition.JWT_AUTHENTICATOR_READ_ENTITY, po);

      // The hook runs after generic mapping, so it can override mapped fields or add derived ones.
      postProcessInfo(info, po);

      return info;
   }

}
