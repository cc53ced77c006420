package com.solbevo.vdi.rest.external.entity;

import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.IfThenElseTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.StringIsEmptyTransform;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * The Class FSPEntityDefinition.
 */
public final class FSPEntityDefinition {

   /**
    * Attribute definition for the Foreign Security Principal's Security Identifier (SID), read from the 'cn' attribute.
    */
   public static final AttrDefn<String> ATTR_LDAP_SID = new AttrDefn<>("id", LDAPAttrDefn.CN_ATTR_DEFN);

   /**
    * The desc attribute for the FSP user.
    */
   public static final AttrDefn<Map<String, String>> ATTR_LDAP_DESC =
      new AttrDefn<>("$ATTR_LDAP_DESC", new LDAPAttrDefn("description", LDAPAttrTransform.MAP, null));

   /**
    * One shared factory is passed to every description map lookup below, so all of them read the
    * same parsed description map.
    */
   private static MapEntryTransform.Factory<Map<String, String>> emptyMapFactory = MapEntryTransform.getMapFactory();

   /**
    * The constant DESC_GROUP.
    */
   public static final AttrDefn<String> DESC_GROUP =
      new AttrDefn<>("$group", new MapEntryTransform(ATTR_LDAP_DESC, "GROUP", null, emptyMapFactory));
   /**
    * The constant DESC_USER.
    */
   public static final AttrDefn<String> DESC_USER =
      new AttrDefn<>("$user", new MapEntryTransform(ATTR_LDAP_DESC, "USER", null, emptyMapFactory));

   /**
    * The constant DESC_IS_GROUP.
    */
   public static final AttrDefn<Boolean> DESC_IS_GROUP =
      new AttrDefn<>("group", new StringIsEmptyTransform(DESC_USER));

   /**
    * The constant DESC_DOMAIN.
    */
   public static final AttrDefn<String> DESC_DOMAIN =
      new AttrDefn<>("domain", new MapEntryTransform(ATTR_LDAP_DESC, "DOMAIN", null, emptyMapFactory));

   /**
    * The constant DESC_DN.
    */
   public static final AttrDefn<String> DESC_DN =
      new AttrDefn<>("distinguishedName", new MapEntryTransform(ATTR_LDAP_DESC, "DISTINGUISHEDNAME", null, emptyMapFactory));

   /**
    * The constant DESC_OBJECT_GUID.
    */
   public static final AttrDefn<String> DESC_OBJECT_GUID =
      new AttrDefn<>("guid", new MapEntryTransform(ATTR_LDAP_DESC, "OBJECTGUID", null, emptyMapFactory));

   private static final String OPEN_CURLY_BRACE = "{";

   /**
    * The constant DESC_FORMATTED_OBJECT_GUID.
    */
   public static final AttrDefn<String> DESC_FORMATTED_OBJECT_GUID =
      new AttrDefn<>("$formattedGuid", new AbstractReadOnlySingleAttrTransform<String, String>(DESC_OBJECT_GUID) {
      @Override
      protected String get(String objectGUID) {
         // A missing GUID stays null rather than being converted.
         if (objectGUID == null) {
            return null;
         } else if (objectGUID.startsWith(OPEN_CURLY_BRACE)){
            // A GUID that begins with an opening brace is taken to be already in braced text form
            // and is converted by the form-based routine; any other value goes to the hex
            // converter.
            return Utility.convertGuidToRFC4122Form(objectGUID);
         } else {
            return Utility.convertHexGuidToRFC4122Format(objectGUID);
         }
      }
   });

   /**
    * The constant DESC_NAME.
    */
   public static final AttrDefn<String> DESC_NAME =
      new AttrDefn<>("name", new MapEntryTransform(ATTR_LDAP_DESC, "CN", null, emptyMapFactory));

   /**
    * The constant DESC_FIRST_NAME.
    */
   public static final AttrDefn<String> DESC_FIRST_NAME =
      new AttrDefn<>("firstName", new MapEntryTransform(ATTR_LDAP_DESC, "GIVENNAME", null, emptyMapFactory));

   /**
    * The constant DESC_LAST_NAME.
    */
   public static final AttrDefn<String> DESC_LAST_NAME =
      new AttrDefn<>("lastName", new MapEntryTransform(ATTR_LDAP_DESC, "SN", null, emptyMapFactory));

   /**
    * The constant DESC_DISPLAY_NAME.
    */
   public static final AttrDefn<String> DESC_DISPLAY_NAME =
      new AttrDefn<>("displayName", new MapEntryTransform(ATTR_LDAP_DESC, "DISPLAYNAME", null, emptyMapFactory));

   /**
    * The constant DESC_LOGIN_NAME.
    */
   public static final AttrDefn<String> DESC_LOGIN_NAME =
      new AttrDefn<>("loginName", new IfThenElseTransform(DESC_IS_GROUP, DESC_GROUP, DESC_USER));

   /**
    * The constant DESC_EMAIL.
    */
   public static final AttrDefn<String> DESC_EMAIL =
      new AttrDefn<>("email", new MapEntryTransform(ATTR_LDAP_DESC, "EMAIL", null, emptyMapFactory));

