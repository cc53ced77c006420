/*
 * Describes how a global desktop entitlement's REST attributes are read from and written to the
 * global entitlement LDAP store, as static attribute definitions. Some definitions map a REST name
 * straight to an LDAP attribute with a value transform. Others derive a typed view, such as an
 * enum, a negated flag or a GUID, from a backing definition through a transform object. Static
 * blocks then fill three attribute lists, for read, create and update, and wrap each in a
 * DALEntityDefinition over the same GLOBAL_ENTITLEMENT store factory. Java runs static
 * initializers in textual order, so each entity definition is declared after the block that fills
 * its list.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.transforms.DisplayNameTransform;
import com.solbevo.vdi.rest.inventory.model.GlobalEntitlementEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * GlobalDesktopEntitlement entity definition
 */
public class GlobalDesktopEntitlementEntityDefinition {
   /**
    * Used as the fourth constructor argument of both the visibility and placement policy string
    * definitions, so both start from the same stored text before ScopeTransform turns it into a
    * Scope value.
    */
   private static final String DEAFULT_SCOPE = "ANY";
   /**
    * Shared by the list-typed SHORTCUT_LOCATIONS and the private set-typed
    * SHORTCUT_LOCATIONS_STORED, so both definitions carry the same name as well as the same LDAP
    * attribute.
    */
   private static final String SHORTCUT_LOCATIONS_ATTR_NAME = "$shortcutLocations";

