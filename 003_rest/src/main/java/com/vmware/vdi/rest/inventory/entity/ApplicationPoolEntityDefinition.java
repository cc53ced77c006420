/*
 * Declares the attribute definitions that map application-pool fields exposed by the REST layer
 * onto stored LDAP attributes, and groups them into entity definitions for the APPLICATION object
 * store: one each for create, update and read, plus narrower ones for icons, entitlements, farm
 * moves, names and category folders. Most fields bind one stored attribute with a value transform
 * and default, while derived fields wrap a private stored definition through another transform.
 * The two nested transforms turn stored sets of delimited strings into file-type data objects on
 * get, and format such objects back into strings on update. Static initializers run in textual
 * order, so each stored definition and the multi-session mapping are filled before the definitions
 * built on them.
 */
package com.vmware.vdi.rest.inventory.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrTransform;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.AbstractSingleAttrTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.NegateBooleanTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectGuidSetTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.vmware.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Defines the attributes pertaining to Application Pool entity.
 */
public class ApplicationPoolEntityDefinition {

   /**
    * Throws rather than staying empty, so even a reflective call to this private constructor
    * fails; the class only holds static definitions.
    */
   private ApplicationPoolEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   /**
    * Used only by OtherFileTypeDataSetTransform, to report entries it skips at debug level.
    */
   private static final Logger LOGGER = Logger.getLogger(ApplicationPoolEntityDefinition.class);

   /**
    * The string used to delimit the fields in the other supported file types
    * stored in AD.
    */
   private static final String DELIMITER = "?";

