/*
 * Declares how three allow/deny policy switches and one hardware-acceleration setting are kept in
 * the policies LDAP store and exposed as entity attributes. Each switch pairs a stored integer
 * attribute with a public enum attribute built over a map transform from createTrivalueTransform.
 * All four public attributes are gathered into GLOBAL_POLICIES_ENTITY. The acceleration setting is
 * kept as a raw string with no enum conversion.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.rest.common.model.PolicyEnums.PoliciesOptions;

/**
 * Attribute definitions / converters for global policies
 *
 */
public class GlobalPoliciesEntityDefinition {
   /**
    * Private, so the class is used only through its static definitions.
    */
   private GlobalPoliciesEntityDefinition() {
   }

   /* Allow Multimedia Redirection */
   private static final AttrDefn<Integer> ALLOW_MMR_STORED = new AttrDefn<>("allowMultimediaRedirectionStored", "pae-AllowMMR", LDAPAttrTransform.INT, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Each call creates a new map bound to its own stored attribute, so the three switches never
    * share a mapping table.
    */
   private static final MapTransform<PoliciesOptions,Integer> ALLOW_MMR_TRANSFORM = createTrivalueTransform(ALLOW_MMR_STORED);
   public static final AttrDefn<PoliciesOptions> ALLOW_MMR = new AttrDefn<>("allowMultimediaRedirection", ALLOW_MMR_TRANSFORM);
   
   
   /* Allow USB Access */
   private static final AttrDefn<Integer> ALLOW_USB_ACCESS_STORED     = new AttrDefn<>("allowUsbAccessStored", "pae-AllowUSBAccess", LDAPAttrTransform.INT, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final MapTransform<PoliciesOptions,Integer> ALLOW_USB_ACCESS_TRANSFORM    = createTrivalueTransform(ALLOW_USB_ACCESS_STORED);
   public static final  AttrDefn<PoliciesOptions> ALLOW_USB_ACCESS     = new AttrDefn<>("allowUsbAccess", ALLOW_USB_ACCESS_TRANSFORM);
   
   /* Allow Remote Mode */
   private static final AttrDefn<Integer> ALLOW_REMOTE_MODE_STORED    = new AttrDefn<>("allowRemoteModeStored", "pae-OnlineUsageAllowed", LDAPAttrTransform.INT, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final MapTransform<PoliciesOptions,Integer> ALLOW_REMOTE_MODE_TRANSFORM   = createTrivalueTransform(ALLOW_REMOTE_MODE_STORED);
   public static final AttrDefn<PoliciesOptions> ALLOW_REMOTE_MODE    = new AttrDefn<>("allowRemoteMode", ALLOW_REMOTE_MODE_TRANSFORM);
   
   /* PCoIP Acceleration */
   public static final AttrDefn<String> PCOIP_HARDWARE_ACCELERATION_STORED = new AttrDefn<>("$pcoipHardwareAccelerationPriority", "pae-HostCardAcceleration", LDAPAttrTransform.STRING, "", new LDAPAttrDefn.LDAPAttrProperty[0]);
   
   
   
   
   /* Entity definition */
   public static final DALEntityDefinition GLOBAL_POLICIES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VDM_POLICIES, ALLOW_MMR, ALLOW_USB_ACCESS, ALLOW_REMOTE_MODE, PCOIP_HARDWARE_ACCELERATION_STORED);
   
   /**
    * Builds the three-way mapping used by every switch. For example, a request setting
    * allowUsbAccess to DENY is stored as 0 in pae-AllowUSBAccess, ALLOW as 1, and INHERIT as a
    * null stored value. It can sit below the fields that call it because methods are not bound by
    * field initialization order.
    */
   private static MapTransform<PoliciesOptions,Integer> createTrivalueTransform(AttrDefn<Integer> storedAttrDefn) {
      MapTransform<PoliciesOptions,Integer> mapTransform = new MapTransform<>(storedAttrDefn);
      
      mapTransform.add(PoliciesOptions.ALLOW, 1);
      mapTransform.add(PoliciesOptions.DENY, 0);
      mapTransform.add(PoliciesOptions.INHERIT, null);
      
      return mapTransform;
   }
}
