/*
 * Handles connection server updates for the first API version. The post-update hook writes nothing
 * into the partial object. `handleEventsForUpdate` builds common event attributes from the server
 * name and the stored id. It then passes the old and requested JWT support flag and JWT
 * authenticator ids to `SettingsUtil.addChangeEvent`, which fills a shared list of
 * `ChangeDescription` entries. A `ADMIN_CONNECTION_BROKER_UPDATED` event is sent through the given
 * logger only when that list ends up non-empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpec;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ConnectionServerWriteOperationV1<U extends ConnectionServerUpdateSpec, I extends ConnectionServerInfo>
      extends AbstractConnectionServerWriteOperation<U, I> {

   public ConnectionServerWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, VDIContext vdiContext, LdapMigrationHelper ldapMigrationHelper) {
      super(permissionHelper, eventLogger, defaultDALContext, vdiContext, ldapMigrationHelper);
   }

   /**
    * This version adds no attributes to `po` after the base update logic.
    */
   @Override
   protected void postProcessForConnectionServerUpdate(U connectionServerUpdateSpec, I oldInfo,
                                                       DALObjectStore.DALPartialObject po) {
      // nothing
   }

   @Override
   protected void handleEventsForUpdate(String name, I oldInfo, U updateSpec, RestEventLogger eventLogger) {
      // These attributes are attached to every change description in the single send call below;
      // the id comes from the stored info, not from the update spec.
      Map<EventAttribute, String> eventAttrs = new EnumMap<>(EventAttribute.class);
      eventAttrs.put(EventAttribute.PROP_BROKER_NAME, name);
      eventAttrs.put(EventAttribute.PROP_BROKER_ID, oldInfo.getId());

      List<ChangeDescription> changes = new ArrayList<>();

      // add  events only if old and new jwt auth details are non-null
      if (oldInfo.getJwtInfo() != null && updateSpec.getJwtInfo() != null) {
         SettingsUtil.addChangeEvent("jwtInfo.jwtSupport", oldInfo.getJwtInfo().getJwtSupport(), updateSpec.getJwtInfo().getJwtSupport(), changes);
         SettingsUtil.addChangeEvent("jwtInfo.jwtAuthenticatorIds", oldInfo.getJwtInfo().getJwtAuthenticatorIds(), updateSpec.getJwtInfo().getJwtAuthenticatorIds(), changes);
      }

      // An empty change list means no event, so updates that touch only non-JWT fields log nothing
      // here.
      if (!changes.isEmpty()) {
         eventLogger.createAndSendEventsWithCommonAttributes(EventType.ADMIN_CONNECTION_BROKER_UPDATED, changes, eventAttrs);
      }

   }
}