   /**
    * Exposed as "id" and derived from the shared stored GUID definition; only the read and
    * entitlement entities include it.
    */
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
         (AttrTransform) new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
   /**
    * Built on the common CN attribute definition; the create and read entities include it, but the
    * update entity does not, so a pool's name is not written through an update.
    */
   public static final AttrDefn<String> NAME = new AttrDefn<>("name",
         new AttrDefn.StoreAttrDefn[] { LDAPAttrDefn.CN_ATTR_DEFN });
   public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("displayName", "pae-DisplayName",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "description",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Private stored flag with default FALSE; entity lists carry ENABLED, which wraps it through
    * NEGATE_DISABLED, instead of this definition.
    */
   private static final AttrDefn<Boolean> STORED_DISABLED = new AttrDefn<>("$disabled", "pae-Disabled",
         LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final NegateBooleanTransform NEGATE_DISABLED = new NegateBooleanTransform(STORED_DISABLED);
   public static final AttrDefn<Boolean> ENABLED = new AttrDefn<>("enabled", (AttrTransform) NEGATE_DISABLED);
   public static final AttrDefn<Integer> SOURCE_TYPE = new AttrDefn<>("$sourceType", "pae-SourceType",
         LDAPAttrTransform.INT, Integer.valueOf(0), new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Holds the single DN stored in pae-Servers; FARM_ID and DESKTOP_POOL_ID both wrap it, so both
    * resolve to this same stored attribute, and the read entity returns the raw DN rather than
    * either ID.
    */
   public static final AttrDefn<String> DESKTOP_FARM_DN = new AttrDefn<>("$desktopFarmDN",
         new AttrDefn.StoreAttrDefn[] { new LDAPAttrDefn("pae-Servers", LDAPAttrTransform.DN, null,
               new LDAPAttrDefn.LDAPAttrProperty[0]) });

   /**
    * Resolved against the FARM object store factory; besides create,
    * APPLICATION_POOL_FARM_UPDATE_ENTITY is the only entity that writes it.
    */
   public static final AttrDefn<String> FARM_ID = new AttrDefn<>("$farmId",
         (AttrTransform) new ObjectGuidAndDnTransform(DESKTOP_FARM_DN, LocalLDAPObjectStoreFactories.FARM));
   public static final AttrDefn<String> DESKTOP_POOL_ID = new AttrDefn<>("$desktopPoolId",
         new DesktopPoolObjectGuidAndDnTransform(DESKTOP_FARM_DN));
   public static final AttrDefn<String> VERSION = new AttrDefn<>("version", "pae-Version",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> PUBLISHER = new AttrDefn<>("publisher", "pae-Publisher",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> EXECUTABLE_PATH = new AttrDefn<>("executablePath",
         "pae-ApplicationExecutablePath", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> START_FOLDER = new AttrDefn<>("startFolder",
         "pae-ApplicationLaunchFolder", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> PARAMETERS = new AttrDefn<>("parameters", "pae-Params",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Boolean> ENABLE_PRE_LAUNCH = new AttrDefn<>("enablePreLaunch",
         "pae-PreLaunchEnabled", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<>("$shortcutLocations",
         "pae-ShortcutLocation", LDAPAttrTransform.SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Wraps the private stored string set through the shared shortcut-location transform, so
    * callers work with enum values instead of raw strings.
    */
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS = new AttrDefn<>(
         "shortcutLocations", new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));
   public static final AttrDefn<Set<String>> CS_RESTRICTION_TAGS = new AttrDefn<>("csRestrictionTags",
         "pae-EntitlementsTagString", LDAPAttrTransform.SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Boolean> ENABLE_CLIENT_RESTRICTIONS = new AttrDefn<>("enableClientRestrictions",
         "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
   private static final AttrDefn<Integer> MULTISESSION_MODE_STORED = new AttrDefn<>("$multiSessionMode",
         "pae-MultiSessionMode", LDAPAttrTransform.INT, Integer.valueOf(0), new LDAPAttrDefn.LDAPAttrProperty[0]);
   /**
    * Maps each MultiSessionMode constant to the integer stored in pae-MultiSessionMode;
    * MULTISESSION_MODE below is built on this instance, so it must be filled first.
    */
   private static final MapTransform<ApplicationPoolEnums.MultiSessionMode, Integer> MULTISESSION_MODE_TRANSFORM = new MapTransform<>(
         MULTISESSION_MODE_STORED);
   static {
      // DISABLED maps to 0, which is also the stored default, so a missing attribute reads as
      // DISABLED; the other modes take 1, 2 and 3 in the order listed.
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.DISABLED, Integer.valueOf(0));
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.ENABLED_DEFAULT_OFF, Integer.valueOf(1));
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.ENABLED_DEFAULT_ON, Integer.valueOf(2));
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.ENABLED_ENFORCED, Integer.valueOf(3));
   }
   public static final AttrDefn<ApplicationPoolEnums.MultiSessionMode> MULTISESSION_MODE = new AttrDefn<>(
         "multiSessionMode", MULTISESSION_MODE_TRANSFORM);
   public static final AttrDefn<Integer> MAX_MULTISESSIONS = new AttrDefn<>("maxMultiSessions",
         "pae-MaxMultiSessions", LDAPAttrTransform.INT, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Set<String>> ANTIAFFINITY_PATTERNS = new AttrDefn<>(
         "antiAffinityData.antiAffinityPatterns", "pae-AppAffinityPattern", LDAPAttrTransform.SET, null,
         new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Integer> ANTIAFFINITY_COUNT = new AttrDefn<>("antiAffinityData.antiAffinityCount",
         "pae-AppAffinityCount", LDAPAttrTransform.INT, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Boolean> APP_LAUNCH_LIMIT_ENABLED = new AttrDefn<>("$appLaunchLimitEnabled",
         "pae-AppLaunchLimitEnabled", LDAPAttrTransform.BOOLEAN, Boolean.FALSE,
         new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Boolean> MACHINE_SELECTION_ALLOWED = new AttrDefn<>("$allowUsersToChooseMachine",
         "pae-MachineSelectionAllowed", LDAPAttrTransform.BOOLEAN, Boolean.FALSE,
         new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Private stored set of registered extensions; FILE_TYPES and UPDATE_FILE_TYPES each wrap it
    * with their own FileTypeDataSetTransform instance.
    */
   private static final AttrDefn<Set<String>> FILE_TYPES_STORED = new AttrDefn<>("$fileTypesStored",
         new AttrDefn.StoreAttrDefn[] { new LDAPAttrDefn("pae-RegisteredExtensions", LDAPAttrTransform.SET, null,
               new LDAPAttrDefn.LDAPAttrProperty[0]) });

   // File types data
   public static final AttrDefn<Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData>> FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.fileTypes", new FileTypeDataSetTransform(FILE_TYPES_STORED));

   /**
    * Same stored attribute and transform as FILE_TYPES under a different name; the update entity
    * lists this definition, while create and read list FILE_TYPES.
    */
   public static final AttrDefn<Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData>> UPDATE_FILE_TYPES = new AttrDefn<>(
         "$supportedFileTypesData.fileTypes", new FileTypeDataSetTransform(FILE_TYPES_STORED));

   /**
    * Unlike most other boolean fields here, this defaults to TRUE when the stored attribute is
    * absent; the other-file-type auto-update flag below does too.
    */
   public static final AttrDefn<Boolean> ENABLE_AUTO_UPDATE_FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.enableAutoUpdateFileTypes", "pae-RegisteredExtensionsAutoUpdate",
         LDAPAttrTransform.BOOLEAN, Boolean.TRUE, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Private stored set whose entries use the "?" delimited format parsed and written by
    * OtherFileTypeDataSetTransform.
    */
   private static final AttrDefn<Set<String>> OTHER_FILE_TYPES_STORED = new AttrDefn<>("$otherFileTypesStored",
         new AttrDefn.StoreAttrDefn[] { new LDAPAttrDefn("pae-OtherFileType", LDAPAttrTransform.SET, null,
               new LDAPAttrDefn.LDAPAttrProperty[0]) });

   public static final AttrDefn<Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData>> OTHER_FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.otherFileTypes", new OtherFileTypeDataSetTransform(OTHER_FILE_TYPES_STORED));

   /**
    * Mirrors UPDATE_FILE_TYPES: same stored attribute as OTHER_FILE_TYPES, listed by the update
    * entity instead.
    */
   public static final AttrDefn<Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData>> UPDATE_OTHER_FILE_TYPES = new AttrDefn<>(
         "$supportedFileTypesData.otherFileTypes", new OtherFileTypeDataSetTransform(OTHER_FILE_TYPES_STORED));

   public static final AttrDefn<Boolean> ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.enableAutoUpdateOtherFileTypes", "pae-OtherFileTypeAutoUpdate",
         LDAPAttrTransform.BOOLEAN, Boolean.TRUE, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Read as a DN set; ICON_IDS derives object GUIDs from these DNs through the APPLICATION_ICON
    * store factory, but entity lists include only the DN form.
    */
   public static final AttrDefn<Set<String>> ICON_DNS = new AttrDefn<>("$iconDNs", "pae-IconDN",
         LDAPAttrTransform.DN_SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<Set<String>> ICON_IDS = new AttrDefn<>("$iconIds",
         (AttrTransform) new ObjectGuidSetTransform(ICON_DNS, LocalLDAPObjectStoreFactories.APPLICATION_ICON));

   public static final AttrDefn<Boolean> CLOUD_BROKERED = new AttrDefn<>("$cloudBrokered", "pae-CloudBrokered",
         LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
   public static final AttrDefn<String> APP_SHORTCUT_ID = new AttrDefn<>("$avmShortcutId", "pae-AppShortcutId",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Included in the create and read entities but not in the update entity.
    */
   public static final AttrDefn<String> AVM_APP_GUID = new AttrDefn<>("$avApplicationPackageGuid", "pae-AVMAppGUID",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   // For create:
   public static final DALEntityDefinition APPLICATION_POOL_CREATE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION,
         new AttrDefn<?>[] { NAME, DISPLAY_NAME, DESCRIPTION, ENABLED, InventoryEntityDefinition.FOLDER_DN, SOURCE_TYPE,
               DESKTOP_POOL_ID, FARM_ID, VERSION, PUBLISHER, EXECUTABLE_PATH, START_FOLDER, PARAMETERS,
               ENABLE_PRE_LAUNCH, InventoryEntityDefinition.CATEGORY_FOLDER, SHORTCUT_LOCATIONS,
               CS_RESTRICTION_TAGS, ENABLE_CLIENT_RESTRICTIONS, MULTISESSION_MODE, MAX_MULTISESSIONS,
               ANTIAFFINITY_PATTERNS, ANTIAFFINITY_COUNT, FILE_TYPES, ENABLE_AUTO_UPDATE_FILE_TYPES, OTHER_FILE_TYPES,
               ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES, CLOUD_BROKERED, APP_SHORTCUT_ID, AVM_APP_GUID,
               APP_LAUNCH_LIMIT_ENABLED, MACHINE_SELECTION_ALLOWED });
   /**
    * Omits NAME, the folder DN, SOURCE_TYPE, FARM_ID, DESKTOP_POOL_ID and AVM_APP_GUID, so none of
    * those are written through this definition; file types go through the UPDATE_ variants.
    */
   public static final DALEntityDefinition APPLICATION_POOL_UPDATE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[] { DISPLAY_NAME, DESCRIPTION, ENABLED, VERSION,
               PUBLISHER, EXECUTABLE_PATH, START_FOLDER, PARAMETERS, ENABLE_PRE_LAUNCH,
               InventoryEntityDefinition.CATEGORY_FOLDER, SHORTCUT_LOCATIONS, CS_RESTRICTION_TAGS,
               ENABLE_CLIENT_RESTRICTIONS, MULTISESSION_MODE, MAX_MULTISESSIONS, ANTIAFFINITY_PATTERNS,
               ANTIAFFINITY_COUNT, UPDATE_FILE_TYPES, ENABLE_AUTO_UPDATE_FILE_TYPES, UPDATE_OTHER_FILE_TYPES,
               ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES, CLOUD_BROKERED, APP_SHORTCUT_ID, APP_LAUNCH_LIMIT_ENABLED,
               MACHINE_SELECTION_ALLOWED });
   /**
    * Adds OBJECT_GUID, DESKTOP_FARM_DN and ICON_DNS to the create fields and leaves out FARM_ID
    * and DESKTOP_POOL_ID.
    */
   public static final DALEntityDefinition APPLICATION_POOL_READ_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION,
         new AttrDefn<?>[] { OBJECT_GUID, NAME, DISPLAY_NAME, DESCRIPTION, ENABLED, InventoryEntityDefinition.FOLDER_DN,
               SOURCE_TYPE, DESKTOP_FARM_DN, VERSION, PUBLISHER, EXECUTABLE_PATH, START_FOLDER, PARAMETERS,
               ENABLE_PRE_LAUNCH, InventoryEntityDefinition.CATEGORY_FOLDER, SHORTCUT_LOCATIONS, CS_RESTRICTION_TAGS,
               ENABLE_CLIENT_RESTRICTIONS, MULTISESSION_MODE, MAX_MULTISESSIONS, ANTIAFFINITY_PATTERNS,
               ANTIAFFINITY_COUNT, FILE_TYPES, ENABLE_AUTO_UPDATE_FILE_TYPES, OTHER_FILE_TYPES,
               ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES, ICON_DNS, CLOUD_BROKERED, APP_SHORTCUT_ID, APP_LAUNCH_LIMIT_ENABLED,
               MACHINE_SELECTION_ALLOWED, AVM_APP_GUID });

   /**
    * Narrow definition that reads or writes only the icon DN set of an application.
    */
   public static final DALEntityDefinition APPLICATION_ICON_DNS_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[] { ICON_DNS });

   /**
    * Local Application Pool Entitlement
    */
   public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<>("MEMBER_DNS",
         new AttrDefn.StoreAttrDefn[] { new LDAPAttrDefn("member", LDAPAttrTransform.SID_CHANGE_TRACKING_SET, null,
               new LDAPAttrDefn.LDAPAttrProperty[0]) });

   /**
    * Pairs the member SID set with identifying fields (GUID, names, folder DN) so entitlement
    * changes can be tied to a specific application.
    */
   public static final DALEntityDefinition LOCAL_APPLICATION_ENTITLEMENT_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION,
         new AttrDefn<?>[] { OBJECT_GUID, MEMBER_SIDS, NAME, DISPLAY_NAME, InventoryEntityDefinition.FOLDER_DN });

   /**
    * Writes only the farm reference and folder DN.
    */
   public static final DALEntityDefinition APPLICATION_POOL_FARM_UPDATE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[] { FARM_ID, InventoryEntityDefinition.FOLDER_DN });
   public static final DALEntityDefinition APPLICATION_POOL_NAME_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[] { NAME });
   public static final DALEntityDefinition APPLICATION_CATEGORY_FOLDER_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[] { InventoryEntityDefinition.CATEGORY_FOLDER });

   /**
    * Converts between file-type data objects and stored strings of the form "type" or
    * "type/description".
    */
   private static class FileTypeDataSetTransform
         extends AbstractSingleAttrTransform<Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData>, Set<String>> {

      public FileTypeDataSetTransform(AttrDefn<Set<String>> storedAttr) {
         super(storedAttr);
      }

      /**
       * A null stored set yields null rather than an empty set; each string becomes one data
       * object, in a HashSet sized to the input.
       */
      @Override
      protected Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> get(Set<String> storedValue) {
         if (storedValue == null) {
            return null;
         }
         Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> retVal = new HashSet<>(storedValue.size());
         for (String value : storedValue) {
            ApplicationSupportedFileTypesData.ApplicationFileTypeData fileTypeData = new ApplicationSupportedFileTypesData.ApplicationFileTypeData();
            // Limit 2 splits only at the first slash, so "txt/Text file/v2" gives type "txt" and
            // description "Text file/v2"; for "txt/" the second part is empty and no description
            // is set.
            String[] split = value.split("/", 2);
            if (split.length > 1) {
               fileTypeData.setType(split[0]);
               if (!RestStringUtils.isBlank(split[1])) {
                  fileTypeData.setDescription(split[1]);
               }
            } else {
               // A string without a slash is taken whole as the type, with no description.
               fileTypeData.setType(value);
            }
            retVal.add(fileTypeData);
         }
         return retVal;
      }

      /**
       * The stored value is ignored: the result is rebuilt from newValue alone, and a null
       * newValue yields null.
       */
      @Override
      protected Set<String> update(Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> newValue, Set<String> storedValue) {
         if (newValue == null) {
            return null;
         }
         // Case-insensitive ordering means entries that differ only in case, such as "TXT" and
         // "txt", collapse to whichever is added first, and the result is kept sorted.
         Set<String> retVal = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
         for (ApplicationSupportedFileTypesData.ApplicationFileTypeData value : newValue) {
            if (value == null) {
               continue;
            }
            // A blank description stores the type alone, matching the no-slash branch of get.
            if (RestStringUtils.isBlank(value.getDescription())) {
               retVal.add(value.getType());
            } else {
               retVal.add(value.getType() + "/" + value.getDescription());
            }
         }
         return retVal;
      }

   }

   /**
    * Converts between other-file-type data objects and stored strings of the form "type?name" or
    * "type?name?description".
    */
   private static class OtherFileTypeDataSetTransform extends
   AbstractSingleAttrTransform<Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData>, Set<String>> {

      public OtherFileTypeDataSetTransform(AttrDefn<Set<String>> storedAttr) {
         super(storedAttr);
      }

      /**
       * A null stored set yields null; entries without any delimiter are logged and dropped
       * instead of failing the whole read.
       */
      @Override
      protected Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> get(Set<String> storedValue) {
         if (storedValue == null) {
            return null;
         }
         Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> retVal = new HashSet<>(storedValue.size());
         for (String value : storedValue) {
            ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData otherFileTypeData = new ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData();
            // The backslash escapes "?", which split would otherwise read as a regex quantifier;
            // limit 3 keeps any further "?" inside the description, so "A?b?c?d" gives description
            // "c?d".
            String[] split = value.split("\\" + DELIMITER, 3);
            if (split.length == 3) {
               // Both valid shapes convert the leading field through OtherFileType.getValueOf; the
               // two-field shape leaves the description unset.
               otherFileTypeData.setType(ApplicationPoolEnums.OtherFileType.getValueOf(split[0]));
               otherFileTypeData.setName(split[1]);
               otherFileTypeData.setDescription(split[2]);
            } else if (split.length == 2) {
               otherFileTypeData.setType(ApplicationPoolEnums.OtherFileType.getValueOf(split[0]));
               otherFileTypeData.setName(split[1]);
            } else {
               LOGGER.debug("Invalid other file data in LDAP: " + value);
               continue;
            }
            retVal.add(otherFileTypeData);
         }
         return retVal;
      }

      /**
       * Rebuilds the stored set from newValue alone, ignoring the stored value; null input yields
       * null and null elements are skipped.
       */
      @Override
      protected Set<String> update(Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> newValue, Set<String> storedValue) {
         if (newValue == null) {
            return null;
         }
         // As with file types, the case-insensitive TreeSet merges entries whose full strings
         // differ only in case and keeps the result sorted.
         Set<String> retVal = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
         for (ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData value : newValue) {
            if (value == null) {
               continue;
            }
            /*
             * Type and name are required: the type is the leading field of the
             * stored entry and the name follows it.
             */
            if (value.getType() == null || RestStringUtils.isBlank(value.getName())) {
               // Entries lacking a type or name are logged and skipped rather than rejected, so
               // the rest of the set is still written.
               LOGGER.debug("Invalid TYPE or NAME for OtherFileType Data");
               continue;
            }
            // A blank description writes the two-field form, which get reads back through its
            // length-2 branch without a description.
            if (RestStringUtils.isBlank(value.getDescription())) {
               retVal.add(value.getType() + DELIMITER + value.getName());
            } else {
               retVal.add(value.getType() + DELIMITER + value.getName() + DELIMITER + value.getDescription());
            }
         }
         return retVal;
      }
   }

}
