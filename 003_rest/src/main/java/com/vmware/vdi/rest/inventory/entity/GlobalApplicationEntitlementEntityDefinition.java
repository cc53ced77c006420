/*
 * Declares the attribute mappings and entity definitions through which the REST layer reads and
 * writes global application entitlement records in the LDAP-backed data layer. Each AttrDefn pairs
 * a REST field name with either an LDAP attribute plus a value transform, or with a transform
 * built over another AttrDefn. In this way stored integers, DNs and strings surface as enums, ids
 * and booleans. Static blocks then group these definitions into DALEntityDefinition sets for
 * summary and detail reads, creation, update, application data and category folder access, all
 * bound to the GLOBAL_APPLICATION_ENTITLEMENT store factory. Java runs the field initializers and
 * static blocks in textual order, so every definition must be declared above the block that
 * collects it.
 */
package com.vmware.vdi.rest.inventory.entity;

import static com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories.APPLICATION_ICONS;
import static com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn.LDAPAttrProperty;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.NegateBooleanTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectGuidSetTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.transforms.DisplayNameTransform;
import com.vmware.vdi.rest.inventory.entity.CommonAttrTransforms.ShortcutLocationsSetTransform;
import com.vmware.vdi.rest.inventory.entity.GlobalEntitlementTransforms.AppPoolDisplayProtocolsTransform;
import com.vmware.vdi.rest.inventory.entity.GlobalEntitlementTransforms.ScopeTransform;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums.DisplayProtocol;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums.MultiSessionMode;
import com.vmware.vdi.rest.inventory.model.GlobalEntitlementEnums;
import com.vmware.vdi.rest.inventory.model.GlobalEntitlementEnums.GlobalSessionDistributionPolicy;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds constants only: every member is static and the constructor is private.
 */
public class GlobalApplicationEntitlementEntityDefinition {

   /**
    * Default stored value for both the visibility and placement policy strings, which
    * ScopeTransform later converts to a Scope.
    */
   private static final String DEAFULT_SCOPE = "ANY";

   /**
    * Shared by SHORTCUT_LOCATIONS, SHORTCUT_LOCATIONS_STORED and SHORTCUT_LOCATIONS_ENUM_SET. All
    * three therefore carry one field name over the same pae-ShortcutLocation attribute, read as a
    * list, a set and an enum set.
    */
   private static final String SHORTCUT_LOCATIONS_ATTR_NAME = "$shortcutLocations";

