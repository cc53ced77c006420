/*
 * Describes how physical machines are exposed as REST entities, mapping attribute names to values
 * from two sources: LDAP attributes and values computed from desktop tracker machine information.
 * Static initializers run in text order, so each attribute set is filled before the entity
 * definitions built from it. REGISTERED_PM_ENTITY starts from the LDAP entity and adds the desktop
 * tracker entity, whose store is keyed by MACHINE_ID and reads machines through the nested
 * accessor. A second group of LDAP attributes, several with defaults, backs MACHINE_CREATE_DEFN.
 */
package com.vmware.vdi.rest.inventory.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStoreFactory;
import com.vmware.vdi.dal.desktoptracker.DTObjectStore;
import com.vmware.vdi.dal.desktoptracker.DTObjectStoreFactory;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.inventory.model.PhysicalMachineEnums;
import com.vmware.vdi.rest.inventory.util.RDSServerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PhysicalMachineEntityDefinition {

   /**
    * Holds only static definitions, so it is never instantiated.
    */
   private PhysicalMachineEntityDefinition() {
   }

   /** Attribute definitions for unregistered machine and registered machine */
   public static final AttrDefn<String> OBJECT_GUID =
      new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
   /**
    * The machine cn is the key the desktop tracker store uses, and the accessor's get looks
    * machines up by this same value.
    */
   private static final AttrDefn<String> MACHINE_ID =
      new AttrDefn<>("$machineId", (MachineInformation minfo) -> minfo.getCn());
   // Properties
   public static final AttrDefn<PhysicalMachineEnums.PhysicalMachineState> MACHINE_STATUS =
      new AttrDefn<>("state", (minfo) -> {
         // The cast holds because the accessor only returns UnManagedMachineInformation;
         // getPMState gets null as its second argument, and its result is mapped onto
         // PhysicalMachineState by constant name.
         return PhysicalMachineEnums.PhysicalMachineState
            .getValueOf(MachineHelper.getPMState((UnManagedMachineInformation) minfo, null).name());
      });

   public static final AttrDefn<String> MACHINE_NAME =
      new AttrDefn<>("name", (minfo) -> (minfo.getName()));

   public static final AttrDefn<String> UNMANAGED_MACHINE_DN =
      new AttrDefn<>("$dn", (minfo) -> minfo.getNormalizedItemDn());
   public static final AttrDefn<String> MACHINE_DNS_NAME =
      new AttrDefn<>("dnsName", (minfo) -> (minfo.getIpHostNumber()));
   /**
    * Turns the internal OS version id reported for the machine into the REST operating system
    * enum.
    */
   public static final AttrDefn<OperatingSystemEnums.VMOperatingSystem> MACHINE_OS =
      new AttrDefn<>("operatingSystem",
         (UnManagedMachineInformation minfo) -> OperatingSystemEnums.VMOperatingSystem
            .getVMOSFromInternalId((minfo).getOsVersion()));

   public static final AttrDefn<String> MS_MODE =
      new AttrDefn<>("messageSecurityMode", (UnManagedMachineInformation minfo) -> MachineHelper.convertMSMode(minfo.getMsMode()));
   public static final AttrDefn<String> DESCRIPTION =
      new AttrDefn<>("description", (minfo) -> (minfo.getDescription()));

   /**
    * Computed per machine from its tracker information by RDSServerUtil rather than read from
    * LDAP.
    */
   public static final AttrDefn<Boolean> IS_RDS_SERVER =
      new AttrDefn<>("$rdsServer", (minfo) -> RDSServerUtil.isPossibleRDSServer(minfo));

   /**
    * Set of certificate thumbprints in SwiftMQ format.
    */
   public static final AttrDefn<Set<String>> MS_THUMBPRINTS =
      new AttrDefn<>("$msThumbprints", "pae-SwiftmqSSLThumbprints", LDAPAttrTransform.SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

   /**
    * Derived from MS_THUMBPRINTS rather than stored; only this derived flag, not the thumbprint
    * set itself, is registered in the LDAP attribute set.
    */
   public static final AttrDefn<Boolean> MS_ENHANCED_MODE_SUPPORTED =
      new AttrDefn<>("messageSecurityEnhancedModeSupported", new CollectionIsNotEmptyTransform(MS_THUMBPRINTS));

   /**
    * Filled by the two static blocks that follow; as a HashSet, adding the same definition twice
    * keeps one entry.
    */
   private static final Collection<AttrDefn<?>> ldapAttrDefns = new HashSet<AttrDefn<?>>();

   static {
      // Attributes going to LDAP for Physical Machine information
      ldapAttrDefns.add(OBJECT_GUID);
   }
   public static final AttrDefn<String> RDSSERVER_OS_VERSION_NUMBER = new AttrDefn<>("$osVersionNumber",
      "pae-OSVersion", LDAPAttrTransform.STRING, null);

   /**
    * The fourth argument is the default value, so this flag defaults to false while the
    * neighbouring LDAP attributes default to null.
    */
   public static final AttrDefn<Boolean> RDSSERVER_IN_SINGLE_USER_MODE =
      new AttrDefn<>("$rdsServerInSingleUserMode", "pae-ServerInDesktopMode", LDAPAttrTransform.BOOLEAN, false);

   /**
    * Maximum sessions has two sources: the configured value in LDAP here, and the agent-reported
    * value from the machine information in RDSSERVER_MAXIMUM_SESSIONS_AGENT.
    */
   public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_LDAP = new AttrDefn<>("$maxSessionsCountConfigured",
      "pae-OptMaximumSessions", LDAPAttrTransform.INT, null);

   public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_AGENT =
      new AttrDefn<>("$maxSessionsCount", (minfo) -> (minfo.getMaxSessions()));

   /**
    * Read-only and converted as a DN, so the farm membership is exposed but not written through
    * this definition.
    */
   public static final AttrDefn<String> RDSSERVER_FARM_DN = new AttrDefn<>("$farmDN", new LDAPAttrDefn("pae-MemberDNOf", LDAPAttrTransform.DN, null, LDAPAttrDefn.LDAPAttrProperty.READONLY));

   static {
      // Attributes going to LDAP for Physical Machine information
      ldapAttrDefns.add(RDSSERVER_OS_VERSION_NUMBER);
      ldapAttrDefns.add(RDSSERVER_IN_SINGLE_USER_MODE);
      ldapAttrDefns.add(RDSSERVER_FARM_DN);
      ldapAttrDefns.add(MS_ENHANCED_MODE_SUPPORTED);
      // Shares the object GUID and folder DN definitions of MachineEntityDefinition.
      ldapAttrDefns.add(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID);
      ldapAttrDefns.add(MachineEntityDefinition.MACHINE_FOLDER_DN);
      ldapAttrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_LDAP);
   }

   /**
    * Attributes resolved from desktop tracker machine information; each lambda receives the object
    * the accessor returns.
    */
   private static final Collection<AttrDefn<?>> attrDefns = new HashSet<AttrDefn<?>>();
   static {
      // Attributes going to Desktop Tracker for Physical Machine information
      attrDefns.add(MACHINE_ID);
      attrDefns.add(MACHINE_STATUS);
      attrDefns.add(MACHINE_NAME);
      attrDefns.add(MACHINE_DNS_NAME);
      attrDefns.add(MACHINE_OS);
      attrDefns.add(MS_MODE);
      attrDefns.add(DESCRIPTION);
      attrDefns.add(UNMANAGED_MACHINE_DN);
      attrDefns.add(IS_RDS_SERVER);
      attrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_AGENT);
   }

   /**
    * Uses ldapAttrDefns, which both earlier static blocks have already filled because they appear
    * first in the text.
    */
   public final static DALEntityDefinition LDAP_REGISTERED_PM_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.PM, ldapAttrDefns);

   /**
    * Keys the desktop tracker store by MACHINE_ID, so object ids passed to the accessor's get are
    * machine cn values.
    */
   private final static DALObjectStoreFactory factory =
      new DTObjectStoreFactory(MACHINE_ID, new RegisteredPhysicalMachineDTAccessor());

   private final static DALEntityDefinition DT_REGISTERED_PM_ENTITY =
      new DALEntityDefinition(factory, attrDefns);

   public final static DALEntityDefinition REGISTERED_PM_ENTITY;
   static {
      // The combined entity begins with the LDAP definition and then gains the desktop tracker
      // definition through addEntityDefinition.
      REGISTERED_PM_ENTITY = new DALEntityDefinition(LDAP_REGISTERED_PM_ENTITY);
      REGISTERED_PM_ENTITY.addEntityDefinition(DT_REGISTERED_PM_ENTITY);
   }

   // Attributes to be read from LDAP
   public static final AttrDefn<Integer> AGENT_ASYNC_SESSION_INTERVAL =
      new AttrDefn<>("$agentAsyncSession", "pae-AgentAsynchSessionIntervalSeconds", LDAPAttrTransform.INT, 150);
   /**
    * Falls back to "ON" when no value is stored; AGENT_ASYNC_SESSION_INTERVAL above falls back to
    * 150.
    */
   public static final AttrDefn<String> MSG_SEC_POLICY =
      new AttrDefn<>("$msgSecPolicy", "pae-MsgSecMode", LDAPAttrTransform.STRING, "ON");
   public static final AttrDefn<String> BROKER_PUBLIC_KEY =
      new AttrDefn<>("$brokerPublicKey", "pae-MsgSecPublicKey", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> BROKER_DNS_NAME_FOR_AGENT =
      new AttrDefn<>("$brokerDNS", "pae-AgentConnectToFQHN", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> MACHINE_DESCRIPTION =
      new AttrDefn<>("$description", "description", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> MACHINE_PROTOCOL =
      new AttrDefn<>("$protocol", "pae-thinProto", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> MACHINE_MSG_SEC_ID =
      new AttrDefn<>("$msgsecid", "pae-MsgSecIdentity", LDAPAttrTransform.STRING, null);
   /**
    * Reads the same LDAP attribute as BROKER_PUBLIC_KEY under a different name.
    */
   public static final AttrDefn<String> MACHINE_MSG_SEC_PUB_KEY =
      new AttrDefn<>("$msgsecpubkey", "pae-MsgSecPublicKey", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> MACHINE_DISPLAY_NAME =
      new AttrDefn<>("$displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> MACHINE_OSVERSION =
      new AttrDefn<>("$osVersion", "pae-OSVersion", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> MACHINE_IPHOSTNUMBER =
      new AttrDefn<>("$ipHostNumber", "ipHostNumber", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<Boolean> MACHINE_SERVER_DESKTOP_MODE =
      new AttrDefn<>("$serverInDesktopMode", "pae-ServerInDesktopMode", LDAPAttrTransform.BOOLEAN, false);
   /**
    * Lists seven attributes, from description through ipHostNumber; the agent, broker, message
    * security policy and desktop mode attributes above are not part of it.
    */
   public final static DALEntityDefinition MACHINE_CREATE_DEFN =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.PM, new AttrDefn[] {MACHINE_DESCRIPTION, MACHINE_PROTOCOL, MACHINE_MSG_SEC_ID,
         MACHINE_MSG_SEC_PUB_KEY, MACHINE_DISPLAY_NAME, MACHINE_OSVERSION, MACHINE_IPHOSTNUMBER});

   /**
    * Supplies the desktop tracker store with physical machines, keeping only
    * UnManagedMachineInformation entries.
    */
   private static class RegisteredPhysicalMachineDTAccessor
      implements
         DTObjectStore.DTAccessor<UnManagedMachineInformation> {

      @Override
      public UnManagedMachineInformation get(String objectId) {
         // Looks the machine up by cn; a missing machine or one that is not
         // UnManagedMachineInformation yields null, since instanceof is false for null.
         MachineInformation minfo = DesktopTracker.getInstance().getMachineInfoByCn(objectId);
         if (minfo instanceof UnManagedMachineInformation) {
            return (UnManagedMachineInformation) minfo;
         } else {
            return null;
         }
      }

      @Override
      public List<UnManagedMachineInformation> list() {
         Collection<MachineInformation> minfos = DesktopTracker.getInstance().getAllMachines();
         List<UnManagedMachineInformation> result = new ArrayList<UnManagedMachineInformation>();
         // A null collection from the tracker gives an empty list, so callers never receive null.
         if (minfos == null) {
            return result;
         }

         // Replaces the empty list with the filtered result; for example, three tracked machines
         // of which one is UnManagedMachineInformation give a one-element list.
         result = minfos.stream()
            .filter(minfo -> minfo instanceof UnManagedMachineInformation)
            .map(minfo -> (UnManagedMachineInformation) minfo)
            .collect(Collectors.toList());

         return result;
      }
   }

}
