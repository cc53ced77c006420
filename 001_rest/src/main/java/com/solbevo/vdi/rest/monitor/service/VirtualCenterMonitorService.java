/*
 * Serves vCenter monitor data in five model versions. V2 to V5 pass list and get straight to their
 * read-operation helpers. The original-version listing is assembled here: it checks the privilege
 * through the V1 helper and fetches connection server data keyed by vCenter GUID once. It then
 * pages through the vCenter object store and enriches each stored object with desktop counts,
 * hosts and datastores from the V1 helper. All helpers share the injected DAL context, VDI context
 * and permission helper.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.entity.VirtualCenterMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperationContext;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperationV4;
import com.solbevo.vdi.rest.monitor.helper.VirtualCenterMonitorReadOperationV5;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VirtualCenterMonitorService {
  /**
   * Kept so the constructor can resolve the vCenter object store from it.
   */
  private final DefaultDALContext dalContext;

  /**
   * Typed as the concrete V1 class because this service calls its extra methods for privileges,
   * connection servers, hosts, datastores and desktop counts. Its first type argument is the V2
   * info model.
   */
  private final VirtualCenterMonitorReadOperationV1<VirtualCenterMonitorInfoV2,
                                                    VirtualCenterMonitorInfo.VCMonitorConnectionServer,
                                                    VirtualCenterMonitorInfo.VCMonitorHost,
                                                    VirtualCenterMonitorInfo.VCMonitorDatastore>
      virtualCenterReadOperationV1;

  private final VirtualCenterMonitorReadOperation<VirtualCenterMonitorInfoV2> virtualCenterReadOperationV2;
  private final VirtualCenterMonitorReadOperation<VirtualCenterMonitorInfoV3> virtualCenterReadOperationV3;
  private final VirtualCenterMonitorReadOperation<VirtualCenterMonitorInfoV4> virtualCenterReadOperationV4;

  private  final VirtualCenterMonitorReadOperation<VirtualCenterMonitorInfoV5> virtualCenterReadOperationV5;

  /**
   * Resolved once in the constructor from the entity definition and used for every
   * original-version listing.
   */
  private DALObjectStore vcStore;

  @Autowired
  public VirtualCenterMonitorService(DefaultDALContext context, VDIContext vdiContext, PermissionHelper permissionHelper) {
    dalContext = context;
    virtualCenterReadOperationV1 = new VirtualCenterMonitorReadOperationV1<>(context, vdiContext, permissionHelper);
    virtualCenterReadOperationV2 = new VirtualCenterMonitorReadOperationV2<>(context, vdiContext, permissionHelper);
    virtualCenterReadOperationV3 = new VirtualCenterMonitorReadOperationV3<>(context, vdiContext, permissionHelper);
    virtualCenterReadOperationV4 = new VirtualCenterMonitorReadOperationV4<>(context, vdiContext, permissionHelper);
    virtualCenterReadOperationV5 = new VirtualCenterMonitorReadOperationV5<>(context, vdiContext, permissionHelper);

    // Depends on dalContext being assigned above, since the store is taken from it.
    vcStore = VirtualCenterMonitorEntityDefinition.VCH_INFO_ED.getObjectStore(dalContext);
  }

  public List<VirtualCenterMonitorInfo> listVirtualCenterMonitors() {
    // Runs before any data is read, so no store or helper query happens for a caller without the
    // privilege.
    virtualCenterReadOperationV1.enforcePrivilegeForVCMonitor();

    List<VirtualCenterMonitorInfo> result = new ArrayList<>();
    // Built once before the loop, so each vCenter takes its connection servers from this map
    // instead of triggering a separate lookup.
    Map<String, List<VirtualCenterMonitorInfo.VCMonitorConnectionServer>> guidToCSData =
        virtualCenterReadOperationV1.getConnectionPOs(null);
    // Try-with-resources closes the paged result even if mapping one object throws partway
    // through.
    try (DALObjectStore.DALPagedResult pr = vcStore.list()) {
      pr.forEach(po -> result.add(getVirtualCenterInfo(po, guidToCSData)));
    }
    return result;
  }

  public List<VirtualCenterMonitorInfoV2> listVirtualCenterMonitorsV2() {
    return virtualCenterReadOperationV2.list();
  }

  public VirtualCenterMonitorInfoV2 getVirtualCenterMonitorInfo(String id) {
    return virtualCenterReadOperationV2.get(id);
  }

  public List<VirtualCenterMonitorInfoV3> listVirtualCenterMonitorsV3() {
    return virtualCenterReadOperationV3.list();
  }

  public List<VirtualCenterMonitorInfoV4> listVirtualCenterMonitorsV4() {
    return virtualCenterReadOperationV4.list();
  }

  public VirtualCenterMonitorInfoV3 getVirtualCenterMonitorInfoV3(String id) {
    return virtualCenterReadOperationV3.get(id);
  }

  public VirtualCenterMonitorInfoV4 getVirtualCenterMonitorInfoV4(String id) {
    return virtualCenterReadOperationV4.get(id);
  }

  /**
   * Maps one stored vCenter object to the original model. Fields from the store come first, then
   * helper-derived desktop counts, hosts, datastores and connection servers keyed by the object's
   * id.
   */
  private VirtualCenterMonitorInfo getVirtualCenterInfo(
      DALObjectStore.DALPartialObject po,
      Map<String, List<VirtualCenterMonitorInfo.VCMonitorConnectionServer>> guidToCSData) {
    String vcGuid = po.getObjectId();
    VirtualCenterMonitorInfo info = new VirtualCenterMonitorInfo();
    MappingUtils.read(info, VirtualCenterMonitorEntityDefinition.VCH_INFO_ED, po);
    info.setDesktopsCount(virtualCenterReadOperationV1.getNumDesktopPoolsAndFarms(vcGuid));

    // One fresh context per vCenter is shared by the host and datastore calls, so both see the
    // same context object.
    VirtualCenterMonitorReadOperationContext context = new VirtualCenterMonitorReadOperationContext();
    info.setHosts(virtualCenterReadOperationV1.getHostData(vcGuid, context));
    info.setDatastores(virtualCenterReadOperationV1.getDatastoreData(vcGuid, context));
    // A vCenter with no entry in the map gets null here, so its connectionServers value is null
    // rather than an empty list.
    List<VirtualCenterMonitorInfo.VCMonitorConnectionServer> csData = guidToCSData.get(vcGuid);
    info.setConnectionServers(csData);
    return info;
  }

  /**
   * The V5 list and get are served only by the V5 helper.
   */
  public List<VirtualCenterMonitorInfoV5> listVirtualCenterMonitorsV5() {
    return virtualCenterReadOperationV5.list();
  }

  public VirtualCenterMonitorInfoV5 getVirtualCenterMonitorInfoV5(String id) {
    return virtualCenterReadOperationV5.get(id);
  }
}