   /**
    * Throws instead of returning, so the class cannot be instantiated even through reflection that
    * bypasses the private modifier.
    */
   private GlobalApplicationEntitlementEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }


   /* **** Core attribute definitions **** */
   /**
    * Base Global Application Entitlement attributes.
    */
   public final static AttrDefn<String> NAME =
      new AttrDefn<String>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null);

   /**
    * Raw alternate name; together with NAME it feeds DisplayNameTransform, which derives the
    * public displayName from the two.
    */
   public final static AttrDefn<String> DISPLAY_NAME_STORED =
      new AttrDefn<String>("$displayName", "pae-AlternateName", LDAPAttrTransform.STRING, null);
   /**
    * Has no LDAP attribute of its own; its value comes from NAME and DISPLAY_NAME_STORED, so both
    * must be initialized above this line.
    */
   public final static AttrDefn<String> DISPLAY_NAME =
   new AttrDefn<String>("displayName", new DisplayNameTransform(NAME, DISPLAY_NAME_STORED));

   public final static AttrDefn<String> DESCRIPTION =
         new AttrDefn<String>("description", "description", LDAPAttrTransform.STRING, null);

   /**
    * Stored flag in inverted form; the public view is ENABLED below.
    */
   public final static AttrDefn<Boolean> DISABLED =
         new AttrDefn<Boolean>("$disabled", "pae-Disabled", LDAPAttrTransform.BOOLEAN, false);
   /**
    * NegateBooleanTransform flips the stored flag, so a stored pae-Disabled of true appears as
    * enabled false, and the reverse.
    */
   public final static AttrDefn<Boolean> ENABLED =
         new AttrDefn<Boolean>("enabled", new NegateBooleanTransform(DISABLED));

   /**
    * Visibility policy kept as a plain string, with DEAFULT_SCOPE as its default.
    */
   public final static AttrDefn<String> VISIBILITYPOLICY_STORED =
         new AttrDefn<String>("$scope", "pae-VisibilityPolicy", LDAPAttrTransform.STRING, DEAFULT_SCOPE);

   /**
    * Exposes the stored visibility policy string as a Scope enum through ScopeTransform.
    */
   public final static AttrDefn<GlobalEntitlementEnums.Scope> SCOPE =
         new AttrDefn<GlobalEntitlementEnums.Scope>("scope", new ScopeTransform(VISIBILITYPOLICY_STORED));

   /**
    * Placement policy stored as a string, with the same default as the visibility policy.
    */
   public final static AttrDefn<String> PLACEMENTPOLICY_STORED =
         new AttrDefn<String>("$placementpolicy", "pae-PlacementPolicy",
               LDAPAttrTransform.STRING, DEAFULT_SCOPE);

   /**
    * Converts the stored placement policy with the same ScopeTransform type as SCOPE, and carries
    * the same field name as the stored definition it wraps.
    */
   public final static AttrDefn<GlobalEntitlementEnums.Scope> PLACEMENT_POLICY =
         new AttrDefn<GlobalEntitlementEnums.Scope>("$placementpolicy",
               new ScopeTransform(PLACEMENTPOLICY_STORED));

   public final static AttrDefn<Boolean> USE_HOMESITE =
         new AttrDefn<Boolean>("useHomeSite", "pae-FromHome",
               LDAPAttrTransform.BOOLEAN, null);

   public final static AttrDefn<Boolean> REQUIRE_HOMESITE =
         new AttrDefn<Boolean>("requireHomeSite", "pae-RequireHomeSite",
               LDAPAttrTransform.BOOLEAN, null);

   public final static AttrDefn<Boolean> MULTIPLE_SESSION_AUTO_CLEAN =
      new AttrDefn<Boolean>("multipleSessionAutoClean", "pae-MultipleSessionAutoClean",
            LDAPAttrTransform.BOOLEAN, null);

   /**
    * Built from DisplayProtocol.values(), so it holds the name() of every DisplayProtocol constant
    * in declaration order. A constant added to the enum widens this default list without any
    * change here.
    */
   private final static List<String> DEFAULT_PROTOCOL_LEVELS =
         Arrays.stream(DisplayProtocol.values()).map(Enum::name).collect(Collectors.toList());

   /**
    * Supported protocols as stored: a list of strings, defaulting to every protocol name.
    */
   public final static AttrDefn<List<String>> ATTR_LDAP_PROTOCOLS_STORED =
         new AttrDefn<List<String>>("$supportedDisplayProtocols", "pae-ServerProtocolLevel",
               LDAPAttrTransform.LIST, DEFAULT_PROTOCOL_LEVELS);

   /**
    * Converts the stored string list into DisplayProtocol values through
    * AppPoolDisplayProtocolsTransform.
    */
   public final static AttrDefn<List<DisplayProtocol>> SUPPORTED_PROTOCOLS =
         new AttrDefn<List<DisplayProtocol>>("supportedDisplayProtocols",
               new AppPoolDisplayProtocolsTransform(ATTR_LDAP_PROTOCOLS_STORED));

   /**
    * Default protocol stored as one string, defaulting to the toString() of the PCOIP constant.
    */
   public final static AttrDefn<String> ATTR_LDAP_DEFAULT_PROTOCOL_STORED =
      new AttrDefn<String>("$defaultDisplayProtocol", "pae-ServerProtocolDefault",
            LDAPAttrTransform.STRING, DisplayProtocol.PCOIP.toString());

   /**
    * Pairs each DisplayProtocol with its stored string. Only the pairs added in the static block
    * below exist, so a protocol added to the enum has no entry here until one is added.
    */
   private final static MapTransform<DisplayProtocol, String> DEFAULT_PROTOCOL_TRANSFORM =
         new MapTransform<DisplayProtocol, String>(ATTR_LDAP_DEFAULT_PROTOCOL_STORED);

   static {
      // Runs during class initialization right after the transform is created, so both pairs are
      // present before any caller can reach DEFAULT_PROTOCOL.
      DEFAULT_PROTOCOL_TRANSFORM.add(DisplayProtocol.PCOIP, "PCOIP");
      DEFAULT_PROTOCOL_TRANSFORM.add(DisplayProtocol.BLAST, "BLAST");
   }

   /**
    * Public default protocol enum, backed by the shared DEFAULT_PROTOCOL_TRANSFORM instance and
    * therefore by its two pairs.
    */
   public final static AttrDefn<DisplayProtocol> DEFAULT_PROTOCOL =
         new AttrDefn<DisplayProtocol>("defaultDisplayProtocol", DEFAULT_PROTOCOL_TRANSFORM);

   public final static AttrDefn<Boolean> PROTOCOL_OVERRIDE_ALLOWED =
      new AttrDefn<Boolean>("allowUsersToChooseProtocol", "pae-ServerProtocolAllowOverride",
            LDAPAttrTransform.BOOLEAN, true);

   public final static AttrDefn<List<String>> CS_RESTRICTION_TAGS =
      new AttrDefn<List<String>>("csRestrictionTags", "pae-EntitlementsTagString",
            LDAPAttrTransform.LIST, null);

   public final static AttrDefn<Boolean> CLIENT_RESTRICTIONS =
      new AttrDefn<Boolean>("enableClientRestrictions", "pae-ClientRestrictions",
            LDAPAttrTransform.BOOLEAN, false);

   /**
    * List form of the shortcut locations; the summary and detail definitions use it alongside the
    * enum set form.
    */
   public final static AttrDefn<List<String>> SHORTCUT_LOCATIONS =
      new AttrDefn<List<String>>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation",
            LDAPAttrTransform.LIST, null);

   /**
    * Private set view of the same LDAP attribute, serving only as the source for the two enum set
    * definitions below.
    */
   private final static AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED =
      new AttrDefn<Set<String>>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation",
            LDAPAttrTransform.SET, null);

   /**
    * Reads the stored set into ShortcutLocations values through ShortcutLocationsSetTransform,
    * under the shared $shortcutLocations name.
    */
   public final static AttrDefn<Set<ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET =
         new AttrDefn<Set<ShortcutLocations>>(SHORTCUT_LOCATIONS_ATTR_NAME,
               new ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));

   /**
    * Uses the same transform and source as SHORTCUT_LOCATIONS_ENUM_SET but the field name
    * shortcutLocationsV2. The create and update sets list this one, while the read sets list the
    * other.
    */
   public final static AttrDefn<Set<ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_V2 =
         new AttrDefn<Set<ShortcutLocations>>("shortcutLocationsV2",
                 new ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));

   /**
    * DN of the backup entitlement, read with the DN transform.
    */
   public final static AttrDefn<String> ATTR_LDAP_BACKUP_GAE_DN =
      new AttrDefn<String>("$backupGaeDN",
            new LDAPAttrDefn("pae-BackupGlobalEntitlementDN", LDAPAttrTransform.DN, null));

   /**
    * Turns the backup DN into an object GUID string through ObjectGuidAndDnTransform, which
    * receives the GLOBAL_APPLICATION_ENTITLEMENT factory together with the DN; the backup is thus
    * exposed by id, the way OBJECT_GUID exposes this entry.
    */
   public final static AttrDefn<String> BACKUP_ID =
         new AttrDefn<String>("backupGaeId",
               new ObjectGuidAndDnTransform(ATTR_LDAP_BACKUP_GAE_DN, GLOBAL_APPLICATION_ENTITLEMENT));

   /**
    * Public id field, derived from the shared OBJECT_GUID_STORED definition in EntityDefinition
    * rather than from an attribute declared here.
    */
   public final static AttrDefn<String> OBJECT_GUID =
         new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

   public final static AttrDefn<Boolean> PRE_LAUNCH_ENABLED =
         new AttrDefn<Boolean>("enablePreLaunch", "pae-PreLaunchEnabled", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Multi-session mode as a stored integer, default 0.
    */
   public static final AttrDefn<Integer> MULTISESSION_MODE_STORED =
      new AttrDefn<Integer>("$multiSessionMode", "pae-MultiSessionMode", LDAPAttrTransform.INT, 0);

   /**
    * Public and mutable; maps each MultiSessionMode to its stored integer, and is filled in the
    * block below.
    */
   public static final MapTransform<MultiSessionMode, Integer> MULTISESSION_MODE_TRANSFORM =
         new MapTransform<MultiSessionMode, Integer>(MULTISESSION_MODE_STORED);
   static {
      // Codes 0 to 3 in this order: a stored 2 pairs with ENABLED_DEFAULT_ON, and the stored
      // default 0 pairs with DISABLED. Changing a number here changes how values already in the
      // directory are read.
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.DISABLED, 0);
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.ENABLED_DEFAULT_OFF, 1);
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.ENABLED_DEFAULT_ON, 2);
      MULTISESSION_MODE_TRANSFORM.add(MultiSessionMode.ENABLED_ENFORCED, 3);
   }

   /**
    * Public enum view of the multi-session mode, through the transform above.
    */
   public static final AttrDefn<MultiSessionMode> MULTI_SESSION_MODE =
      new AttrDefn<MultiSessionMode>("multiSessionMode", MULTISESSION_MODE_TRANSFORM);

   /**
    * View of pae-IconDN as a DN set, marked with LDAPAttrProperty.READONLY; ICON_IDS is built over
    * this form.
    */
   public final static AttrDefn<Set<String>> ATTR_ICON_DNS_RO =
      new AttrDefn<Set<String>>("$iconDNs", "pae-IconDN", LDAPAttrTransform.DN_SET, null,
            LDAPAttrProperty.READONLY);

   /**
    * Same name and LDAP attribute as ATTR_ICON_DNS_RO but without the read-only property; the
    * detail and application data sets include this form.
    */
   public final static AttrDefn<Set<String>> ATTR_ICON_DNS =
      new AttrDefn<Set<String>>("$iconDNs", "pae-IconDN", LDAPAttrTransform.DN_SET, null);

   /**
    * Maps each icon DN in the read-only set to an object GUID through ObjectGuidSetTransform,
    * using the APPLICATION_ICONS store factory.
    */
   public final static AttrDefn<Set<String>> ICON_IDS =
         new AttrDefn<Set<String>>("applicationIconIds",
               new ObjectGuidSetTransform(ATTR_ICON_DNS_RO, APPLICATION_ICONS));

   /**
    * The dotted $applicationData prefix groups the executable path, publisher and version under
    * one parent field name.
    */
   public final static AttrDefn<String> APP_EXECUTABLE_PATH =
      new AttrDefn<String>("$applicationData.executablePath", "pae-ApplicationExecutablePath",
            LDAPAttrTransform.STRING, null);

   public final static AttrDefn<String> APP_PUBLISHER =
      new AttrDefn<String>("$applicationData.publisher", "pae-Publisher",
            LDAPAttrTransform.STRING, null);

   public final static AttrDefn<String> APP_VERSION =
      new AttrDefn<String>("$applicationData.version", "pae-Version",
            LDAPAttrTransform.STRING, null);

   /**
    * Registered file extensions as a set; among the definitions here, only
    * APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF lists it.
    */
   public final static AttrDefn<Set<String>> FILE_TYPES_STORED =
            new AttrDefn<Set<String>>("$fileTypesStored",
                    new LDAPAttrDefn("pae-RegisteredExtensions", LDAPAttrTransform.SET, null));

   /**
    * Admin folder DN, read with the DN transform; listed in the summary and detail sets but not in
    * create or update.
    */
   public final static AttrDefn<String> GLOBAL_FOLDER_DN =
         new AttrDefn<String>("$folderDN",
               new LDAPAttrDefn("pae-AdminFolderDN", LDAPAttrTransform.DN, null));

   /**
    * Stored load balancing policy integer, default 0.
    */
   public final static AttrDefn<Integer> SESSION_DISTRIBUTION_POLICY_STORED =
         new AttrDefn<Integer>("$sessionDistributionPolicyStored",
               "pae-LoadBalancingPolicy", LDAPAttrTransform.INT, 0);

   /**
    * Private, unlike MULTISESSION_MODE_TRANSFORM, so only this class can add pairs.
    */
   private static final MapTransform<GlobalSessionDistributionPolicy, Integer> SESSION_DISTRIBUTION_POLICY_TRANSFORM =
      new MapTransform<GlobalSessionDistributionPolicy, Integer>(SESSION_DISTRIBUTION_POLICY_STORED);
   static {
      // Codes 0 to 2: a stored 1 pairs with SESSION, and the default 0 pairs with NONE.
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalSessionDistributionPolicy.NONE, 0);
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalSessionDistributionPolicy.SESSION, 1);
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalSessionDistributionPolicy.LOAD, 2);
   }

   /**
    * Enum view of the session distribution policy, built on the private transform above.
    */
   public static final AttrDefn<GlobalSessionDistributionPolicy> SESSION_DISTRIBUTION_POLICY =
         new AttrDefn<GlobalSessionDistributionPolicy>("$sessionDistributionPolicy",
               SESSION_DISTRIBUTION_POLICY_TRANSFORM);

   /**
    * This flag and MACHINE_SELECTION_ALLOWED carry $-prefixed names, yet both are listed in all
    * four main sets.
    */
   public final static AttrDefn<Boolean> APP_LAUNCH_LIMIT_ENABLED =
      new AttrDefn<Boolean>("$appLaunchLimitEnabled", "pae-AppLaunchLimitEnabled",
            LDAPAttrTransform.BOOLEAN, false);

   public final static AttrDefn<Boolean> MACHINE_SELECTION_ALLOWED =
      new AttrDefn<Boolean>("$allowUsersToChooseMachine", "pae-MachineSelectionAllowed",
            LDAPAttrTransform.BOOLEAN, false);

   /**
    * Filled in the next static block and used only to build SUMMARY_ENTITY_DEF.
    */
   private static final Collection<AttrDefn<?>> gaeSummaryAttrDefns;
   public static final DALEntityDefinition  SUMMARY_ENTITY_DEF;

   private static final Collection<AttrDefn<?>> gaeInfoAttrDefns;
   public static final DALEntityDefinition  INFO_ENTITY_DEF;

   /**
    * Narrow definition covering only the application data fields, the file types and the icon DNs.
    */
   public static final DALEntityDefinition  APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF;

   static {
      // Fields here are read by qualified name, which the compiler accepts even for a field
      // declared further down. Such a field would still be null at this point, so new definitions
      // must be declared above this block.
      gaeSummaryAttrDefns = new ArrayList<AttrDefn<?>>();
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.NAME);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DISPLAY_NAME);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DESCRIPTION);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.ENABLED);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SCOPE);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PLACEMENT_POLICY);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.REQUIRE_HOMESITE);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTIPLE_SESSION_AUTO_CLEAN);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SUPPORTED_PROTOCOLS);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PROTOCOL_OVERRIDE_ALLOWED);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      // The category folder comes from InventoryEntityDefinition; referencing it triggers that
      // class's initialization if it has not yet run.
      gaeSummaryAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_VERSION);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.BACKUP_ID);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PRE_LAUNCH_ENABLED);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTI_SESSION_MODE);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED);
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED);

      // Summary read set with 28 definitions: core settings, application data, ids and folder, but
      // no icon fields.
      SUMMARY_ENTITY_DEF = new DALEntityDefinition(GLOBAL_APPLICATION_ENTITLEMENT, gaeSummaryAttrDefns);

      // The detail set holds the same definitions as the summary plus ICON_IDS and ATTR_ICON_DNS,
      // in a slightly different order.
      gaeInfoAttrDefns = new ArrayList<AttrDefn<?>>();
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.NAME);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DISPLAY_NAME);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DESCRIPTION);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.ENABLED);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SCOPE);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PLACEMENT_POLICY);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.REQUIRE_HOMESITE);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTIPLE_SESSION_AUTO_CLEAN);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SUPPORTED_PROTOCOLS);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PROTOCOL_OVERRIDE_ALLOWED);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      gaeInfoAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.BACKUP_ID);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PRE_LAUNCH_ENABLED);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTI_SESSION_MODE);
      // Lists both the icon GUID view and the DN set over the same pae-IconDN attribute.
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.ICON_IDS);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_VERSION);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED);


      INFO_ENTITY_DEF = new DALEntityDefinition(GLOBAL_APPLICATION_ENTITLEMENT, gaeInfoAttrDefns);

      // Built from varargs rather than from a collected list.
      APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF = new DALEntityDefinition(GLOBAL_APPLICATION_ENTITLEMENT,
            GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH,
            GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER,
            GlobalApplicationEntitlementEntityDefinition.APP_VERSION,
            GlobalApplicationEntitlementEntityDefinition.FILE_TYPES_STORED,
            GlobalApplicationEntitlementEntityDefinition.ATTR_ICON_DNS);
   }

   /* **** Create and update entity definitions */

   private static final Collection<AttrDefn<?>> geCreateAttrDefns;
   public static final DALEntityDefinition  CREATE_ENTITY_DEF;

   private static final Collection<AttrDefn<?>> geUpdateAttrDefns;
   public static final DALEntityDefinition UPDATE_ENTITY_DEF;

   public static final DALEntityDefinition GAE_CATEGORY_FOLDER_ENTITY;

   static {
      // The create set has SHORTCUT_LOCATIONS_ENUM_SET_V2 and GLOBAL_ACCESS_GROUP_DN. It omits
      // read-side fields such as SUPPORTED_PROTOCOLS, OBJECT_GUID, BACKUP_ID, GLOBAL_FOLDER_DN and
      // the application data.
      geCreateAttrDefns = new ArrayList<AttrDefn<?>>();
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.NAME);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DISPLAY_NAME);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DESCRIPTION);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.ENABLED);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SCOPE);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PLACEMENT_POLICY);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.REQUIRE_HOMESITE);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTIPLE_SESSION_AUTO_CLEAN);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PROTOCOL_OVERRIDE_ALLOWED);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      geCreateAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PRE_LAUNCH_ENABLED);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTI_SESSION_MODE);
      // The access group DN comes from InventoryEntityDefinition and appears only in the create
      // and update sets.
      geCreateAttrDefns.add(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED);
      geCreateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED);
      CREATE_ENTITY_DEF = new DALEntityDefinition(GLOBAL_APPLICATION_ENTITLEMENT, geCreateAttrDefns);

      // The update set matches the create set, except that it adds BACKUP_ID and does not list
      // PROTOCOL_OVERRIDE_ALLOWED.
      geUpdateAttrDefns = new ArrayList<AttrDefn<?>>();
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.NAME);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DISPLAY_NAME);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DESCRIPTION);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.ENABLED);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SCOPE);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PLACEMENT_POLICY);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.REQUIRE_HOMESITE);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTIPLE_SESSION_AUTO_CLEAN);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      geUpdateAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.PRE_LAUNCH_ENABLED);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MULTI_SESSION_MODE);
      geUpdateAttrDefns.add(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.BACKUP_ID);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.APP_LAUNCH_LIMIT_ENABLED);
      geUpdateAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED);
      UPDATE_ENTITY_DEF = new DALEntityDefinition(GLOBAL_APPLICATION_ENTITLEMENT, geUpdateAttrDefns);

      // Definition holding the category folder alone, over the same store factory.
      GAE_CATEGORY_FOLDER_ENTITY = new DALEntityDefinition(GLOBAL_APPLICATION_ENTITLEMENT,
            InventoryEntityDefinition.CATEGORY_FOLDER);
   }
}
