/*
 * Exposes gateway registration and gateway certificate management as a Spring service by handing
 * each call to one of two V1 helper objects built in the constructor. Reads go to the read helper
 * and changes go to the write helper. The three certificate methods call
 * PermissionHelper.enforcePrivileges before they reach a helper. The gateway list, get, register
 * and unregister methods delegate straight away, with no check in this class.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.GatewayReadOperation;
import com.solbevo.vdi.rest.config.helper.GatewayReadOperationV1;
import com.solbevo.vdi.rest.config.helper.GatewayWriteOperation;
import com.solbevo.vdi.rest.config.helper.GatewayWriteOperationV1;
import com.solbevo.vdi.rest.config.model.GatewayCertificateInfo;
import com.solbevo.vdi.rest.config.model.GatewayCertificateSpec;
import com.solbevo.vdi.rest.config.model.GatewayCreateSpec;
import com.solbevo.vdi.rest.config.model.GatewayInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GatewayService {

  /**
   * Built once in the constructor and used by both the gateway reads and the certificate reads.
   */
  private final GatewayReadOperation<GatewayInfo, GatewayCertificateInfo> gatewayReadOperationV1;
  private final GatewayWriteOperation<GatewayCreateSpec, GatewayCertificateSpec> gatewayWriteOperationV1;
  private final PermissionHelper permissionHelper;

  /**
   * The helpers are created here rather than injected. Only the write helper receives the
   * VDIContext and the event logger; the read helper gets just the DAL context and the permission
   * helper.
   */
  @Autowired
  public GatewayService(DefaultDALContext defaultDALContext,
                        VDIContext vdiContext,
                        PermissionHelper permissionHelper,
                        RestEventLogger restEventLogger) {
    this.permissionHelper = permissionHelper;
    gatewayWriteOperationV1 = new GatewayWriteOperationV1<>(
        defaultDALContext, vdiContext, permissionHelper, restEventLogger);
    gatewayReadOperationV1 = new GatewayReadOperationV1<>(defaultDALContext, permissionHelper);
  }

  /**
   * Calls the helper with no privilege check in this class, as do getGateway, registerGateway and
   * unregisterGateway.
   */
  public List<GatewayInfo> listGateways() {
    return gatewayReadOperationV1.listGateways();
  }

  public GatewayInfo getGateway(String id) {
    return gatewayReadOperationV1.getGateway(id);
  }

  public String registerGateway(GatewayCreateSpec registerSpec) {
    return gatewayWriteOperationV1.registerGateway(registerSpec);
  }

  public void unregisterGateway(String id) {
    gatewayWriteOperationV1.unregisterGateway(id);
  }

  public List<GatewayCertificateInfo> listGatewayCertificates() {
    // Viewing certificates needs only GLOBAL_CONFIG_VIEW, while adding and deleting them need
    // GLOBAL_CONFIG_MANAGEMENT. This check runs before the read helper is called.
    permissionHelper.enforcePrivileges("config.gateway.certificate.read.permission.error",
        null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

    return gatewayReadOperationV1.listGatewayCertificates();
  }

  public String addGatewayCertificate(GatewayCertificateSpec spec) {
    // Checks the management privilege, under its own message key, before the write helper adds the
    // certificate and returns its string result.
    permissionHelper.enforcePrivileges("config.gateway.certificate.add.permission.error",
        null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

    return gatewayWriteOperationV1.addGatewayCertificate(spec);
  }

  public void deleteGatewayCertificate(String id) {
    permissionHelper.enforcePrivileges("config.gateway.certificate.delete.permission.error",
        null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

    gatewayWriteOperationV1.deleteGatewayCertificate(id);
  }
}
