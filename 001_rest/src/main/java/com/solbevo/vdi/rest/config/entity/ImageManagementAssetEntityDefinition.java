/*
 * Maps an image management asset between its LDAP object and the REST-facing attributes. Template,
 * VM and snapshot identifiers are plain strings stored as they are. Status, clone type and image
 * type are stored as integers and exposed as enums through map transforms that the static block
 * fills. References to the virtual center, stream and version are stored as DNs and exposed as ids
 * through ObjectGuidAndDnTransform, and the object's GUID bytes become the string id. Two entity
 * definitions group these attributes: the read one includes the id and the write one does not.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.CloneType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.ImageType;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums.Status;

import java.util.Map;

public class ImageManagementAssetEntityDefinition {
   private ImageManagementAssetEntityDefinition() {
      // Throwing blocks instantiation even when the private constructor is reached through
      // reflection.
      throw new IllegalStateException("Entity definition class");
   }

   /*
    * Object Definitions, converts raw LDAP/DB types to better types, eg; convert MAP for storage in LDAP (such as info data)
    */
   private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * The raw objectGUID bytes are not listed in either entity themselves; they are reached only
    * through this string id, which appears in the read definition.
    */
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));

   public static final AttrDefn<String> INFO_TEMPLATE_MOID = new AttrDefn<>("vmTemplateId", "pae-VmTemplateMoid", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> INFO_TEMPLATE_PATH = new AttrDefn<>("$imaTemplatePath", "pae-VmTemplateName", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> INFO_VM_MOID       = new AttrDefn<>("baseVmId", "pae-ParentVmMoid", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> INFO_VM_PATH       = new AttrDefn<>("$imaVmPath", "pae-ParentVmPath", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> INFO_SNAPSHOT_MOID = new AttrDefn<>("baseSnapshotId", "pae-SnapshotMoid", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> INFO_SNAPSHOT_PATH = new AttrDefn<>("$imaSnapshotPath", "pae-SnapshotPath", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   
   /**
    * The fourth argument here is 2, the code the status map pairs with DELETED, whereas the string
    * attributes above pass null.
    */
   private static final AttrDefn<Integer> LDAP_STATUS = new AttrDefn<>("$imaStatus", "pae-ImageAssetState", LDAPAttrTransform.INT, 2, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Created empty; its enum-to-code pairs are added in the static block below, so this map holds
    * nothing until class initialization reaches that block.
    */
   private static final MapTransform<Status,Integer> LDAP_STATUS_TRANSFORM = new MapTransform<>(LDAP_STATUS);
   public static final AttrDefn<Status> INFO_STATUS = new AttrDefn<>("status", LDAP_STATUS_TRANSFORM);
   
   
   private static final AttrDefn<Integer> LDAP_CLONE_TYPE = new AttrDefn<>("$imaCloneType", "pae-ImageCloneType", LDAPAttrTransform.INT, 1, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final MapTransform<CloneType, Integer> LDAP_CLONE_TYPE_TRANSFORM = new MapTransform<>(LDAP_CLONE_TYPE);
   public static final AttrDefn<CloneType> INFO_CLONE_TYPE = new AttrDefn<>("cloneType", LDAP_CLONE_TYPE_TRANSFORM);
   
   private static final AttrDefn<Integer> LDAP_IMAGE_TYPE = new AttrDefn<>("$imaResourceType", "pae-ImageResourceType", LDAPAttrTransform.INT, 1, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final MapTransform<ImageType, Integer> LDAP_IMAGE_TYPE_TRANSFORM = new MapTransform<>(LDAP_IMAGE_TYPE);
   public static final AttrDefn<ImageType> INFO_IMAGE_TYPE = new AttrDefn<>("imageType", LDAP_IMAGE_TYPE_TRANSFORM);
   
   
   private static final AttrDefn<String> LDAP_VC_DN             = new AttrDefn<>("$vcDn", "pae-VCDN", LDAPAttrTransform.DN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * The vCenter reference is stored as a DN in pae-VCDN but exposed as vcenterId. The transform
    * is handed the virtual-center store, so the conversion works against objects of that store.
    * The stream and version references below follow the same pattern with their own stores.
    */
   public static final AttrDefn<String> VIRTUAL_CENTER_ID = new AttrDefn<>("vcenterId", new ObjectGuidAndDnTransform(LDAP_VC_DN, LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));
   
   private static final AttrDefn<String> IMAGE_MANAGEMENT_STREAM_DN  = new AttrDefn<>("$imStreamId", "pae-ImageStreamDN", LDAPAttrTransform.DN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> IMAGE_MANAGEMENT_STREAM_ID   = new AttrDefn<>("imStreamId", new ObjectGuidAndDnTransform(IMAGE_MANAGEMENT_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));
   
   private static final AttrDefn<String> IMAGE_MANAGEMENT_VERSION_DN = new AttrDefn<>("$imVersionId", "pae-ImageVersionDN", LDAPAttrTransform.DN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> IMAGE_MANAGEMENT_VERSION_ID  = new AttrDefn<>("imVersionId", new ObjectGuidAndDnTransform(IMAGE_MANAGEMENT_VERSION_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_VERSION));

   /**
    * A whole map of string pairs is kept in the one pae-NameValuePair attribute through the MAP
    * transform.
    */
   public static final AttrDefn<Map<String, String>> INFO_ADDL_DETAILS = new AttrDefn<>("additionalDetails", "pae-NameValuePair", LDAPAttrTransform.MAP, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   static {
      // Static initializers run in textual order, so these pairs are in place before the entity
      // definitions declared after this block are constructed. The codes belong to this asset map
      // only; for example, DISABLED is stored as 5 here but as 3 in the stream definition.
      LDAP_STATUS_TRANSFORM.add(Status.AVAILABLE, 1);
      LDAP_STATUS_TRANSFORM.add(Status.DELETED, 2);
      LDAP_STATUS_TRANSFORM.add(Status.DEPLOYING_VM, 3);
      LDAP_STATUS_TRANSFORM.add(Status.DEPLOYMENT_DONE, 4);
      LDAP_STATUS_TRANSFORM.add(Status.DISABLED, 5);
      LDAP_STATUS_TRANSFORM.add(Status.FAILED, 6);
      LDAP_STATUS_TRANSFORM.add(Status.REPLICATING, 7);
      LDAP_STATUS_TRANSFORM.add(Status.RETRY_PENDING, 8);
      LDAP_STATUS_TRANSFORM.add(Status.SPECIALIZING_VM, 9);
      
      // Clone type codes: a stored 2 reads back as INSTANT_CLONE, and writing FULL_CLONE stores 1,
      // the same value passed as this attribute's fourth argument.
      LDAP_CLONE_TYPE_TRANSFORM.add(CloneType.FULL_CLONE, 1);
      LDAP_CLONE_TYPE_TRANSFORM.add(CloneType.INSTANT_CLONE, 2);
      
      LDAP_IMAGE_TYPE_TRANSFORM.add(ImageType.RDSH_APPS, 1);
      LDAP_IMAGE_TYPE_TRANSFORM.add(ImageType.RDSH_DESKTOP, 2);
      LDAP_IMAGE_TYPE_TRANSFORM.add(ImageType.VDI_DESKTOP, 3);
   
   }

   /* Entity Definitions, used for read and write which allows slightly different data to be returned */
   public static final DALEntityDefinition IMA_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_ASSET,
         OBJECT_GUID,
         INFO_STATUS,
         INFO_CLONE_TYPE,
         INFO_IMAGE_TYPE,
         INFO_TEMPLATE_MOID,
         INFO_TEMPLATE_PATH,
         INFO_VM_MOID,
         INFO_VM_PATH,
         INFO_SNAPSHOT_MOID,
         INFO_SNAPSHOT_PATH,
         VIRTUAL_CENTER_ID,
         IMAGE_MANAGEMENT_STREAM_ID,
         IMAGE_MANAGEMENT_VERSION_ID,
         INFO_ADDL_DETAILS
         );
   
   /**
    * Same attributes as the read definition minus OBJECT_GUID, so the id derived from objectGUID
    * is part of reads only.
    */
   public static final DALEntityDefinition IMA_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_ASSET,
         INFO_STATUS,
         INFO_CLONE_TYPE,
         INFO_IMAGE_TYPE,
         INFO_TEMPLATE_MOID,
         INFO_TEMPLATE_PATH,
         INFO_VM_MOID,
         INFO_VM_PATH,
         INFO_SNAPSHOT_MOID,
         INFO_SNAPSHOT_PATH,
         VIRTUAL_CENTER_ID,
         IMAGE_MANAGEMENT_STREAM_ID,
         IMAGE_MANAGEMENT_VERSION_ID,
         INFO_ADDL_DETAILS
         );
}
