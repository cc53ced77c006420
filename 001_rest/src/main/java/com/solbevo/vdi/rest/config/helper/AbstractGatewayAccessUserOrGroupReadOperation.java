/*
 * Lists the users and groups allowed gateway access, all held in one fixed record of a DAL store.
 * After the global-config-view privilege check, it reads the member SID set from that record and
 * turns each SID into a model from the subclass's createModel, with only the user-or-group id set.
 * A record without the member attribute yields an empty list.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.GatewayAccessUserOrGroupEntityDefinition;
import com.solbevo.vdi.rest.config.model.GatewayAccessUserOrGroupInfo;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractGatewayAccessUserOrGroupReadOperation<T extends GatewayAccessUserOrGroupInfo> implements GatewayAccessUserOrGroupReadOperation<T>{
	   private final PermissionHelper permissionHelper;
	   
	   private final DALObjectStore gatewayAccessDataStore;

	   protected AbstractGatewayAccessUserOrGroupReadOperation(PermissionHelper permissionHelper, DefaultDALContext defaultDALContext) {
	      this.permissionHelper = permissionHelper;
	      this.gatewayAccessDataStore = GatewayAccessUserOrGroupEntityDefinition.GATEWAY_ACCESS_ENTITY_DEFN.getObjectStore(defaultDALContext);
	   }
	   
	   protected abstract T createModel();
	   
	   @Override
	   public List<T> listGatewayAccessUserOrGroup() {
	      enforceGlobalConfigViewPrivilege();
	      
	      // Every allowed user and group lives in this one record, looked up by a fixed key rather
	      // than listed.
	      DALPartialObject po = gatewayAccessDataStore.get("ExternalGatewayAccessUsers");
	      ChangeTrackingSet<String> members = po.get(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS);

	      if (members == null) {
	         return Collections.emptyList();
	      }
	      
	      // Produces one model per SID in the set's iteration order, and must be given a fresh
	      // instance from each createModel call.
	      return members.stream().map(member -> {
	         T info = createModel();
	         info.setAdUserOrGroupId(member);
	         return info;
	      }).collect(Collectors.toList());
	   }
	   
	   private void enforceGlobalConfigViewPrivilege() {
	      permissionHelper.enforcePrivileges("config.gateway-access-user-group.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
	   }
}
