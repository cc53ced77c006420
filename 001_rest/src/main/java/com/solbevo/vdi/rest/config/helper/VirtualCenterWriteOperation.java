/*
 * Write contract for virtual centers: create returns an id, while update and remove each take one.
 */
package com.solbevo.vdi.rest.config.helper;

public interface VirtualCenterWriteOperation<C, U> {
  String createVirtualCenter(C createSpec);

  void updateVirtualCenter(String id, U updateSpec);

  void removeVirtualCenter(String id);
}