   /**
    * Throwing rather than only hiding the constructor means even a reflective call gets no
    * instance; everything here is static.
    */
   private GlobalDesktopEntitlementEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   /**
    * Each direct definition passes the REST name, the LDAP attribute, a value transform, a fourth
    * value (null here, false, true, "ANY" or a list elsewhere) and an empty property array.
    */
   public static final AttrDefn<String> NAME = new AttrDefn<>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null,
         new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * No attribute list holds this definition; it is reached only as the second input of
    * DisplayNameTransform in DISPLAY_NAME.
    */
   public static final AttrDefn<String> DISPLAY_NAME_STORED = new AttrDefn<>("$displayName", "pae-AlternateName",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Has no LDAP attribute of its own; its value comes from DisplayNameTransform working over NAME
    * and DISPLAY_NAME_STORED.
    */
   public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("displayName", new DisplayNameTransform(NAME, DISPLAY_NAME_STORED));

   public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", "description",
         LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * The read and create lists hold this definition, but the update list does not.
    */
   public static final AttrDefn<Boolean> DEDICATED = new AttrDefn<>("dedicated", "pae-EntitlementType",
         LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> CLOUD_MANAGED = new AttrDefn<>("cloudManaged", "pae-CloudManaged",
         LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> DISABLED = new AttrDefn<>("$disabled", "pae-Disabled",
         LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * The three lists hold ENABLED and never DISABLED, so "pae-Disabled" is reached only through
    * this NegateBooleanTransform.
    */
   public static final AttrDefn<Boolean> ENABLED = new AttrDefn<>("enabled", new NegateBooleanTransform(DISABLED));

   public static final AttrDefn<String> VISIBILITYPOLICY_STORED = new AttrDefn<>("$scope", "pae-VisibilityPolicy",
         LDAPAttrTransform.STRING, DEAFULT_SCOPE, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * The lists hold this enum view rather than VISIBILITYPOLICY_STORED, so "pae-VisibilityPolicy"
    * is exposed as "scope" through ScopeTransform.
    */
   public static final AttrDefn<GlobalEntitlementEnums.Scope> SCOPE = new AttrDefn<>("scope",
         new GlobalEntitlementTransforms.ScopeTransform(VISIBILITYPOLICY_STORED));

   public static final AttrDefn<String> PLACEMENTPOLICY_STORED = new AttrDefn<>("$placementpolicy", "pae-PlacementPolicy",
         LDAPAttrTransform.STRING, DEAFULT_SCOPE, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Carries the same name, "$placementpolicy", as PLACEMENTPOLICY_STORED; the lists hold only
    * this enum view, so the two definitions never appear in the same list.
    */
   public static final AttrDefn<GlobalEntitlementEnums.Scope> PLACEMENTPOLICY = new AttrDefn<>("$placementpolicy",
         new GlobalEntitlementTransforms.ScopeTransform(PLACEMENTPOLICY_STORED));

   public static final AttrDefn<Boolean> USEHOMESITE = new AttrDefn<>("useHomeSite", "pae-FromHome",
         LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> REQUIREHOMESITE = new AttrDefn<>("requireHomeSite", "pae-RequireHomeSite",
         LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Despite the "$" prefix, this and the next flag are held in all three lists.
    */
   public static final AttrDefn<Boolean> USE_PREFERRED_SITES = new AttrDefn<>("$usePreferredSites", "pae-UsePreferredSites",
         LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean>  IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD = new AttrDefn<>("$ignorePreferredSitesWithHighLoad",
         "pae-IgnorePreferredSitesWithHighLoad", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> MULTIPLESESSIONAUTOCLEAN = new AttrDefn<>("multipleSessionAutoClean",
         "pae-MultipleSessionAutoClean", LDAPAttrTransform.BOOLEAN, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Built from the name() of every DisplayProtocol constant in declaration order, including at
    * least RDP, PCOIP and BLAST, and passed as the fourth argument of the stored protocol list.
    */
   private static final List<String> DEFAULT_PROTOCOL_LEVELS = Arrays.stream(InventoryEnums.DisplayProtocol.values()).map(Enum::name).collect(Collectors.toList());

   public static final AttrDefn<List<String>> ATTR_LDAP_PROTOCOLS_STORED = new AttrDefn<>("$supportedDisplayProtocols",
         "pae-ServerProtocolLevel", LDAPAttrTransform.LIST, DEFAULT_PROTOCOL_LEVELS, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Held only by the read list; neither the create nor the update list holds a definition backed
    * by "pae-ServerProtocolLevel".
    */
   public static final AttrDefn<List<InventoryEnums.DisplayProtocol>> SUPPORTED_PROTOCOLS = new AttrDefn<>("supportedDisplayProtocols",
         new DesktopPoolAttrTransforms.DisplayProtocolsTransform(ATTR_LDAP_PROTOCOLS_STORED));
   public static final AttrDefn<String> ATTR_LDAP_DEFAULT_PROTOCOL_STORED = new AttrDefn<>("$defaultDisplayProtocol",
         "pae-ServerProtocolDefault", LDAPAttrTransform.STRING, InventoryEnums.DisplayProtocol.PCOIP.toString(),
         new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * The map is filled by the static block just below, which runs after this initializer and
    * before DEFAULT_PROTOCOL is constructed, because static initializers run in textual order.
    */
   private static final MapTransform<InventoryEnums.DisplayProtocol, String> DEFAULT_PROTOCOL_TRANSFORM = new MapTransform<>(ATTR_LDAP_DEFAULT_PROTOCOL_STORED);
   static {
      // Each protocol maps to its own name() string, so a stored "BLAST" pairs with BLAST, and
      // these strings match the spelling used in DEFAULT_PROTOCOL_LEVELS.
      DEFAULT_PROTOCOL_TRANSFORM.add(InventoryEnums.DisplayProtocol.RDP, InventoryEnums.DisplayProtocol.RDP.name());
      DEFAULT_PROTOCOL_TRANSFORM.add(InventoryEnums.DisplayProtocol.PCOIP, InventoryEnums.DisplayProtocol.PCOIP.name());
      DEFAULT_PROTOCOL_TRANSFORM.add(InventoryEnums.DisplayProtocol.BLAST, InventoryEnums.DisplayProtocol.BLAST.name());
   }
   public static final AttrDefn<InventoryEnums.DisplayProtocol> DEFAULT_PROTOCOL = new AttrDefn<>("defaultDisplayProtocol", DEFAULT_PROTOCOL_TRANSFORM);

   /**
    * The only definition here whose fourth argument is true. It is held in the read and create
    * lists but not the update list.
    */
   public static final AttrDefn<Boolean> PROTOCOL_OVERRIDE_ALLOWED = new AttrDefn<>("allowUsersToChooseProtocol",
         "pae-ServerProtocolAllowOverride", LDAPAttrTransform.BOOLEAN, true, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Held in the read and create lists only.
    */
   public static final AttrDefn<Boolean> RESET_ALLOWED = new AttrDefn<>("allowUsersToResetMachines", "pae-UserResetAllowed",
         LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> ALLOW_MULTI_SESSIONS = new AttrDefn<>("allowMultipleSessionsPerUser",
         "pae-MultiSessionAllowed", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn<>("csRestrictionTags",
         "pae-EntitlementsTagString", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> CLIENT_RESTRICTIONS = new AttrDefn<>("enableClientRestrictions",
         "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> COLLABORATION_ENABLED = new AttrDefn<>("sessionCollaborationEnabled",
      "pae-SessionCollaborationEnabled", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   public static final AttrDefn<Boolean> DISPLAY_ASSIGNED_MACHINE_NAME = new AttrDefn<>("displayAssignedMachineName",
         "pae-DisplayAssignedMachineName", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Exposes "pae-ShortcutLocation" as a raw string list. A set-typed twin follows with the same
    * name and LDAP attribute.
    */
   public static final AttrDefn<List<String>> SHORTCUT_LOCATIONS = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation",
         LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Private and held in no list; it serves only as the set-typed input of the two
    * ShortcutLocationsSetTransform views below.
    */
   private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation",
         LDAPAttrTransform.SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * The update list holds this copy, while read and create hold the V2 copy; each copy builds its
    * own transform over the same private set definition.
    */
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET = new AttrDefn<>("shortcutLocationsV2",
      new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));
   /**
    * This view is exposed as shortcutLocationsV2, the same name the update definition accepts.
    * The read and create lists hold it beside SHORTCUT_LOCATIONS.
    */
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_V2 = new AttrDefn<>("shortcutLocationsV2",
         new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));

   // backup global ent id.
   public static final AttrDefn<String> ATTR_LDAP_BACKUP_GE_DN =
         new AttrDefn<>("$backupGeDN", new AttrDefn.StoreAttrDefn[]{new LDAPAttrDefn("pae-BackupGlobalEntitlementDN",
               LDAPAttrTransform.DN, null, new LDAPAttrDefn.LDAPAttrProperty[0])});

   /**
    * Pairs the DN-typed backup attribute with the same GLOBAL_ENTITLEMENT factory that all four
    * entity definitions use. It is held in the read and update lists but not the create list.
    */
   public static final AttrDefn<String> BACKUP_ID = new AttrDefn<>("backupGdeId", new ObjectGuidAndDnTransform(ATTR_LDAP_BACKUP_GE_DN,
         GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT));

   /**
    * Built on the shared OBJECT_GUID_STORED from EntityDefinition rather than an LDAP attribute
    * declared here; only the read list holds it.
    */
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

   public static final AttrDefn<Boolean> DISPLAY_MACHINE_ALIAS = new AttrDefn<>("displayMachineAlias", "pae-DisplayMachineAlias",
         LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * A DN-typed definition built from an explicit store array, like the backup DN above; only the
    * read list holds it.
    */
   public static final AttrDefn<String> GLOBAL_FOLDER_DN =
         new AttrDefn<>("$folderDN", new AttrDefn.StoreAttrDefn[]{new LDAPAttrDefn("pae-AdminFolderDN",
               LDAPAttrTransform.DN, null, new LDAPAttrDefn.LDAPAttrProperty[0])});

   /**
    * An int attribute whose fourth argument is 0, the same number that the map below gives to
    * NONE.
    */
   public static final AttrDefn<Integer> SESSION_DISTRIBUTION_POLICY_STORED = new AttrDefn<>("$sessionDistributionPolicyStored"
         , "pae-LoadBalancingPolicy", LDAPAttrTransform.INT, 0, new LDAPAttrDefn.LDAPAttrProperty[0]);
         
   /**
    * Filled by the next static block before SESSION_DISTRIBUTION_POLICY is constructed on the line
    * after it.
    */
   private static final MapTransform<GlobalEntitlementEnums.GlobalSessionDistributionPolicy, Integer> SESSION_DISTRIBUTION_POLICY_TRANSFORM = new MapTransform<>(SESSION_DISTRIBUTION_POLICY_STORED);
   static {
      // Each policy maps to a fixed integer: NONE to 0, SESSION to 1 and LOAD to 2. A stored 2
      // therefore pairs with LOAD, and choosing SESSION pairs with a stored 1.
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalEntitlementEnums.GlobalSessionDistributionPolicy.NONE, 0);
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalEntitlementEnums.GlobalSessionDistributionPolicy.SESSION, 1);
      SESSION_DISTRIBUTION_POLICY_TRANSFORM.add(GlobalEntitlementEnums.GlobalSessionDistributionPolicy.LOAD, 2);
   }

   /**
    * All three lists hold this enum view, never the int definition behind it.
    */
   public static final AttrDefn<GlobalEntitlementEnums.GlobalSessionDistributionPolicy> SESSION_DISTRIBUTION_POLICY = new AttrDefn<>("$sessionDistributionPolicy", SESSION_DISTRIBUTION_POLICY_TRANSFORM);

   public static final AttrDefn<Boolean> MACHINE_SELECTION_ALLOWED = new AttrDefn<>("$allowUsersToChooseMachine"
         , "pae-MachineSelectionAllowed", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);
   
   /**
    * Held in all three lists, like the preferred-site flags.
    */
   public static final AttrDefn<Boolean> ENTRA_SSO_ENABLED = new AttrDefn<>("$entraSsoEnabled",
         "pae-EntraSSOEnabled", LDAPAttrTransform.BOOLEAN, false, new LDAPAttrDefn.LDAPAttrProperty[0]);

   /**
    * Attribute definitions for GlobalDesktopEntitlement info
    */
   private static final Collection<AttrDefn<?>> geInfoAttrDefns = new ArrayList<>();

   static {
      // The read list has 33 entries. It is the only list with OBJECT_GUID, SUPPORTED_PROTOCOLS,
      // GLOBAL_FOLDER_DN and LAUNCH_ID, and the only one without GLOBAL_ACCESS_GROUP_DN.
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.NAME);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_NAME);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DESCRIPTION);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DEDICATED);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ENABLED);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SCOPE);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.PLACEMENTPOLICY);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.USEHOMESITE);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.REQUIREHOMESITE);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.MULTIPLESESSIONAUTOCLEAN);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SUPPORTED_PROTOCOLS);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.PROTOCOL_OVERRIDE_ALLOWED);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.RESET_ALLOWED);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ALLOW_MULTI_SESSIONS);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      // CATEGORY_FOLDER and LAUNCH_ID come from InventoryEntityDefinition, so the same definition
      // objects are shared with that class rather than redeclared here.
      geInfoAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.COLLABORATION_ENABLED);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.BACKUP_ID);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_MACHINE_ALIAS);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN);
      // The V2 enum set sits here beside the list-typed SHORTCUT_LOCATIONS added earlier, so both
      // views of "pae-ShortcutLocation" are in the read list.
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SESSION_DISTRIBUTION_POLICY);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.MACHINE_SELECTION_ALLOWED);
      geInfoAttrDefns.add(InventoryEntityDefinition.LAUNCH_ID);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.USE_PREFERRED_SITES);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      geInfoAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ENTRA_SSO_ENABLED);
   }

   /**
    * Declared after the static block that fills geInfoAttrDefns, so the constructor receives the
    * complete read list.
    */
   public static final DALEntityDefinition ENTITY_DEF =
         new DALEntityDefinition(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT, geInfoAttrDefns);

   /**
    * Attribute definition for create GlobalDesktopEntitlement
    */
   private static final Collection<AttrDefn<?>> geCreateAttrDefns = new ArrayList<>();
   /**
    * Declared here but filled by the later update block; it must stay above that block, which
    * refers to it by simple name.
    */
   private static final Collection<AttrDefn<?>> geUpateAttrDefns = new ArrayList<>();

   static {
      // The create list has 29 entries. It adds GLOBAL_ACCESS_GROUP_DN and leaves out BACKUP_ID,
      // OBJECT_GUID, SUPPORTED_PROTOCOLS, GLOBAL_FOLDER_DN and LAUNCH_ID.
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.NAME);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_NAME);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DESCRIPTION);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DEDICATED);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ENABLED);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SCOPE);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.PLACEMENTPOLICY);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.USEHOMESITE);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.REQUIREHOMESITE);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.MULTIPLESESSIONAUTOCLEAN);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.PROTOCOL_OVERRIDE_ALLOWED);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.RESET_ALLOWED);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ALLOW_MULTI_SESSIONS);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      geCreateAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.COLLABORATION_ENABLED);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_MACHINE_ALIAS);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS);
      geCreateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET_V2);
      // Held by the create and update lists only; the read list has no access group definition.
      geCreateAttrDefns.add(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN);
      // These simple names refer to the same constants as the qualified names above; the two
      // styles select identical definitions.
      geCreateAttrDefns.add(SESSION_DISTRIBUTION_POLICY);
      geCreateAttrDefns.add(MACHINE_SELECTION_ALLOWED);
      geCreateAttrDefns.add(USE_PREFERRED_SITES);
      geCreateAttrDefns.add(IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      geCreateAttrDefns.add(ENTRA_SSO_ENABLED);
   }

   /**
    * Attribute definition for update GlobalDesktopEntitlement
    */
   static {
      // The update list has 26 entries. Compared with create, it drops DEDICATED,
      // PROTOCOL_OVERRIDE_ALLOWED, RESET_ALLOWED and both list and V2 shortcut views, and adds
      // BACKUP_ID.
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.NAME);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_NAME);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DESCRIPTION);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ENABLED);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SCOPE);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.PLACEMENTPOLICY);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.USEHOMESITE);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.REQUIREHOMESITE);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.MULTIPLESESSIONAUTOCLEAN);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DEFAULT_PROTOCOL);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.ALLOW_MULTI_SESSIONS);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CS_RESTRICTION_TAGS);
      geUpateAttrDefns.add(InventoryEntityDefinition.CATEGORY_FOLDER);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CLIENT_RESTRICTIONS);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.COLLABORATION_ENABLED);
      // With no list-typed SHORTCUT_LOCATIONS here, "pae-ShortcutLocation" is reached in this
      // definition only through the enum set, using the copy no other list holds.
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.SHORTCUT_LOCATIONS_ENUM_SET);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.DISPLAY_MACHINE_ALIAS);
      geUpateAttrDefns.add(InventoryEntityDefinition.GLOBAL_ACCESS_GROUP_DN);
      geUpateAttrDefns.add(GlobalDesktopEntitlementEntityDefinition.BACKUP_ID);
      geUpateAttrDefns.add(SESSION_DISTRIBUTION_POLICY);
      geUpateAttrDefns.add(MACHINE_SELECTION_ALLOWED);
      geUpateAttrDefns.add(USE_PREFERRED_SITES);
      geUpateAttrDefns.add(IGNORE_PREFERRED_SITES_WITH_HIGH_LOAD);
      geUpateAttrDefns.add(ENTRA_SSO_ENABLED);
   }

   /**
    * Both create and update definitions come after both filling blocks, so each receives its full
    * list.
    */
   public static final DALEntityDefinition CREATE_ENTITY_DEF =
         new DALEntityDefinition(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT, geCreateAttrDefns);

   public static final DALEntityDefinition UPDATE_ENTITY_DEF =
         new DALEntityDefinition(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT, geUpateAttrDefns);

   /**
    * Holds only the category folder, passed as an array instead of a filled collection, against
    * the same GLOBAL_ENTITLEMENT store as the other three definitions.
    */
   public static final DALEntityDefinition GE_CATEGORY_FOLDER_ENTITY =
         new DALEntityDefinition(GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT,
               new AttrDefn<?>[]{InventoryEntityDefinition.CATEGORY_FOLDER});
}