   /**
    * The constant DESC_UPN.
    */
   public static final AttrDefn<String> DESC_UPN =
      new AttrDefn<>("userPrincipalName", new MapEntryTransform(ATTR_LDAP_DESC, "USERPRINCIPALNAME", null, emptyMapFactory));

   /**
    * The constant DESC_IS_KIOSK_USER. Kiosk users are identified by the prefix of their login name.
    */
   public static final AttrDefn<Boolean> DESC_IS_KIOSK_USER =
      new AttrDefn<>("kioskUser", new AbstractReadOnlySingleAttrTransform<Boolean, String>(DESC_LOGIN_NAME) {
         @Override
         protected Boolean get(String input) {
            // A null login name is never treated as a kiosk user.
            if (input != null) {
               String lowercaseString = input.toLowerCase();

               // The prefix test is case-insensitive because the name is lowercased first, so
               // "CM-Desk" and "Custom-x" both count as kiosk users.
               if (lowercaseString.startsWith("cm-") || lowercaseString.startsWith("custom-")) {
                  return true;
               }
            }

            return false;
         }
      });

   /**
    * The constant DESC_LONG_DISPLAY_NAME.
    */
   public static final AttrDefn<String> DESC_LONG_DISPLAY_NAME =
      new AttrDefn<>("longDisplayName", new AbstractReadOnlyMultiAttrTransform<String>(DESC_IS_GROUP, DESC_NAME, DESC_DOMAIN, DESC_LOGIN_NAME) {
         @Override
         public String get(DALObjectStore.DALPartialObject partialObject) {
            return getLongDisplayName(partialObject.get(DESC_IS_GROUP), partialObject.get(DESC_NAME), partialObject.get(DESC_DOMAIN),
                  partialObject.get(DESC_LOGIN_NAME));
         }
   });


   /** The constant userAttrDefns. */
   private static final Collection<AttrDefn<?>> userAttrDefns = new HashSet<>();

   /** The constant LOCAL_FSP_ENTITY_DEF. */
   public static final DALEntityDefinition LOCAL_FSP_ENTITY_DEF;

   /** The constant GLOBAL_FSP_ENTITY_DEF. */
   public static final DALEntityDefinition GLOBAL_FSP_ENTITY_DEF;

   // Static initializer
   static {
      // The raw description map is registered along with the attributes derived from it.
      userAttrDefns.add(ATTR_LDAP_DESC);

      userAttrDefns.add(ATTR_LDAP_SID);
      userAttrDefns.add(DESC_IS_GROUP);
      userAttrDefns.add(DESC_DISPLAY_NAME);
      userAttrDefns.add(DESC_LOGIN_NAME);
      userAttrDefns.add(DESC_LONG_DISPLAY_NAME);
      userAttrDefns.add(DESC_IS_KIOSK_USER);
      userAttrDefns.add(DESC_GROUP);
      userAttrDefns.add(DESC_USER);
      userAttrDefns.add(DESC_DOMAIN);
      userAttrDefns.add(DESC_NAME);
      userAttrDefns.add(DESC_FIRST_NAME);
      userAttrDefns.add(DESC_LAST_NAME);
      // DESC_DISPLAY_NAME was already added above; the set keeps only one copy, so this repeat has
      // no effect.
      userAttrDefns.add(DESC_DISPLAY_NAME);
      userAttrDefns.add(DESC_EMAIL);
      userAttrDefns.add(DESC_UPN);
      userAttrDefns.add(DESC_DN);
      userAttrDefns.add(DESC_OBJECT_GUID);
      userAttrDefns.add(DESC_FORMATTED_OBJECT_GUID);

      // The local and global definitions share one attribute collection, so any change to it
      // reaches both.
      LOCAL_FSP_ENTITY_DEF = new DALEntityDefinition(LocalLDAPObjectStoreFactories.FOREIGN_SECURITY_PRINCIPAL, userAttrDefns);
      GLOBAL_FSP_ENTITY_DEF = new DALEntityDefinition(GlobalLDAPObjectStoreFactories.FOREIGN_SECURITY_PRINCIPAL, userAttrDefns);
   }

   /**
    * Instantiates a new FSP entity definition.
    */
   private FSPEntityDefinition() {

      // Throwing here keeps even reflective construction from producing an instance; the class
      // only carries static definitions.
      throw new IllegalStateException("Entity Definition class.");
   }

   /**
    * Get the "long" name for the specified attributes. This will return a string in one of several formats used to
    * identify the entity.
    *
    * @param isGroup    true if this is a group, false otherwise.
    * @param cn         The 'cn' attribute value.
    * @param domain     The domain.
    * @param loginName  The login name of this entity.
    * @return a string representing the 'long' name of this object.
    */
   public static String getLongDisplayName(boolean isGroup, String cn, String domain, String loginName) {
      StringBuilder sb = new StringBuilder();
      // Groups render as cn/domain, for example "Admins/CORP".
      if (isGroup) {
         sb.append(cn).append('/').append(domain);
      } else if (cn == null){
         sb.append(domain);
      } else {
         // Users render as login@domain (cn), for example "jdoe@CORP (John Doe)". A null part is
         // appended as the text "null".
         sb.append(loginName).append('@').append(domain).append(" (").append(cn).append(')');
      }
      return sb.toString();
   }

}
