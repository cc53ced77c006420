/*
 * Defines LDAP attribute mappings for message client entries and two entity definitions over the
 * local MESSAGE_CLIENTS store, one for reading identity and deletion state and one for writing
 * certificate data.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;

import java.util.List;

public class MessageClientEntityDefinition {
   private MessageClientEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   /**
    * Each constant pairs a REST-side name with an LDAP attribute and a transform; the delete flag
    * alone passes 0 as the trailing argument where the others pass null.
    */
   public static final AttrDefn<String> MESSAGE_CLIENT_ID =
      new AttrDefn<>("$cn", "cn", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> USER_OR_GROUP_SID = new AttrDefn<>(
      "adUserOrGroupId",
      "pae-SIDString",
      LDAPAttrTransform.STRING,
      null);

   public static final AttrDefn<Integer> MARKED_FOR_DELETE = new AttrDefn<>(
      "markedForDelete",
      "pae-MarkedForDelete",
      LDAPAttrTransform.INT,
      0);

   public static final AttrDefn<List<String>> CERTIFICATES = new AttrDefn<>(
      "sslCertificates",
      "pae-SwiftmqSSLCertificates",
      LDAPAttrTransform.LIST,
      null);

   public static final AttrDefn<List<String>> SHA256_THUMBPRINTS = new AttrDefn<>(
      "sha256Thumbprints",
      "pae-SwiftmqSSLThumbprints",
      LDAPAttrTransform.LIST,
      null);

   public static final DALEntityDefinition MESSAGE_CLIENT_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.MESSAGE_CLIENTS,
      MESSAGE_CLIENT_ID, USER_OR_GROUP_SID, MARKED_FOR_DELETE);
   /**
    * Shares only MARKED_FOR_DELETE with the read entity, so the certificate and thumbprint lists
    * are never part of reads.
    */
   public static final DALEntityDefinition MESSAGE_CLIENT_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.MESSAGE_CLIENTS,
      CERTIFICATES, SHA256_THUMBPRINTS, MARKED_FOR_DELETE);
}
