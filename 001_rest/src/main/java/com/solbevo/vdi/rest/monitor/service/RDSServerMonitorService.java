/*
 * Spring service exposing RDS server monitor reads in four model versions, each handled by its own
 * read-operation helper. The constructor builds all four from the same injected DAL context,
 * filter helper, sorting helper, application pool utility and permission helper, so they share
 * those collaborators. The V1 helper alone also provides the health-metrics listing, the per-farm
 * listing and the state count metrics. The V2 to V4 helpers serve only list and get-by-id.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.helper.RDSServerMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.RDSServerMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.RDSServerMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.helper.RDSServerMonitorReadOperationV3;
import com.solbevo.vdi.rest.monitor.helper.RDSServerMonitorReadOperationV4;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RDSServerMonitorService {

  /**
   * The second type argument is the state count metrics type. All four fields declare it, but only
   * the V1 helper's count method is called here.
   */
  private final RDSServerMonitorReadOperation<RDSServerMonitorInfo, RDSServerStateCountMetrics>
      rdsServerMonitorReadOperationV1;

  private final RDSServerMonitorReadOperation<RDSServerMonitorInfoV2, RDSServerStateCountMetrics>
      rdsServerMonitorReadOperationV2;

  private final RDSServerMonitorReadOperation<RDSServerMonitorInfoV3, RDSServerStateCountMetrics>
          rdsServerMonitorReadOperationV3;

  private final RDSServerMonitorReadOperation<RDSServerMonitorInfoV4, RDSServerStateCountMetrics>
          rdsServerMonitorReadOperationV4;

  /**
   * The filter and sorting helpers are typed to the V1 info model, yet the same instances are
   * handed to all four helpers.
   */
  @Autowired
  public RDSServerMonitorService(
      DefaultDALContext context,
      FilterHelper<RDSServerMonitorInfo> filterHelper,
      SortingHelper<RDSServerMonitorInfo> sortingHelper,
      ApplicationPoolUtil applicationPoolUtil,
      PermissionHelper permissionHelper) {
    rdsServerMonitorReadOperationV1 =
        new RDSServerMonitorReadOperationV1<>(
            context, filterHelper, sortingHelper, applicationPoolUtil, permissionHelper);
    rdsServerMonitorReadOperationV2 =
            new RDSServerMonitorReadOperationV2<>(
                    context,filterHelper,sortingHelper,applicationPoolUtil,
                    permissionHelper);
    rdsServerMonitorReadOperationV3 =
            new RDSServerMonitorReadOperationV3<>(
                    context,filterHelper,sortingHelper,applicationPoolUtil,
                    permissionHelper);
    rdsServerMonitorReadOperationV4 =
            new RDSServerMonitorReadOperationV4<>(
                    context,filterHelper,sortingHelper,applicationPoolUtil,
                    permissionHelper);
  }

  public List<RDSServerMonitorInfo> listRDSServerMonitorInfos() {
    return rdsServerMonitorReadOperationV1.listRDSServerMonitorInfos();
  }

  /**
   * Same model as the plain listing; which servers or fields suit health metrics is decided inside
   * the V1 helper.
   */
  public List<RDSServerMonitorInfo> listRDSServerMonitorInfosForHealthMetrics() {
    return rdsServerMonitorReadOperationV1.listRDSServerMonitorInfosForHealthMetrics();
  }

  public RDSServerMonitorInfo getRDSServerMonitorInfo(String id) {
    return rdsServerMonitorReadOperationV1.getRDSServerMonitorInfo(id);
  }

  /**
   * The farm id is passed through unchanged, and the helper applies the farm selection.
   */
  public List<RDSServerMonitorInfo> listRDSServerMonitorForFarm(String farmId) {
    return rdsServerMonitorReadOperationV1.listRDSServerMonitorForFarm(farmId);
  }

  /**
   * State counts always come from the V1 helper, whichever model version a caller uses for
   * listing.
   */
  public RDSServerStateCountMetrics getRDSServerStateCountMetrics() {
    return rdsServerMonitorReadOperationV1.getRDSServerStateCountMetrics();
  }

  public List<RDSServerMonitorInfoV2> listRDSServerMonitorInfosV2() {
    return rdsServerMonitorReadOperationV2.listRDSServerMonitorInfos();
  }

  public RDSServerMonitorInfoV2 getRDSServerMonitorInfoV2(String id) {
    return rdsServerMonitorReadOperationV2.getRDSServerMonitorInfo(id);
  }

  /**
   * V3 reads go only through the V3 helper; no other version is consulted.
   */
  public RDSServerMonitorInfoV3 getRDSServerMonitorInfoV3(String id) {
    return rdsServerMonitorReadOperationV3.getRDSServerMonitorInfo(id);
  }

  public List<RDSServerMonitorInfoV3> listRDSServerMonitorInfosV3() {
    return rdsServerMonitorReadOperationV3.listRDSServerMonitorInfos();
  }

  /**
   * Returns the V4 model built by the V4 helper.
   */
  public List<RDSServerMonitorInfoV4> listRDSServerMonitorInfosV4() {
    return rdsServerMonitorReadOperationV4.listRDSServerMonitorInfos();
  }

  public RDSServerMonitorInfoV4 getRDSServerMonitorInfoV4(String id) {
    return rdsServerMonitorReadOperationV4.getRDSServerMonitorInfo(id);
  }
  
}
