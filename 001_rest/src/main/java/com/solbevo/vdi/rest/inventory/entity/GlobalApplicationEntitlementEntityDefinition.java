/*
 * Defines how a global application entitlement's LDAP attributes map to named values, and groups
 * them into entity definitions for summary reads, detailed info reads, creation, update, app-pool
 * data and the category folder. Each raw definition pairs a name with an LDAP attribute, a value
 * transform, a default value and LDAP properties. Each derived definition wraps a raw one in a
 * transform that converts the stored form into an enum, a negated flag, a GUID or a display
 * string. All state is static and is built once, top to bottom, when the class loads. Each map
 * transform is therefore filled, and each attribute collection built, before the entity definition
 * that uses it is created.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.transforms.DisplayNameTransform;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalEntitlementEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds only static constants, exposed as public fields except for the raw helpers and the
 * collections that feed the entity definitions.
 */
public class GlobalApplicationEntitlementEntityDefinition {
   /**
    * Private and throwing, so even a reflective call fails with IllegalStateException and the
    * class is reached only through its static fields.
    */
   private GlobalApplicationEntitlementEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
    }

   /**
    * "ANY" is passed as the default value of both the visibility and placement policy attributes,
    * so an entry lacking either LDAP attribute reads as the same scope string.
    */
   private static final String DEAFULT_SCOPE = "ANY";
   /**
    * Shared by SHORTCUT_LOCATIONS_STORED and SHORTCUT_LOCATIONS_ENUM_SET so the raw set and its
    * enum view carry one name; SHORTCUT_LOCATIONS spells the same string as a literal, so renaming
    * means changing both places.
    */
   private static final String SHORTCUT_LOCATIONS_ATTR_NAME = "$shortcutLocations";
   /* Transforms and AttrDefns*/

   /** The attribute definition for the name. */
   public static final AttrDefn<String> NAME = new AttrDefn("name", "pae-DisplayName", LDAPAttrTransform.STRING,
         null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the stored alternate display name. */
   public static final AttrDefn<String> DISPLAY_NAME_STORED = new AttrDefn("$displayName", "pae-AlternateName",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the display name. */
   public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn("displayName",
         new DisplayNameTransform(NAME, DISPLAY_NAME_STORED));

   /** The attribute definition for the description. */
   public static final AttrDefn<String> DESCRIPTION = new AttrDefn("description", "description",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the disabled flag. */
   public static final AttrDefn<Boolean> DISABLED = new AttrDefn("$disabled", "pae-Disabled",
         LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false), new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the enabled flag. */
   public static final AttrDefn<Boolean> ENABLED = new AttrDefn("enabled",
         (AttrTransform) new NegateBooleanTransform(DISABLED));

   /**
    * Raw string of pae-VisibilityPolicy with DEAFULT_SCOPE as its default; SCOPE below reads it
    * through ScopeTransform to produce a Scope enum, so changing this name or default changes what
    * SCOPE reports.
    */
   public static final AttrDefn<String> VISIBILITYPOLICY_STORED = new AttrDefn("$scope", "pae-VisibilityPolicy",
         LDAPAttrTransform.STRING, DEAFULT_SCOPE, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the GAE scope. */
   public static final AttrDefn<GlobalEntitlementEnums.Scope> SCOPE = new AttrDefn("scope",
         new GlobalEntitlementTransforms.ScopeTransform(VISIBILITYPOLICY_STORED));

   /**
    * Raw string of pae-PlacementPolicy with the same default as the visibility policy;
    * PLACEMENT_POLICY reads it through its own ScopeTransform instance, and both definitions carry
    * the name "$placementpolicy".
    */
   public static final AttrDefn<String> PLACEMENTPOLICY_STORED = new AttrDefn("$placementpolicy",
         "pae-PlacementPolicy", LDAPAttrTransform.STRING, DEAFULT_SCOPE, new LDAPAttrDefn.LDAPAttrProperty[0]);

      /** The attribute definition for the GAE Placement policy. */
   public static final AttrDefn<GlobalEntitlementEnums.Scope> PLACEMENT_POLICY = new AttrDefn("$placementpolicy",
         new GlobalEntitlementTransforms.ScopeTransform(PLACEMENTPOLICY_STORED));

      /** The attribute definition for the GAE use home site flag. */
  public static final AttrDefn<Boolean> USE_HOMESITE = new AttrDefn("useHomeSite", "pae-FromHome",
         LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

  /** The attribute definition for the GAE require home site flag. */
  public static final AttrDefn<Boolean> REQUIRE_HOMESITE = new AttrDefn("requireHomeSite", "pae-RequireHomeSite",
         LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

  /** The attribute definition to indicate whether to use preferred sites. */
	public static final AttrDefn<Boolean> USE_PREFERRED_SITES = new AttrDefn("$usePreferredSites",
			"pae-UsePreferredSites", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
			new LDAPAttrDefn.LDAPAttrProperty[0]);

	/** The attribute definition to indicate whether preferred sites with high load are ignored. */
	public static final AttrDefn<Boolean> IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD = new AttrDefn("$ignorePreferredSitesWithHighLoad",
			"pae-IgnorePreferredSitesWithHighLoad", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
			new LDAPAttrDefn.LDAPAttrProperty[0]);

  /** The attribute definition to indicate whether multi-session auto clean is enabled. */
  public static final AttrDefn<Boolean> MULTIPLE_SESSION_AUTO_CLEAN = new AttrDefn("multipleSessionAutoClean",
         "pae-MultipleSessionAutoClean", LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Names of every DisplayProtocol constant in declaration order, computed once at class load and
    * used as the default supported list, so an entitlement without pae-ServerProtocolLevel reports
    * all protocols. It must stay above ATTR_LDAP_PROTOCOLS_STORED, which reads it during its own
    * initialization and would otherwise get null.
    */
   private static final List<String> DEFAULT_PROTOCOL_LEVELS = Arrays.stream(ApplicationPoolEnums.DisplayProtocol.values())
         .map(ApplicationPoolEnums.DisplayProtocol::name).collect(Collectors.toList());

   /**
    * The attribute Defns for the default supported protocol levels of an
    * application entitlement.
    */
   public static final AttrDefn<List<String>> ATTR_LDAP_PROTOCOLS_STORED = new AttrDefn("$supportedDisplayProtocols",
         "pae-ServerProtocolLevel", LDAPAttrTransform.LIST, DEFAULT_PROTOCOL_LEVELS,
         new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the supported display protocols. */
   public static final AttrDefn<List<ApplicationPoolEnums.DisplayProtocol>> SUPPORTED_PROTOCOLS = new AttrDefn("supportedDisplayProtocols",
         new GlobalEntitlementTransforms.AppPoolDisplayProtocolsTransform(ATTR_LDAP_PROTOCOLS_STORED));

   /**
    * The attribute Defns for the default default protocol of an application
    * entitlement.
    */
   public static final AttrDefn<String> ATTR_LDAP_DEFAULT_PROTOCOL_STORED = new AttrDefn("$defaultDisplayProtocol",
         "pae-ServerProtocolDefault", LDAPAttrTransform.STRING,
         ApplicationPoolEnums.DisplayProtocol.PCOIP.toString(), new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** Mapping for default protocol. */
   private static final MapTransform<ApplicationPoolEnums.DisplayProtocol, String> DEFAULT_PROTOCOL_TRANSFORM = new MapTransform<>(
         ATTR_LDAP_DEFAULT_PROTOCOL_STORED);

   static {
      // Only PCOIP and BLAST are mapped, to the strings "PCOIP" and "BLAST". This block has to run
      // before DEFAULT_PROTOCOL is built, which it does because static blocks and field
      // initializers execute in textual order.
      DEFAULT_PROTOCOL_TRANSFORM.add(ApplicationPoolEnums.DisplayProtocol.PCOIP, "PCOIP");
      DEFAULT_PROTOCOL_TRANSFORM.add(ApplicationPoolEnums.DisplayProtocol.BLAST, "BLAST");
   }

   /** The attribute definition for the default protocol. */
   public static final AttrDefn<ApplicationPoolEnums.DisplayProtocol> DEFAULT_PROTOCOL = new AttrDefn("defaultDisplayProtocol",
         DEFAULT_PROTOCOL_TRANSFORM);

   /** The attribute definition for the protocol override allowed flag. */
   public static final AttrDefn<Boolean> PROTOCOL_OVERRIDE_ALLOWED = new AttrDefn("allowUsersToChooseProtocol",
         "pae-ServerProtocolAllowOverride", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(true),
         new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the CS restriction tags. */
   public static final AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn("csRestrictionTags",
         "pae-EntitlementsTagString", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

      /** The attribute definition for enable client restriction. */
   public static final AttrDefn<Boolean> CLIENT_RESTRICTIONS = new AttrDefn("enableClientRestrictions",
         "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
         new LDAPAttrDefn.LDAPAttrProperty[0]);

      /** The attribute definition for shortcuts. */
   public static final AttrDefn<List<String>> SHORTCUT_LOCATIONS = new AttrDefn("$shortcutLocations",
         "pae-ShortcutLocation", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Set-typed view of the same pae-ShortcutLocation attribute that SHORTCUT_LOCATIONS reads as a
    * list; it is private and serves only as the source for the two enum-set transforms below.
    */
   private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn(SHORTCUT_LOCATIONS_ATTR_NAME,
         "pae-ShortcutLocation", LDAPAttrTransform.SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Enum set read through ShortcutLocationsSetTransform, used by the summary and info
    * definitions.
    */
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET = new AttrDefn(SHORTCUT_LOCATIONS_ATTR_NAME,
         new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));

   /**
    * Second enum view over the same stored set, exposed under "shortcutLocationsV2"; the create
    * and update definitions use this one rather than SHORTCUT_LOCATIONS_ENUM_SET.
    */
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_V2 = new AttrDefn("shortcutLocationsV2",
         new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));

  /** The attribute for backup GAE ldap DN. */
  public static final AttrDefn<String> ATTR_LDAP_BACKUP_GAE_DN = new AttrDefn("$backupGaeDN",
        new AttrDefn.StoreAttrDefn[]{new LDAPAttrDefn("pae-BackupGlobalEntitlementDN", LDAPAttrTransform.DN,
        null, new LDAPAttrDefn.LDAPAttrProperty[0])});

  /** The attribute for backup GAE id. */
  public static final AttrDefn<String> BACKUP_ID = new AttrDefn("backupGaeId",
        (AttrTransform) new ObjectGuidAndDnTransform(ATTR_LDAP_BACKUP_GAE_DN,
              GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT));
  
  /** The attribute for object Guid. */
  public static final AttrDefn<String> OBJECT_GUID = new AttrDefn("id",
        (AttrTransform) new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
  
   /** The attribute definition for enabling pre-launch. */
   public static final AttrDefn<Boolean> PRE_LAUNCH_ENABLED = new AttrDefn("enablePreLaunch", "pae-PreLaunchEnabled",
         LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false), new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the multiple session mode of this entitlement. */
   public static final AttrDefn<Integer> MULTISESSION_MODE_STORED = new AttrDefn("$multiSessionMode",
         "pae-MultiSessionMode", LDAPAttrTransform.INT, Integer.valueOf(0), new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** Map between MultiSessionMode and Integer to use with attribute definition. */
   public static final MapTransform<ApplicationPoolEnums.MultiSessionMode, Integer> MULTISESSION_MODE_TRANSFORM = new MapTransform<>(
         MULTISESSION_MODE_STORED);
   static {
      // Stored integers 0 to 3 map to the four modes in this order. For example, a
      // pae-MultiSessionMode of 2 reads as ENABLED_DEFAULT_ON, and an absent value takes the
      // stored default 0 and so reads as DISABLED. A number outside 0 to 3 has no entry here.
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.DISABLED, 0);
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.ENABLED_DEFAULT_OFF, 1);
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.ENABLED_DEFAULT_ON, 2);
      MULTISESSION_MODE_TRANSFORM.add(ApplicationPoolEnums.MultiSessionMode.ENABLED_ENFORCED, 3);
   }

   /** The attribute definition for the multi session mode of this entitlement. */
   public static final AttrDefn<ApplicationPoolEnums.MultiSessionMode> MULTI_SESSION_MODE = new AttrDefn("multiSessionMode",
         MULTISESSION_MODE_TRANSFORM);

   /**
    * Read-only twin of ATTR_ICON_DNS, with the same name and LDAP attribute but marked READONLY.
    * ICON_IDS resolves GUIDs through this one, while the unflagged ATTR_ICON_DNS is what goes into
    * the info and app-pool definitions.
    */
   public static final AttrDefn<Set<String>> ATTR_ICON_DNS_RO = new AttrDefn("$iconDNs", "pae-IconDN",
         LDAPAttrTransform.DN_SET, null,
         new LDAPAttrDefn.LDAPAttrProperty[]{LDAPAttrDefn.LDAPAttrProperty.READONLY});
   public static final AttrDefn<Set<String>> ATTR_ICON_DNS = new AttrDefn("$iconDNs", "pae-IconDN",
         LDAPAttrTransform.DN_SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The Application Icon Object GUIDs associated with the Global Application Entitlement. */
   public static final AttrDefn<Set<String>> ICON_IDS = new AttrDefn("applicationIconIds",
         (AttrTransform) new ObjectGuidSetTransform(ATTR_ICON_DNS_RO, GlobalLDAPObjectStoreFactories.APPLICATION_ICONS));

   /*
    * Application data stored on the GAE.
    */
   /** The attribute definition for the path of the application executable. */
   public static final AttrDefn<String> APP_EXECUTABLE_PATH = new AttrDefn("$applicationData.executablePath",
         "pae-ApplicationExecutablePath", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the name of the application publisher. */
   public static final AttrDefn<String> APP_PUBLISHER = new AttrDefn("$applicationData.publisher", "pae-Publisher",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** The attribute definition for the version of the application to be used in GAE. */
   public static final AttrDefn<String> APP_VERSION = new AttrDefn("$applicationData.version", "pae-Version",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Registered file extensions as a set, built with the explicit store-definition constructor; of
    * all the entity definitions here, only APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF includes it.
    */
   public static final AttrDefn<Set<String>> FILE_TYPES_STORED = new AttrDefn("$fileTypesStored",
         new AttrDefn.StoreAttrDefn[]{new LDAPAttrDefn("pae-RegisteredExtensions", LDAPAttrTransform.SET, null,
         new LDAPAttrDefn.LDAPAttrProperty[0])});

   /** The attribute definition for the global folder DN of the GAE. */
   public static final AttrDefn<String> GLOBAL_FOLDER_DN = new AttrDefn("$folderDN",
         new AttrDefn.StoreAttrDefn[]{new LDAPAttrDefn("pae-AdminFolderDN", LDAPAttrTransform.DN, null,
         new LDAPAttrDefn.LDAPAttrProperty[0])});

   /**
    * Raw integer of pae-LoadBalancingPolicy, defaulting to 0, which SESSION_DISTRIBUTION_POLICY
    * maps to an enum.
    */
   public static final AttrDefn<Integer> SESSION_DISTRIBUTION_POLICY_STORED = new AttrDefn("$sessionDistributionPolicyStored",
         "pae-LoadBalancingPolicy", LDAPAttrTransform.INT, Integer.valueOf(0), new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** Map between GlobalSessionDistributionPolicy and Integer enum to use with attribute definition. */
   private static final MapTransform<GlobalEntitlementEnums.GlobalSessionDistributionPolicy, Integer> SESSION_DISTRIBUTION_POLICY_TRANSFORM = new MapTransform<>(
         SESSION_DISTRIBUTION_POLICY_STORED);
   static {
      // Values 0, 1 and 2 map to NONE, SESSION and LOAD respectively; an entry without the
      // attribute reads as 0 and therefore as NONE.
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalEntitlementEnums.GlobalSessionDistributionPolicy.NONE, 0);
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalEntitlementEnums.GlobalSessionDistributionPolicy.SESSION, 1);
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalEntitlementEnums.GlobalSessionDistributionPolicy.LOAD, 2);
   }

   /** The attribute definition for session distribution policy. */
   public static final AttrDefn<GlobalEntitlementEnums.GlobalSessionDistributionPolicy> SESSION_DISTRIBUTION_POLICY = new AttrDefn("$sessionDistributionPolicy",
         SESSION_DISTRIBUTION_POLICY_TRANSFORM);

   /** The attribute definition for the application launch limit flag. */
   public static final AttrDefn<Boolean> APP_LAUNCH_LIMIT_ENABLED = new AttrDefn("$appLaunchLimitEnabled",
         "pae-AppLaunchLimitEnabled", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
         new LDAPAttrDefn.LDAPAttrProperty[0]);

   /** Whether users may choose the machine. */
   public static final AttrDefn<Boolean> MACHINE_SELECTION_ALLOWED = new AttrDefn("$allowUsersToChooseMachine",
           "pae-MachineSelectionAllowed", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
           new LDAPAttrDefn.LDAPAttrProperty[0]);
   
   /**
    * Flag on pae-EntraSSOEnabled, false by default and included in all four of the summary, info,
    * create and update sets.
    */
   public static final AttrDefn<Boolean> ENTRA_SSO_ENABLED = new AttrDefn("$entraSsoEnabled",
		   "pae-EntraSSOEnabled", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
		   new LDAPAttrDefn.LDAPAttrProperty[0]);
   
   /**
    * Like ENTRA_SSO_ENABLED, false by default and present in the summary, info, create and update
    * sets.
    */
   public static final AttrDefn<Boolean> ISOLATED_SESSIONS = new AttrDefn("$isolatedSessions",
		   "pae-IsolatedSessions", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(false),
		   new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Attributes to be queried against LDAP.
    */
   private static final Collection<AttrDefn<?>> gaeSummaryAttrDefns = new ArrayList<>();
   static {
      // This block must stay above SUMMARY_ENTITY_DEF, because that constructor would otherwise
      // receive the collection while it is still empty. The summary and info sets differ only by
      // the info set's ICON_IDS and ATTR_ICON_DNS, so adding a read attribute to one list without
      // the other makes the two reads diverge.
      gaeSummaryAttrDefns.add(NAME);
      gaeSummaryAttrDefns.add(DISPLAY_NAME);
      gaeSummaryAttrDefns.add(DESCRIPTION);
      // ENABLED is the negation of DISABLED, whose default is false, so an entitlement without
      // pae-Disabled reads as enabled true.
      gaeSummaryAttrDefns.add(ENABLED);
      gaeSummaryAttrDefns.add(SCOPE);
      gaeSummaryAttrDefns.add(PLACEMENT_POLICY);
      gaeSummaryAttrDefns.add(USE_HOMESITE);
      gaeSummaryAttrDefns.add(REQUIRE_HOMESITE);
      gaeSummaryAttrDefns.add(MULTIPLE_SESSION_AUTO_CLEAN);
      gaeSummaryAttrDefns.add(SUPPORTED_PROTOCOLS);
      // DEFAULT_PROTOCOL maps through DEFAULT_PROTOCOL_TRANSFORM, which knows only PCOIP and
      // BLAST, while SUPPORTED_PROTOCOLS defaults to every DisplayProtocol name.
      gaeSummaryAttrDefns.add(DEFAULT_PROTOCOL);
      gaeSummaryAttrDefns.add(PROTOCOL_OVERRIDE_ALLOWED);
      gaeSummaryAttrDefns.add(CS_RESTRICTION_TAGS);
      // The category folder, and later the launch id, come from InventoryEntityDefinition; reading
      // them makes that class initialize its own static fields first.
      gaeSummaryAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      gaeSummaryAttrDefns.add(CLIENT_RESTRICTIONS);
      // The qualified self-reference adds the list-typed shortcut definition declared above. A
      // qualified name still compiles if the field is moved below this block, but it would then
      // add null.
      gaeSummaryAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS);
      gaeSummaryAttrDefns.add(APP_EXECUTABLE_PATH);
      gaeSummaryAttrDefns.add(APP_PUBLISHER);
      gaeSummaryAttrDefns.add(APP_VERSION);
      // BACKUP_ID converts the stored backup entitlement DN into a GUID, so the summary reports an
      // id rather than a DN.
      gaeSummaryAttrDefns.add(BACKUP_ID);
      gaeSummaryAttrDefns.add(OBJECT_GUID);
      gaeSummaryAttrDefns.add(PRE_LAUNCH_ENABLED);
      gaeSummaryAttrDefns.add(MULTI_SESSION_MODE);
      gaeSummaryAttrDefns.add(GLOBAL_FOLDER_DN);
      gaeSummaryAttrDefns.add(SHORTCUT_LOCATIONS_ENUM_SET);
      gaeSummaryAttrDefns.add(SESSION_DISTRIBUTION_POLICY);
      gaeSummaryAttrDefns.add(APP_LAUNCH_LIMIT_ENABLED);
      gaeSummaryAttrDefns.add(MACHINE_SELECTION_ALLOWED);
      gaeSummaryAttrDefns.add(InventoryEntityDefinition.LAUNCH_ID);
      gaeSummaryAttrDefns.add(USE_PREFERRED_SITES);
      gaeSummaryAttrDefns.add(IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      gaeSummaryAttrDefns.add(ENTRA_SSO_ENABLED);
      gaeSummaryAttrDefns.add(ISOLATED_SESSIONS);
   }

   /** The attribute definitions for display entity summary. */
   public static final DALEntityDefinition SUMMARY_ENTITY_DEF = new DALEntityDefinition(
         GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT, gaeSummaryAttrDefns);

   /**
    * All Attribute definitions needed to calculate the entitlement information.
    */
   private static final Collection<AttrDefn<?>> gaeInfoAttrDefns = new ArrayList<>();
   static {
      // Holds the same attributes as the summary list plus ICON_IDS and ATTR_ICON_DNS, giving 35
      // entries against the summary's 33, and likewise must be filled before INFO_ENTITY_DEF is
      // constructed.
      gaeInfoAttrDefns.add(NAME);
      gaeInfoAttrDefns.add(DISPLAY_NAME);
      gaeInfoAttrDefns.add(DESCRIPTION);
      gaeInfoAttrDefns.add(ENABLED);
      gaeInfoAttrDefns.add(SCOPE);
      gaeInfoAttrDefns.add(PLACEMENT_POLICY);
      gaeInfoAttrDefns.add(USE_HOMESITE);
      gaeInfoAttrDefns.add(REQUIRE_HOMESITE);
      gaeInfoAttrDefns.add(MULTIPLE_SESSION_AUTO_CLEAN);
      gaeInfoAttrDefns.add(SUPPORTED_PROTOCOLS);
      gaeInfoAttrDefns.add(DEFAULT_PROTOCOL);
      gaeInfoAttrDefns.add(PROTOCOL_OVERRIDE_ALLOWED);
      gaeInfoAttrDefns.add(CS_RESTRICTION_TAGS);
      gaeInfoAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      gaeInfoAttrDefns.add(CLIENT_RESTRICTIONS);
      gaeInfoAttrDefns.add(GlobalApplicationEntitlementEntityDefinition.SHORTCUT_LOCATIONS);
      gaeInfoAttrDefns.add(BACKUP_ID);
      gaeInfoAttrDefns.add(OBJECT_GUID);
      gaeInfoAttrDefns.add(PRE_LAUNCH_ENABLED);
      gaeInfoAttrDefns.add(MULTI_SESSION_MODE);
      // ICON_IDS yields icon GUIDs through the read-only DN definition, and ATTR_ICON_DNS beside
      // it carries the raw DNs under the same "$iconDNs" name.
      gaeInfoAttrDefns.add(ICON_IDS);
      gaeInfoAttrDefns.add(ATTR_ICON_DNS);
      gaeInfoAttrDefns.add(APP_EXECUTABLE_PATH);
      gaeInfoAttrDefns.add(APP_PUBLISHER);
      gaeInfoAttrDefns.add(APP_VERSION);
      gaeInfoAttrDefns.add(GLOBAL_FOLDER_DN);
      gaeInfoAttrDefns.add(SHORTCUT_LOCATIONS_ENUM_SET);
      gaeInfoAttrDefns.add(SESSION_DISTRIBUTION_POLICY);
      gaeInfoAttrDefns.add(APP_LAUNCH_LIMIT_ENABLED);
      gaeInfoAttrDefns.add(MACHINE_SELECTION_ALLOWED);
      gaeInfoAttrDefns.add(InventoryEntityDefinition.LAUNCH_ID);
      gaeInfoAttrDefns.add(USE_PREFERRED_SITES);
      gaeInfoAttrDefns.add(IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      gaeInfoAttrDefns.add(ENTRA_SSO_ENABLED);
      gaeInfoAttrDefns.add(ISOLATED_SESSIONS);
   }

   /** The attribute definitions for the entity to display as info. */
   public static final DALEntityDefinition INFO_ENTITY_DEF = new DALEntityDefinition(
         GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT, gaeInfoAttrDefns);
   
   /**
    * Narrow definition holding only the application data, file types and icon DNs stored on the
    * entitlement; it takes its attributes as an inline array, so no static block has to precede
    * it.
    */
   public static final DALEntityDefinition APP_POOL_ATTRIBUTES_IN_GAE_ENTITY_DEF = new DALEntityDefinition(
         GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT,
         new AttrDefn[]{APP_EXECUTABLE_PATH, APP_PUBLISHER, APP_VERSION, FILE_TYPES_STORED, ATTR_ICON_DNS});
   /**
    * Attributes for creating an entitlement. The set holds none of OBJECT_GUID,
    * SUPPORTED_PROTOCOLS, ICON_IDS, BACKUP_ID or the application data, but it does include
    * GLOBAL_ACCESS_GROUP_DN, which no read definition here contains. It must be filled before
    * CREATE_ENTITY_DEF below is constructed.
    */
   private static final Collection<AttrDefn<?>> geCreateAttrDefns = new ArrayList<>();
   static {
      geCreateAttrDefns.add(NAME);
      geCreateAttrDefns.add(DISPLAY_NAME);
      geCreateAttrDefns.add(DESCRIPTION);
      geCreateAttrDefns.add(ENABLED);
      geCreateAttrDefns.add(SCOPE);
      geCreateAttrDefns.add(PLACEMENT_POLICY);
      geCreateAttrDefns.add(USE_HOMESITE);
      geCreateAttrDefns.add(REQUIRE_HOMESITE);
      geCreateAttrDefns.add(MULTIPLE_SESSION_AUTO_CLEAN);
      geCreateAttrDefns.add(DEFAULT_PROTOCOL);
      geCreateAttrDefns.add(PROTOCOL_OVERRIDE_ALLOWED);
      geCreateAttrDefns.add(CS_RESTRICTION_TAGS);
      geCreateAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geCreateAttrDefns.add(CLIENT_RESTRICTIONS);
      // Create and update use the V2 enum view, while the reads use SHORTCUT_LOCATIONS and
      // SHORTCUT_LOCATIONS_ENUM_SET, so a change to shortcut handling has to cover both names.
      geCreateAttrDefns.add(SHORTCUT_LOCATIONS_ENUM_SET_V2);
      geCreateAttrDefns.add(PRE_LAUNCH_ENABLED);
      geCreateAttrDefns.add(MULTI_SESSION_MODE);
      // The access group DN comes from InventoryEntityDefinition and appears only in the create
      // and update sets.
      geCreateAttrDefns.add(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN);
      geCreateAttrDefns.add(SESSION_DISTRIBUTION_POLICY);
      geCreateAttrDefns.add(APP_LAUNCH_LIMIT_ENABLED);
      geCreateAttrDefns.add(MACHINE_SELECTION_ALLOWED);
      geCreateAttrDefns.add(USE_PREFERRED_SITES);
      geCreateAttrDefns.add(IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      geCreateAttrDefns.add(ENTRA_SSO_ENABLED);
      geCreateAttrDefns.add(ISOLATED_SESSIONS);
   }

   /**
    * The update set has the same 25 entries as the create set, except that it drops
    * PROTOCOL_OVERRIDE_ALLOWED and adds BACKUP_ID. Through these definitions, the backup
    * entitlement is set only on update and the protocol override flag only on create.
    */
   private static final Collection<AttrDefn<?>> geUpdateAttrDefns = new ArrayList<>();
   static {
      geUpdateAttrDefns.add(NAME);
      geUpdateAttrDefns.add(DISPLAY_NAME);
      geUpdateAttrDefns.add(DESCRIPTION);
      geUpdateAttrDefns.add(ENABLED);
      geUpdateAttrDefns.add(SCOPE);
      geUpdateAttrDefns.add(PLACEMENT_POLICY);
      geUpdateAttrDefns.add(USE_HOMESITE);
      geUpdateAttrDefns.add(REQUIRE_HOMESITE);
      geUpdateAttrDefns.add(MULTIPLE_SESSION_AUTO_CLEAN);
      geUpdateAttrDefns.add(DEFAULT_PROTOCOL);
      geUpdateAttrDefns.add(CS_RESTRICTION_TAGS);
      geUpdateAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geUpdateAttrDefns.add(CLIENT_RESTRICTIONS);
      geUpdateAttrDefns.add(SHORTCUT_LOCATIONS_ENUM_SET_V2);
      geUpdateAttrDefns.add(PRE_LAUNCH_ENABLED);
      geUpdateAttrDefns.add(MULTI_SESSION_MODE);
      geUpdateAttrDefns.add(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN);
      // BACKUP_ID goes through ObjectGuidAndDnTransform, which pairs the backup entitlement's GUID
      // with the DN held in ATTR_LDAP_BACKUP_GAE_DN, using the global application entitlement
      // store factory.
      geUpdateAttrDefns.add(BACKUP_ID);
      geUpdateAttrDefns.add(SESSION_DISTRIBUTION_POLICY);
      geUpdateAttrDefns.add(APP_LAUNCH_LIMIT_ENABLED);
      geUpdateAttrDefns.add(MACHINE_SELECTION_ALLOWED);
      geUpdateAttrDefns.add(USE_PREFERRED_SITES);
      geUpdateAttrDefns.add(IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      geUpdateAttrDefns.add(ENTRA_SSO_ENABLED);
      geUpdateAttrDefns.add(ISOLATED_SESSIONS);
   }

   /** The attribute definitions for the entity to create. */
   public static final DALEntityDefinition CREATE_ENTITY_DEF = new DALEntityDefinition(
         GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT, geCreateAttrDefns);

    /** The attribute definitions for the entity to update. */
	public static final DALEntityDefinition UPDATE_ENTITY_DEF = new DALEntityDefinition(
			GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT, geUpdateAttrDefns);

	/**
	 * Definition limited to the category folder attribute, built from an inline array like the
	 * app-pool definition.
	 */
	public static final DALEntityDefinition GAE_CATEGORY_FOLDER_ENTITY = new DALEntityDefinition(
			GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT,
			new AttrDefn[]{InventoryEntityDefinition.CATEGORY_FOLDER});

}
