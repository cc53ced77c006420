/*
 * Read contract for virtual center models: list all of them, or fetch one by its id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface VirtualCenterReadOperation<T> {
  List<T> listVirtualCenterInfo();

  T getVirtualCenterInfo(String id);
}
