/*
 * Maps a connection server's linked mode state (its name, status, pending percentage and last
 * error id) onto attributes of the local server LMV properties store, as one entity definition.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;

public class LocalConnectionServerLMVStatusEntityDefinition {

  /**
   * Private and empty, so the class is used only through its static constants.
   */
  private LocalConnectionServerLMVStatusEntityDefinition() {
  }
  /*
   * LMV name of the connection server. Note that LMV name of the connection server is same as name.
   */
  public static final AttrDefn<String> LMV_NAME = new AttrDefn<String>("name",
      new AttrDefn.StoreAttrDefn[] {LDAPAttrDefn.CN_ATTR_DEFN});

  /**
   * Stored as an integer in pae-LinkedModeEnabled; it passes 0 as its last constructor argument,
   * where the other attributes here pass null.
   */
  public static final AttrDefn<Integer> LMV_STATUS = new AttrDefn<Integer>("status",
      "pae-LinkedModeEnabled", LDAPAttrTransform.INT, 0);

  public static final AttrDefn<Integer> LMV_OP_PENDING_PERCENTAGE =
      new AttrDefn<Integer>("pendingPercentage", "pae-LinkedModeEnabledPercent",
          LDAPAttrTransform.INT, null);

  public static final AttrDefn<String> LMV_LAST_ERROR = new AttrDefn<String>("errorMessageId",
      "pae-LinkedModeLastError", LDAPAttrTransform.STRING, null);

  public static final DALEntityDefinition CONNECTION_SERVER_LMV_STATUS_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_LMV_PROPERTIES, LMV_NAME,
          LMV_STATUS, LMV_OP_PENDING_PERCENTAGE, LMV_LAST_ERROR);

}
