package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * Read operations for the NICs of a machine snapshot or a VM template, returning models of type T.
 */
public interface NetworkInterfaceCardReadOperation<T> {

  /**
   * List network interface cards based on the snapshot.
   * @param datacenterId input data center.
   * @param machineId input machine id.
   * @param snapshotId input snapshot id.
   * @return list network interface card info.
   */
  List<T> listNetworkInterfaceCardsBySnapshot(String datacenterId, String machineId,
      String snapshotId);

  /**
   * List network interface cards based on the Virtual machine template.
   * @param datacenterId input data center.
   * @param templateId input VM template id.
   * @return list network interface card info.
   */
  List<T> listNetworkInterfaceCardsByTemplate(String datacenterId, String templateId);
}
