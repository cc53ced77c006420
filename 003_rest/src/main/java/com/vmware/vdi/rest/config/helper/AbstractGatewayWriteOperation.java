/*
 * Registers and unregisters gateways, and both entry points first require
 * GLOBAL_CONFIG_MANAGEMENT. Registration creates a connection broker entry through the ADAM
 * manager in the VDI context and logs an event. It then reads the new object's GUID back from the
 * gateway DAL store, using the broker's CN as the key. Unregistration looks the gateway up by that
 * GUID, accepts only type 1 entries, deletes by object id and logs the display name. Directory and
 * data-layer failures are translated into REST exceptions.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMObjectAlreadyExistsException;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.ConnectionBroker;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.GatewayEntityDefinition;
import com.vmware.vdi.rest.config.model.GatewayCreateSpec;

import java.util.List;
import java.util.Map;

public abstract class AbstractGatewayWriteOperation<C extends GatewayCreateSpec>
      implements GatewayWriteOperation<C> {

   private static final Logger LOGGER =
         Logger.getLogger(AbstractGatewayWriteOperation.class);

   private static final String UNEXPECTED_WRITE_EXCEPTION =
         "Unable to unregister the Gateway.";

   private final PermissionHelper permissionHelper;

   private final DALObjectStore gatewayObjectStore;

   private final VDIContext vdiContext;

   private final RestEventLogger restEventLogger;

   protected AbstractGatewayWriteOperation(final DefaultDALContext defaultDALContext,
         final VDIContext vdiContext, final PermissionHelper permissionHelper,
         final RestEventLogger restEventLogger) {
      this.permissionHelper = permissionHelper;
      this.vdiContext = vdiContext;
      this.gatewayObjectStore =
            GatewayEntityDefinition.GATEWAY_INFO_ENTITY.getObjectStore(defaultDALContext);
      this.restEventLogger = restEventLogger;
   }

   @Override
   public String registerGateway(final GatewayCreateSpec spec) {
      enforceGlobalConfigManagementPrivilege();

      try {
         // The broker is built from the requested name; its CN is later the key for reading back
         // the stored gateway.
         ConnectionBroker cb = new ConnectionBroker(spec.getName());

         ADAMConnectionBrokerManager.Factory.getInstance().create(this.vdiContext, cb);

         // The event is sent before the GUID read below, so it is already out if that read fails.
         logEvent(EventType.VLSI_GATEWAY_REGISTERATION, spec.getName());

         // Callers get the object GUID, which is the id that unregisterGateway expects.
         return gatewayObjectStore.get(cb.getCN()).get(GatewayEntityDefinition.OBJECT_GUID);
      } catch (ADAMObjectAlreadyExistsException e) {
         // A broker with the same name already existing is reported as a duplicate gateway name.
         throw new EntityAlreadyExistsException(
               "config.gateway.name.already.exists.error", (Object[]) null, e);
      } catch (ADAMServerException e) {
         throw new UnexpectedServerException(
               "config.gateway.register.unexpected.error", (Object[]) null, e);
      }
   }

   @Override
   public void unregisterGateway(final String id) {
      enforceGlobalConfigManagementPrivilege();

      try {
         final DALObjectStore.DALPartialObject po = this.gatewayObjectStore.getByObjectGUID(id);

         // A missing object and an object whose type is not 1 are handled alike: both end in
         // EntityNotFoundException through the ObjectNotFound catch.
         if (po == null || po.<Integer> get(GatewayEntityDefinition.GATEWAY_TYPE) != 1) {
            throw new ObjectNotFound();
         }

         // The delete uses the object id, not the GUID the caller passed.
         ADAMConnectionBrokerManager.Factory.getInstance().delete(this.vdiContext, po.getObjectId());
         // The name is read from the partial object fetched before the delete, so it stays
         // available for the event.
         final String name = po.get(GatewayEntityDefinition.BASE_DISPLAY_NAME);

         logEvent(EventType.VLSI_GATEWAY_UNREGISTERATION, name);

      } catch (ObjectNotFound e) {
         // Carries the requested id and the cause.
         throw new EntityNotFoundException(
               "config.gateway.find.error", (Object[]) null, id, e);
      } catch (Exception e) {
         // Any other failure, including one from the delete or from event logging, becomes the
         // generic unregister error. The cause is logged at debug level only and is not attached.
         LOGGER.debug(UNEXPECTED_WRITE_EXCEPTION, e);
         throw new UnexpectedServerException(
               "config.gateway.unregister.unexpected.error", (Object[]) null);
      }
   }

   private void logEvent(EventType eventType, String name) {
      // The name must not be null, since Map.of rejects null values.
      this.restEventLogger.createAndSendEvent(
            eventType, Map.of(EventAttribute.PROP_GATEWAY_DISPLAY_NAME, name));
   }

   private void enforceGlobalConfigManagementPrivilege() {
      permissionHelper.enforcePrivileges("config.gateway.manage.permission.error",
            null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }
}
