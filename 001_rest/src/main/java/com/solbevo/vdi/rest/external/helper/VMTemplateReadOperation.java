package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * Lists templates of type T for one datacenter on one vCenter.
 */
public interface VMTemplateReadOperation<T> {

  /**
   * List all VM templates for the datacenter and vCenter.
   * @param datacenterId input data center.
   * @param vcId input vCenter.
   * @return list of templates.
   */
  List<T> listVMTemplates(String datacenterId, String vcId);
}
