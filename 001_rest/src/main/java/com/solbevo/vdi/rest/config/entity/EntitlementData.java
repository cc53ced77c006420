/*
 * Plain holder for an entitlement's id, its AD user or group ids and a folder DN. The setters
 * store the given references and the getters return them unchanged, without copying.
 */
package com.solbevo.vdi.rest.config.entity;

import java.util.List;

public class EntitlementData {

  private String id;
  private List<String> adUserOrGroupIds;

  private String folderDN;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<String> getAdUserOrGroupIds() {
    return adUserOrGroupIds;
  }

  public void setAdUserOrGroupIds(List<String> adUserOrGroupIds) {
    this.adUserOrGroupIds = adUserOrGroupIds;
  }

  public String getFolderDN() {
    return folderDN;
  }

  public void setFolderDN(String folderDN) {
    this.folderDN = folderDN;
  }

}
