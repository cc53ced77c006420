/*
 * Maps an image management stream between its LDAP object and the REST-facing attributes. Name,
 * description, publisher and the details map are stored as they are. The operating system goes
 * through a custom transform that converts between the enum and its LDAP string. Status and source
 * are integer codes exposed as enums through maps filled in the static block. The read definition
 * adds the GUID-derived id, which the write definition leaves out.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamEnums.Source;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamEnums.Status;

import java.util.Map;

public class ImageManagementStreamEntityDefinition {
   private ImageManagementStreamEntityDefinition() {
      // Throwing blocks instantiation even when the private constructor is reached through
      // reflection.
      throw new IllegalStateException("Entity definition class");
   }

   /*
    * Object Definitions, converts raw LDAP/DB types to better types, eg; convert MAP for storage in LDAP (such as info data)
    */
   private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));
   
   public static final AttrDefn<String>                      INFO_NAME        = new AttrDefn<>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String>                      INFO_DESCRIPTION = new AttrDefn<>("description", "description", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String>                      INFO_OS_STORED   = new AttrDefn<>("$operatingSystem", "pae-ImageStreamOS", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Unlike the map-based transforms, this one delegates the conversion to the enum: reads go
    * through getVMOSFromLdapValue and writes through getLdapValue.
    */
   public static final AttrTransform<OperatingSystemEnums.VMOperatingSystem>           OS_TRANSFORM     = new AbstractSingleAttrTransform<VMOperatingSystem, String>(INFO_OS_STORED) {
   
         @Override
         protected VMOperatingSystem get(String storedValue) {
            // Whatever the enum lookup returns for the stored string is passed through unchanged.
            return VMOperatingSystem.getVMOSFromLdapValue(storedValue);
         }
   
         @Override
         protected String update(VMOperatingSystem os, String storedValue) {
            if (os != null) {
               return os.getLdapValue();
            }
            
            // A null operating system yields a null stored string rather than an error.
            return null;
         }
   };
   public static final AttrDefn<VMOperatingSystem>                  INFO_OS          = new AttrDefn<>("operatingSystem", OS_TRANSFORM);

   /**
    * The fourth argument is 2, which the status map below pairs with DELETED.
    */
   private static final AttrDefn<Integer>                    LDAP_STATUS      =  new AttrDefn<>("$imsStatus", "pae-ImageStreamStatus", LDAPAttrTransform.INT, 2, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final MapTransform<Status,Integer>         LDAP_STATUS_TRANSFORM = new MapTransform<>(LDAP_STATUS);
   public static final AttrDefn<Status>                      INFO_STATUS      = new AttrDefn<>("status", LDAP_STATUS_TRANSFORM);
   
   public static final AttrDefn<String>                      INFO_PUBLISHER   =  new AttrDefn<>("publisher", "pae-ImageStreamPublisher", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   
   /**
    * The fourth argument is 2, which the source map below pairs with UPLOADED.
    */
   private static final AttrDefn<Integer>                    LDAP_SOURCE      =  new AttrDefn<>("$imsSource", "pae-ImageStreamSourceType", LDAPAttrTransform.INT, 2, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final MapTransform<Source,Integer>         LDAP_SOURCE_TRANSFORM = new MapTransform<>(LDAP_SOURCE);
   public static final AttrDefn<Source>                      INFO_SOURCE      = new AttrDefn<>("source", LDAP_SOURCE_TRANSFORM);
   
   
   static {
      // These codes are specific to streams. AVAILABLE and DELETED match the asset map's 1 and 2,
      // but from DISABLED on the numbering differs, so a stored 5 means IN_PROGRESS here and
      // DISABLED for an asset.
      LDAP_STATUS_TRANSFORM.add(Status.AVAILABLE, 1);
      LDAP_STATUS_TRANSFORM.add(Status.DELETED, 2);
      LDAP_STATUS_TRANSFORM.add(Status.DISABLED, 3);
      LDAP_STATUS_TRANSFORM.add(Status.FAILED, 4);
      LDAP_STATUS_TRANSFORM.add(Status.IN_PROGRESS, 5);
      LDAP_STATUS_TRANSFORM.add(Status.PARTIALLY_AVAILABLE, 6);
      LDAP_STATUS_TRANSFORM.add(Status.PENDING, 7);
      
      
      // Source codes: for example, a stored 3 reads back as COPIED_FROM_STREAM, and writing
      // COPIED_FROM_VERSION stores 4.
      LDAP_SOURCE_TRANSFORM.add(Source.MARKET_PLACE, 1);
      LDAP_SOURCE_TRANSFORM.add(Source.UPLOADED, 2);
      LDAP_SOURCE_TRANSFORM.add(Source.COPIED_FROM_STREAM, 3);
      LDAP_SOURCE_TRANSFORM.add(Source.COPIED_FROM_VERSION, 4);   
   
   
   }

   /**
    * Declared after the static block; that block touches only the status and source maps, so this
    * field's position does not change what it holds.
    */
   public static final AttrDefn<Map<String, String>>         INFO_ADDL_DETAILS = new AttrDefn<>("additionalDetails", "pae-NameValuePair", LDAPAttrTransform.MAP, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /* Entity Definitions, used for read and write which allows slightly different data to be returned */
   public static final DALEntityDefinition IMS_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM,
         OBJECT_GUID,
         INFO_NAME,
         INFO_DESCRIPTION,
         INFO_OS,
         INFO_STATUS,
         INFO_PUBLISHER,
         INFO_SOURCE,
         INFO_ADDL_DETAILS
         );

   /**
    * Same attributes as the read definition minus OBJECT_GUID, so the GUID-derived id is part of
    * reads only.
    */
   public static final DALEntityDefinition IMS_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM,
         INFO_NAME,
         INFO_DESCRIPTION,
         INFO_OS,
         INFO_STATUS,
         INFO_PUBLISHER,
         INFO_SOURCE,
         INFO_ADDL_DETAILS
         );
}
