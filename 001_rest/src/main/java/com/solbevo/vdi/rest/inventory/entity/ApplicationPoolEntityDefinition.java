/*
 * Defines how an application pool is stored as an LDAP application object and how each attribute
 * is read, written or derived. Each AttrDefn constant either binds a name to a stored LDAP
 * attribute with a value transform and default, or builds its value from another AttrDefn through
 * a transform object. The DALEntityDefinition groups then choose which attributes a create,
 * update, full read or narrower operation on the application store works with. The nested
 * transforms turn stored string sets into file type data objects and back, and derive the source
 * enum from whether an app GUID is stored. Static fields start up in textual order, so a transform
 * must be built and filled before any definition that uses it.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrDefn.StoreAttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ShortcutLocationsSetTransform;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums.MultiSessionMode;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums.OtherFileType;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums.Source;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData.ApplicationFileTypeData;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holder for static attribute and entity definitions only; nothing here keeps per-instance state.
 */
public class ApplicationPoolEntityDefinition {

   private static final Logger LOGGER = Logger.getLogger(ApplicationPoolEntityDefinition.class);
   private static final String DELIMITER = "?";
   
   /**
    * Throwing here, not just making the constructor private, means even a reflective call cannot
    * produce an instance.
    */
   private ApplicationPoolEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(
         EntityDefinition.OBJECT_GUID_STORED));

   public static final AttrDefn<String> NAME = new AttrDefn<>("name", new StoreAttrDefn<?>[]{LDAPAttrDefn.CN_ATTR_DEFN});

   public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("displayName", "pae-DisplayName",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "description",
         LDAPAttrTransform.STRING, null);

   /**
    * Only the negated form is public. A stored pae-Disabled of false, which is also the default,
    * reads through ENABLED as true, and writing enabled=false stores true.
    */
   private static final AttrDefn<Boolean> STORED_DISABLED = new AttrDefn<>("$disabled", "pae-Disabled",
         LDAPAttrTransform.BOOLEAN, false);

   private static final NegateBooleanTransform NEGATE_DISABLED = new NegateBooleanTransform(STORED_DISABLED);

   public static final AttrDefn<Boolean> ENABLED = new AttrDefn<Boolean>("enabled", NEGATE_DISABLED);

   public static final AttrDefn<Integer> SOURCE_TYPE = new AttrDefn<>("$sourceType", "pae-SourceType",
         LDAPAttrTransform.INT, 0);

   /**
    * One stored DN in pae-Servers backs four derived attributes. FARM_ID and DESKTOP_POOL_ID
    * resolve it as an object GUID, and FARM_NAME and DESKTOP_POOL_NAME resolve it to a name, so
    * changing this attribute affects all four.
    */
   public static final AttrDefn<String> DESKTOP_FARM_DN = new AttrDefn<>("$desktopFarmDN",
         new StoreAttrDefn<?>[]{new LDAPAttrDefn<>("pae-Servers", LDAPAttrTransform.DN, null)});

   /**
    * Converts between the farm's object GUID and the DN held in DESKTOP_FARM_DN, using the farm
    * object store to resolve one from the other.
    */
   public static final AttrDefn<String> FARM_ID = new AttrDefn<>("$farmId",
         new ObjectGuidAndDnTransform(DESKTOP_FARM_DN, LocalLDAPObjectStoreFactories.FARM));
   
   public static final AttrDefn<String> DESKTOP_POOL_ID = new AttrDefn<>("$desktopPoolId",
         new DesktopPoolObjectGuidAndDnTransform(DESKTOP_FARM_DN));

   /**
    * The two name definitions pass the same DN and SOURCE_TYPE and differ only in the boolean flag
    * given to the transform.
    */
   public static final AttrDefn<String> FARM_NAME = new AttrDefn<>("$farmName",
         new ApplicationSourceNameTransform(DESKTOP_FARM_DN, SOURCE_TYPE, false));
   
   public static final AttrDefn<String> DESKTOP_POOL_NAME = new AttrDefn<>("$desktopPoolName",
         new ApplicationSourceNameTransform(DESKTOP_FARM_DN, SOURCE_TYPE, true));

   public static final AttrDefn<String> VERSION = new AttrDefn<>("version", "pae-Version", LDAPAttrTransform.STRING,
         null);

   public static final AttrDefn<String> PUBLISHER = new AttrDefn<>("publisher", "pae-Publisher",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> EXECUTABLE_PATH = new AttrDefn<>("executablePath",
         "pae-ApplicationExecutablePath", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> START_FOLDER = new AttrDefn<>("startFolder", "pae-ApplicationLaunchFolder",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> PARAMETERS = new AttrDefn<>("parameters", "pae-Params", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<Boolean> ENABLE_PRE_LAUNCH = new AttrDefn<>("enablePreLaunch", "pae-PreLaunchEnabled",
         LDAPAttrTransform.BOOLEAN, false);

   private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<>("$shortcutLocations",
         "pae-ShortcutLocation", LDAPAttrTransform.SET, null);

   /**
    * The stored value is a plain string set in pae-ShortcutLocation, and
    * ShortcutLocationsSetTransform maps it to and from the ShortcutLocations enum set exposed
    * here.
    */
   public static final AttrDefn<Set<ShortcutLocations>> SHORTCUT_LOCATIONS = new AttrDefn<>("shortcutLocations",
         new ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));

   public static final AttrDefn<Set<String>> CS_RESTRICTION_TAGS = new AttrDefn<>("csRestrictionTags",
         "pae-EntitlementsTagString", LDAPAttrTransform.SET, null);
   
   public static final AttrDefn<Boolean> ENABLE_CLIENT_RESTRICTIONS = new AttrDefn<>("enableClientRestrictions",
         "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, false);

   /**
    * The stored integer defaults to 0, which the mapping below reads as MultiSessionMode.DISABLED.
    */
   private static final AttrDefn<Integer> MULTISESSION_MODE_STORED = new AttrDefn<>("$multiSessionMode",
         "pae-MultiSessionMode", LDAPAttrTransform.INT, 0);

   // Has to be defined prior to be used as the other definition will use it in a constructor
   private static final MapTransform<MultiSessionMode, Integer> MULTISESSION_MODE_TRANSFORM =
         new MapTransform<>(MULTISESSION_MODE_STORED);
   
   static {
      // Static blocks and initializers run in textual order, so these four entries are registered
      // before MULTISESSION_MODE is built. A stored 2 reads as ENABLED_DEFAULT_ON, and writing
      // ENABLED_ENFORCED stores 3.
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.DISABLED, 0);
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.ENABLED_DEFAULT_OFF, 1);
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.ENABLED_DEFAULT_ON, 2);
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.ENABLED_ENFORCED, 3);
   }

   public static final AttrDefn<MultiSessionMode> MULTISESSION_MODE = new AttrDefn<>("multiSessionMode",
         MULTISESSION_MODE_TRANSFORM);

   public static final AttrDefn<Integer> MAX_MULTISESSIONS = new AttrDefn<>("maxMultiSessions", "pae-MaxMultiSessions",
         LDAPAttrTransform.INT, null);

   public static final AttrDefn<Set<String>> ANTIAFFINITY_PATTERNS = new AttrDefn<>("antiAffinityData.antiAffinityPatterns",
         "pae-AppAffinityPattern", LDAPAttrTransform.SET, null);

   public static final AttrDefn<Integer> ANTIAFFINITY_COUNT = new AttrDefn<>("antiAffinityData.antiAffinityCount",
         "pae-AppAffinityCount", LDAPAttrTransform.INT, null);

   public static final AttrDefn<Boolean> APP_LAUNCH_LIMIT_ENABLED = new AttrDefn<>("$appLaunchLimitEnabled",
         "pae-AppLaunchLimitEnabled", LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Boolean> MACHINE_SELECTION_ALLOWED = new AttrDefn<>("$allowUsersToChooseMachine",
         "pae-MachineSelectionAllowed", LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Integer> ISOLATED_SESSIONS = new AttrDefn<>("$isolatedSessions", "pae-IsolatedSessions",
         LDAPAttrTransform.INT, null);

   /**
    * Raw string form of the registered extensions. It is private, so callers only see it through
    * FILE_TYPES or UPDATE_FILE_TYPES.
    */
   private static final AttrDefn<Set<String>> FILE_TYPES_STORED = new AttrDefn<>("$fileTypesStored", new StoreAttrDefn<?>[]{
         new LDAPAttrDefn<>("pae-RegisteredExtensions", LDAPAttrTransform.SET, null)});

   public static final AttrDefn<Set<ApplicationFileTypeData>> FILE_TYPES = new AttrDefn<>("supportedFileTypesData.fileTypes",
         new FileTypeDataSetTransform(FILE_TYPES_STORED));

   /**
    * Same stored attribute and transform as FILE_TYPES, under a different name. The update entity
    * lists this one while create and read list FILE_TYPES, so both paths write the same
    * pae-RegisteredExtensions values.
    */
   public static final AttrDefn<Set<ApplicationFileTypeData>> UPDATE_FILE_TYPES = new AttrDefn<>(
         "$supportedFileTypesData.fileTypes", new FileTypeDataSetTransform(FILE_TYPES_STORED));

   /**
    * Defaults to true, unlike most boolean flags here, so an object without this attribute reads
    * as auto-update enabled.
    */
   public static final AttrDefn<Boolean> ENABLE_AUTO_UPDATE_FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.enableAutoUpdateFileTypes", "pae-RegisteredExtensionsAutoUpdate",
         LDAPAttrTransform.BOOLEAN, true);

   private static final AttrDefn<Set<String>> OTHER_FILE_TYPES_STORED = new AttrDefn<>("$otherFileTypesStored",
         new StoreAttrDefn<?>[]{new LDAPAttrDefn<>("pae-OtherFileType", LDAPAttrTransform.SET, null)});

   public static final AttrDefn<Set<ApplicationOtherFileTypeData>> OTHER_FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.otherFileTypes", new OtherFileTypeDataSetTransform(OTHER_FILE_TYPES_STORED));

   /**
    * Mirrors UPDATE_FILE_TYPES for other file types: same stored attribute and transform as
    * OTHER_FILE_TYPES, used by the update entity under its own name.
    */
   public static final AttrDefn<Set<ApplicationOtherFileTypeData>> UPDATE_OTHER_FILE_TYPES = new AttrDefn<>(
         "$supportedFileTypesData.otherFileTypes", new OtherFileTypeDataSetTransform(OTHER_FILE_TYPES_STORED));

   public static final AttrDefn<Boolean> ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES = new AttrDefn<>(
         "supportedFileTypesData.enableAutoUpdateOtherFileTypes", "pae-OtherFileTypeAutoUpdate",
         LDAPAttrTransform.BOOLEAN, true);
   
   public static final AttrDefn<Set<String>> ICON_DNS = new AttrDefn<>("$iconDNs", "pae-IconDN", LDAPAttrTransform.DN_SET, null);
   
   /**
    * Resolves each DN in ICON_DNS to the object GUID of an entry in the application icon store.
    */
   public static final AttrDefn<Set<String>> ICON_IDS = new AttrDefn<>("$iconIds", new ObjectGuidSetTransform(ICON_DNS, LocalLDAPObjectStoreFactories.APPLICATION_ICON));

   public static final AttrDefn<Boolean> CLOUD_BROKERED = new AttrDefn<>("$cloudBrokered", "pae-CloudBrokered",
         LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Boolean> CLOUD_MANAGED = new AttrDefn<>("$cloudManaged", "pae-CloudManaged",
         LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<Boolean> CLOUD_ASSIGNED = new AttrDefn<>("$cloudAssigned", "pae-CloudAssigned",
         LDAPAttrTransform.BOOLEAN, false);

   public static final AttrDefn<String> APP_SHORTCUT_ID = new AttrDefn<>("$avmShortcutId", "pae-AppShortcutId",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> AVM_APP_GUID =
         new AttrDefn<>("$avApplicationPackageGuid", "pae-AVMAppGUID", LDAPAttrTransform.STRING, null);

   /**
    * Read-only and derived only from AVM_APP_GUID, so it cannot be written through any entity.
    */
   public static final AttrDefn<Source> SOURCE =
         new AttrDefn<>("$source", new ApplicationSourceTransform(AVM_APP_GUID));
   
   /**
    * Create writes FARM_ID and DESKTOP_POOL_ID rather than the raw DESKTOP_FARM_DN, so a caller
    * supplies a GUID and the transforms turn it into the stored DN. OBJECT_GUID is absent because
    * the store assigns it.
    */
   public static final DALEntityDefinition APPLICATION_POOL_CREATE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{NAME, DISPLAY_NAME, DESCRIPTION, ENABLED,
               InventoryEntityDefinition.FOLDER_DN, SOURCE_TYPE, DESKTOP_POOL_ID, FARM_ID, VERSION, PUBLISHER,
               EXECUTABLE_PATH, START_FOLDER, PARAMETERS, ENABLE_PRE_LAUNCH, InventoryEntityDefinition.CATEGORY_FOLDER,
               SHORTCUT_LOCATIONS, CS_RESTRICTION_TAGS, ENABLE_CLIENT_RESTRICTIONS, MULTISESSION_MODE,
               MAX_MULTISESSIONS, ANTIAFFINITY_PATTERNS, ANTIAFFINITY_COUNT, FILE_TYPES, ENABLE_AUTO_UPDATE_FILE_TYPES,
               OTHER_FILE_TYPES, ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES, CLOUD_BROKERED, CLOUD_MANAGED, CLOUD_ASSIGNED,
               APP_SHORTCUT_ID, AVM_APP_GUID, APP_LAUNCH_LIMIT_ENABLED, MACHINE_SELECTION_ALLOWED,
               InventoryEntityDefinition.ALLOWED_ACCESS_PATH, InventoryEntityDefinition.REQUIRE_STRONG_AUTH,
               ISOLATED_SESSIONS});

   /**
    * NAME, FOLDER_DN, SOURCE_TYPE, the farm and pool ids and AVM_APP_GUID are left out, so an
    * update through this definition leaves them unchanged. File types go through the UPDATE_
    * variants.
    */
   public static final DALEntityDefinition APPLICATION_POOL_UPDATE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{DISPLAY_NAME, DESCRIPTION, ENABLED, VERSION,
               PUBLISHER, EXECUTABLE_PATH, START_FOLDER, PARAMETERS, ENABLE_PRE_LAUNCH,
               InventoryEntityDefinition.CATEGORY_FOLDER, SHORTCUT_LOCATIONS, CS_RESTRICTION_TAGS,
               ENABLE_CLIENT_RESTRICTIONS, MULTISESSION_MODE, MAX_MULTISESSIONS, ANTIAFFINITY_PATTERNS,
               ANTIAFFINITY_COUNT, UPDATE_FILE_TYPES, ENABLE_AUTO_UPDATE_FILE_TYPES, UPDATE_OTHER_FILE_TYPES,
               ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES, CLOUD_BROKERED, CLOUD_MANAGED, CLOUD_ASSIGNED, APP_SHORTCUT_ID,
               APP_LAUNCH_LIMIT_ENABLED, MACHINE_SELECTION_ALLOWED, InventoryEntityDefinition.ALLOWED_ACCESS_PATH,
               InventoryEntityDefinition.REQUIRE_STRONG_AUTH, ISOLATED_SESSIONS});

   /**
    * Read lists the raw DESKTOP_FARM_DN plus the derived FARM_NAME and DESKTOP_POOL_NAME instead
    * of the id attributes. It also adds OBJECT_GUID, ICON_DNS, LAUNCH_ID and the derived SOURCE,
    * none of which create or update write.
    */
   public static final DALEntityDefinition APPLICATION_POOL_READ_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{OBJECT_GUID, NAME, DISPLAY_NAME, DESCRIPTION, 
         ENABLED, InventoryEntityDefinition.FOLDER_DN, SOURCE_TYPE, DESKTOP_FARM_DN, VERSION, PUBLISHER, 
         EXECUTABLE_PATH, START_FOLDER, PARAMETERS, ENABLE_PRE_LAUNCH, InventoryEntityDefinition.CATEGORY_FOLDER, 
         SHORTCUT_LOCATIONS, CS_RESTRICTION_TAGS, ENABLE_CLIENT_RESTRICTIONS, MULTISESSION_MODE, 
         MAX_MULTISESSIONS, ANTIAFFINITY_PATTERNS, ANTIAFFINITY_COUNT, FILE_TYPES, ENABLE_AUTO_UPDATE_FILE_TYPES,
         OTHER_FILE_TYPES, ENABLE_AUTO_UPDATE_OTHER_FILE_TYPES, ICON_DNS, CLOUD_BROKERED, CLOUD_MANAGED, 
         CLOUD_ASSIGNED, APP_SHORTCUT_ID, APP_LAUNCH_LIMIT_ENABLED, MACHINE_SELECTION_ALLOWED, AVM_APP_GUID, 
         InventoryEntityDefinition.ALLOWED_ACCESS_PATH, InventoryEntityDefinition.REQUIRE_STRONG_AUTH,
         InventoryEntityDefinition.LAUNCH_ID, SOURCE, ISOLATED_SESSIONS, FARM_NAME, DESKTOP_POOL_NAME});

   public static final DALEntityDefinition APPLICATION_ICON_DNS_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{ICON_DNS});

   /**
    * Narrow definition that touches only the cloud managed and cloud assigned flags, leaving every
    * other attribute alone.
    */
   public static final DALEntityDefinition APPLICATION_POOL_UPDATE_CLOUD_STATES_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{CLOUD_MANAGED, CLOUD_ASSIGNED});

   /**
    * Stored in the LDAP member attribute through a SID change-tracking set, so the value is a
    * ChangeTrackingSet of SID strings rather than a plain set.
    */
   public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<>("MEMBER_DNS",
         new StoreAttrDefn<?>[]{new LDAPAttrDefn<>("member", LDAPAttrTransform.SID_CHANGE_TRACKING_SET, null)});

   /**
    * Pairs the member SIDs with the identifying fields of the application, for reading and
    * changing who is entitled to it.
    */
   public static final DALEntityDefinition LOCAL_APPLICATION_ENTITLEMENT_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{OBJECT_GUID, MEMBER_SIDS, NAME, DISPLAY_NAME,
               InventoryEntityDefinition.FOLDER_DN});

   /**
    * Writes only the farm link and folder. As with create, the farm is given as a GUID and FARM_ID
    * turns it into the stored DN.
    */
   public static final DALEntityDefinition APPLICATION_POOL_FARM_UPDATE_ENTITY = new DALEntityDefinition(
	         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{FARM_ID, InventoryEntityDefinition.FOLDER_DN});

   /**
    * Covers the fields touched when an application moves to another farm: its identity, source
    * type, executable path and app GUID, alongside the new FARM_ID.
    */
   public static final DALEntityDefinition APPLICATION_POOL_FARM_MIGRATE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{DISPLAY_NAME, SOURCE_TYPE, FARM_ID, 
        	 NAME, EXECUTABLE_PATH, AVM_APP_GUID});

   public static final DALEntityDefinition APPLICATION_POOL_NAME_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{NAME});
   
   public static final DALEntityDefinition APPLICATION_CATEGORY_FOLDER_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.APPLICATION, new AttrDefn<?>[]{InventoryEntityDefinition.CATEGORY_FOLDER});
   
   /**
    * Each stored extension string is either a bare type or type and description joined by "/", and
    * this transform converts between that form and ApplicationFileTypeData.
    */
   private static class FileTypeDataSetTransform
         extends AbstractSingleAttrTransform<Set<ApplicationFileTypeData>, Set<String>> {

      public FileTypeDataSetTransform(AttrDefn<Set<String>> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Set<ApplicationFileTypeData> get(Set<String> storedValue) {
         // An absent stored attribute reads as null rather than an empty set.
         if (storedValue == null) {
            return null;
         }

         final Set<ApplicationFileTypeData> retVal = new HashSet<>(storedValue.size());
         for (String value : storedValue) {
            ApplicationFileTypeData fileTypeData = new ApplicationFileTypeData();
            // The limit of 2 splits only at the first slash, so a description that contains "/"
            // stays whole. For example "x/a/b" gives type "x" and description "a/b".
            String[] split = value.split("/", 2);

            if (split.length > 1) {
               fileTypeData.setType(split[0]);
               // A trailing slash, as in ".log/", yields a type of ".log" with the description
               // left unset instead of set to an empty string.
               if (!RestStringUtils.isBlank(split[1])) {
                  fileTypeData.setDescription(split[1]);
               }
            } else {
               // With no slash at all the whole string becomes the type.
               fileTypeData.setType(value);
            }

            retVal.add(fileTypeData);
         }
         return retVal;
      }

      @Override
      protected Set<String> update(Set<ApplicationFileTypeData> newValue, Set<String> storedValue) {
         // A null new value yields null. The existing stored value is never read, so the result
         // fully replaces the stored set rather than merging into it.
         if (newValue == null) {
            return null;
         }

         // The case-insensitive TreeSet keeps entries in sorted order and collapses entries that
         // differ only in case. Adding ".TXT" after ".txt" keeps only ".txt".
         Set<String> retVal = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
         for (ApplicationFileTypeData value : newValue) {
            if (value == null) {
               continue;
            }
            // A blank description writes the bare type, so ".txt" with description " " is stored
            // as ".txt" and reads back with no description.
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
    * Stores other file types as "type?name" or "type?name?description" strings and converts them
    * to and from ApplicationOtherFileTypeData.
    */
   private static class OtherFileTypeDataSetTransform
         extends AbstractSingleAttrTransform<Set<ApplicationOtherFileTypeData>, Set<String>> {

      public OtherFileTypeDataSetTransform(AttrDefn<Set<String>> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Set<ApplicationOtherFileTypeData> get(Set<String> storedValue) {
         if (storedValue == null) {
            return null;
         }

         final Set<ApplicationOtherFileTypeData> retVal = new HashSet<>(storedValue.size());
         for (String value : storedValue) {
            ApplicationOtherFileTypeData otherFileTypeData = new ApplicationOtherFileTypeData();
            // The "?" is escaped because split takes a regular expression. The limit of 3 keeps
            // any further "?" inside the description, so "T?N?d?e" gives description "d?e".
            String[] split = value.split("\\?", 3);

            // If we have three items in the array then there is Name and Description in the string. If there are two
            // items in the array then description is null/blank and there is no such entry in the string.
            if (split.length == 3) {
               otherFileTypeData.setType(OtherFileType.getValueOf(split[0]));
               otherFileTypeData.setName(split[1]);
               otherFileTypeData.setDescription(split[2]);
            } else if (split.length == 2) {
               otherFileTypeData.setType(OtherFileType.getValueOf(split[0]));
               otherFileTypeData.setName(split[1]);
            } else {
               // A string without any "?" has no name, so it is logged at debug level and dropped
               // instead of failing the whole read.
               LOGGER.debug("Invalid other file data in LDAP: " + value);
               continue;
            }
            retVal.add(otherFileTypeData);
         }
         return retVal;
      }

      @Override
      protected Set<String> update(Set<ApplicationOtherFileTypeData> newValue, Set<String> storedValue) {
         // As with file types, a null new value yields null and storedValue is ignored, so the
         // written set replaces the old one outright.
         if (newValue == null) {
            return null;
         }

         Set<String> retVal = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
         for (ApplicationOtherFileTypeData value : newValue) {
            if (value == null) {
               continue;
            }
            // Entries missing a type or having a blank name are logged and left out of the written
            // set, so they disappear from storage rather than causing an error.
            if (value.getType() == null || RestStringUtils.isBlank(value.getName())) {
               LOGGER.debug("Invalid TYPE or NAME for OtherFileType Data");
            } else if (RestStringUtils.isBlank(value.getDescription())) {
               // The type is written in its string form, which get later parses back with
               // OtherFileType.getValueOf. The case-insensitive TreeSet merges entries whose whole
               // joined string differs only in case.
               retVal.add(value.getType() + "?" + value.getName());
            } else {
               retVal.add(value.getType() + "?" + value.getName() + "?" + value.getDescription());

            }

         }
         return retVal;
      }
   }

   /**
    * Read-only transform that derives Source from AVM_APP_GUID. The base class offers no update
    * path, so SOURCE is never written.
    */
   static class ApplicationSourceTransform extends AbstractReadOnlySingleAttrTransform<Source, String> {

      public ApplicationSourceTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      public Source get(String storedValue) {
         // Only presence matters: any non-null stored GUID gives APP_VOLUMES, and an absent one
         // gives NATIVE_APPS.
         if (storedValue != null) {
            return Source.APP_VOLUMES;
         }
         return Source.NATIVE_APPS;
      }
   }
}
