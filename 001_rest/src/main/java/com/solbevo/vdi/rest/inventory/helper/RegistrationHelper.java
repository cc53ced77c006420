/*
 * Registers machines with the broker in two ways. registerMachine and registerRDSServer both go
 * through registerServer. It makes a random machine id and a message-security key pair, and builds
 * an agent configuration blob that wraps a FreeMarker-rendered registry file holding the private
 * key and broker settings. It then creates the machine entry in LDAP with the public key, adds the
 * machine to a farm if one was given, and reads the new object GUID back; the blob string is
 * returned as the pairing token. registerMachineByComputerSid instead sends an addLdapMachineEntry
 * admin message for an AD computer and returns the GUID of the entry named in the reply.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.COMMON_CONFIG;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.FARM;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.SERVER_PROPERTIES;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.MACHINE_DNS;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FARM_ENTITY_READ;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FARM_NAME;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FARM_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.AGENT_ASYNC_SESSION_INTERVAL;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.BROKER_DNS_NAME_FOR_AGENT;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.BROKER_PUBLIC_KEY;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_DESCRIPTION;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_DISPLAY_NAME;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_MSG_SEC_ID;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_MSG_SEC_PUB_KEY;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_OSVERSION;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_PROTOCOL;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MACHINE_SERVER_DESKTOP_MODE;
import static com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition.MSG_SEC_POLICY;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.adamwrapper.adam.AdamPMManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdComputer;
import com.solbevo.vdi.adamwrapper.objects.PM;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.commonutils.Base64;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.messagesecurity.JMSMessageSecurity;
import com.solbevo.vdi.messagesecurity.MessageSecurityException;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.RDSServerOS;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineRegisterInfo;
import com.solbevo.vdi.rest.inventory.model.RDSServerRegisterInfo;

import freemarker.template.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper that contains the logic for registering machines.
 */
@Component
public class RegistrationHelper {
   private static final String REGISTRY_FILE_ERROR = "Unable to encode registry file.";
   private static final String REGISTRY_TEMPLATE_NAME = "registry.template";
   private static final String KEY_PAIR_ERROR = "Failed to create key pair";
   private static final String FARM_NOT_FOUND_ERROR = "Unable to find the specified Farm";
   private static final String FARM_READ_UNEXPECTED_ERROR = "An unexpected error occurred while fetching the specified Farm";
   /**
    * Relative names only; the static helpers below turn them into full DNs in the local LDAP
    * partition.
    */
   private static final String SERVERS_OU_RDN = "ou=servers";
   private static final String SERVER_GROUPS_OU_RDN = "ou=server groups";
   
   /**
    * Resolved on each call and passed to the registry template as ServersDN.
    */
   private static String getServersDn() {
      return LdapPartitionUtil.getInstance().getLocalLdapFullDNWithDcInLowercase(SERVERS_OU_RDN, false);
   }

   /**
    * Used only for the ServerGroupsDN template value, which is set only when a farm is given.
    */
   private static String getServerGroupsDn() {
      return LdapPartitionUtil.getInstance().getLocalLdapFullDNWithDcInLowercase(SERVER_GROUPS_OU_RDN, false);
   }

   private static final Charset UTF8 = StandardCharsets.UTF_8;
   private static final Logger LOG = Logger.getLogger(RegistrationHelper.class);

   private static final String INVALID_AGENT_CONFIGURATION_ERROR = "Error creating agent configuration.";
   
   /**
    * DAL context used to open every object store this helper reads or writes.
    */
   private final DefaultDALContext context;
   private final SettingsHelper settingsHelper;
   private final ADUtilService adUtilService;
   private final VDIContext vdiContext;
   
   @Autowired
   public RegistrationHelper(DefaultDALContext context,
         SettingsHelper settingsHelper,
         ADUtilService adUtilService,
         VDIContext vdiContext) {
      this.context = context;
      this.settingsHelper = settingsHelper;
      this.adUtilService = adUtilService;
      this.vdiContext = vdiContext;
   }
   
   /**
    * Register an agent on physical machine.
    *
    * @param dnsName         dns name.
    * @param operatingSystem operating system.
    * @param description     description.
    * @return physical machine register information.
    */
   public PhysicalMachineRegisterInfo registerMachine(String dnsName,
         VMOperatingSystem operatingSystem,
         String description) {
      // Stays null for desktop operating systems; it becomes true only for a server OS accepted
      // under the single-user-mode setting.
      Boolean serverOSAsDesktop = null;

      // Server SKUs are considered as desktops when "Enable RDS Server in single-user mode" global setting is applied.
      // Else, they are considered as RDS Servers.
      if (operatingSystem.isTerminalServicesOS()) {
         if (!settingsHelper.getEnableServerInSingleUserMode()) {
            String errorMessage = "Unable to register machine as the specified operating system is not a valid machine operating system as configured in Global Settings.";
            LOG.debug(errorMessage);
            // Thrown before any key pair or LDAP entry is made, so a rejected OS leaves nothing
            // behind.
            throw new BadPayloadException("inventory.physical-machine.register.os.invalid.error", (Object[])null);
         }

         serverOSAsDesktop = true;
      }
      
      // If serverOSAsDesktop returns null then it will be considered as desktop only.
      final RegistrationResult result = registerServer(dnsName, operatingSystem, serverOSAsDesktop, null, null, description);
      // The pairing token is the base64 agent configuration blob built in registerServer.
      return new PhysicalMachineRegisterInfo(result.getMachineId(), result.getPairingToken());
   }

   /**
    * Method to register RDS Server.
    *
    * @param dnsName {@link String} dnsname of RDS Server
    * @param operatingSystem {@link RDSServerOS} Operating system of RDS Server
    * @param farmId {@link String} farmId that can be specified to attach a farm to RDS Server
    * @param description {@link String} description for RDS Server
    * @return {@link RDSServerRegisterInfo} represents RDS Server registration information.
    */
   public RDSServerRegisterInfo registerRDSServer(String dnsName,
                                                  RDSServerOS operatingSystem,
                                                  String farmId,
                                                  String description) {
      String serverGroupCN = null;
      String accessGroupDN = null;

      // With no farmId the server is registered unattached: no farm membership is written and no
      // folder DN is set.
      if (farmId != null) {
         final DALObjectStore.DALPartialObject farmPO = getFarmPo(farmId); // will throw exception if farmPo is null
         validateFarm(farmPO);
         // The farm name becomes the CN of the farm entry that registerServer adds the machine to,
         // and the ServerGroupID value in the registry file.
         serverGroupCN = farmPO.get(FARM_NAME);
         accessGroupDN = farmPO.get(InventoryEntityDefinition.FOLDER_DN);
      }

      // Convert RDSServerOS to VMOperatingSystem.
      VMOperatingSystem vmOS = VMOperatingSystem.getVMOSFromLdapValue(operatingSystem.getInternalName());

      // Pass serverOSAsDesktop as null as machine would always represent RDS Server.
      RegistrationResult result = registerServer(dnsName, vmOS, null, serverGroupCN, accessGroupDN, description);

      return new RDSServerRegisterInfo(result.getMachineId(), result.getPairingToken());
   }

   /**
    * Method to get farm PO from given id.
    * @param farmId {@link String} farmId
    * @return {@link DALObjectStore.DALPartialObject}
    **/
   private DALObjectStore.DALPartialObject getFarmPo(final String farmId) {
      final DALObjectStore farmObjectStore = FARM_ENTITY_READ.getObjectStore(context);
      try {
         return farmObjectStore.getByObjectGUID(farmId);
      } catch (ObjectNotFound e) {
         LOG.debug(FARM_NOT_FOUND_ERROR, e);
         throw new BadPayloadException("inventory.farm.find.error", null, e);
      } catch (DataLayerException e) {
         LOG.debug(FARM_READ_UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("inventory.farm.read.unexpected.error", null, e);
      }
   }

   /**
    * Validate farm. Must have Farm type.
    *
    * @param farmPO {@link DALObjectStore.DALPartialObject}
    **/
   private void validateFarm(DALObjectStore.DALPartialObject farmPO) {
      // Only the presence of a type is checked; any non-null FarmType value passes.
      FarmEnums.FarmType farmType = farmPO.get(FARM_TYPE);
      if (farmType == null) {
         throw new BadPayloadException("inventory.farm.type.invalid.error", new Object[] {"type"});
      }
   }

   /**
    * Collects key/value pairs for the agent and serialises them as one checked string with version
    * prefix, base64 payload and MD5.
    */
   private static class AgentConfigurationBlob {

      /**
       * Keys may hold only letters, digits, underscore, hyphen and dot, so a key cannot contain
       * the ':' or newline used as separators.
       */
      public static final String ALPHA_NUMERIC_REGEX = "[A-Za-z0-9_\\-\\.]+";
      /**
       * \p{Blank} is only space and tab, so values may hold visible characters and those blanks
       * but no line breaks that would split an entry; an empty value matches.
       */
      public static final String PRINTABLE_VISIBLE_REGEX = "[\\p{Graph}\\p{Blank}]*";
      /**
       * HashMap order is not defined, so the order of lines in the payload may vary between runs.
       */
      private final Map<String, String> values = new HashMap<>();

      public void add(String key, String value) {
         if (key == null || !key.matches(ALPHA_NUMERIC_REGEX)) {
            LOG.debug(INVALID_AGENT_CONFIGURATION_ERROR + " Invalid key: " + key);
            throw new BadPayloadException("inventory.physical-machine.agent.config.create.unexpected.error", (Object[])null);
         }
         // A null value is dropped without error; for example a null description simply leaves out
         // the "source" entry.
         if (value == null) {
            return;
         }
         if (!value.matches(PRINTABLE_VISIBLE_REGEX)) {
            LOG.debug(INVALID_AGENT_CONFIGURATION_ERROR + " Invalid value: " + value);
            throw new BadPayloadException("inventory.physical-machine.agent.config.create.unexpected.error", (Object[])null);
         }
         this.values.put(key, value);
      }

      private byte[] getBytes() {
         // Each pair becomes "key:value\n", so {"source" -> "pc1", "osVersion" -> "x"} gives two
         // such lines concatenated with no extra separator.
         final String map = values.entrySet().stream().map((entry) -> entry.getKey() + ":" + entry.getValue() + "\n")
               .collect(Collectors.joining());
         final ByteBuffer buf = UTF8.encode(map);
         // Only the remaining bytes are copied, since the encoded buffer's backing array can be
         // larger than its content.
         final byte[] bytes = new byte[buf.remaining()];
         buf.get(bytes, 0, bytes.length);
         return bytes;
      }

      @Override
      public String toString() {
         final byte[] bytes = getBytes();
         final String encodedBytes = Base64.encode(bytes);
         final String md5 = DigestUtils.md5Hex(bytes);
         // The result is "1:" then base64 of the raw UTF-8 payload, then ":" and the 32-character
         // MD5 hex of those same raw bytes, not of the base64 text.
         return 1 + ":" + encodedBytes + ":" + md5;
      }
   }

   /**
    * Renders the registry template from a parameter map and returns it base64-encoded; the base64
    * text passes the blob's value check.
    */
   private String generateRegfile(String machineId, String serverGroupCN, String agentPrivKey) {
      final Map<String, String> params = new HashMap<>();
      params.put("AgentID", machineId);
      params.put("AgentPrivateKey", agentPrivKey);
      // The two server-group entries are added only when a farm was chosen, so the template sees
      // them missing otherwise.
      if (serverGroupCN != null) {
         params.put("ServerGroupID", serverGroupCN);
         params.put("ServerGroupsDN", getServerGroupsDn());
      }
      params.put("ServersDN", getServersDn());
      // The common config entry is read once and supplies the broker public key, async session
      // interval and message-security mode.
      final DALObjectStore.DALPartialObject commonConfigPO = getCommonConfigPo();
      params.put("BrokerPublicKey", commonConfigPO.get(BROKER_PUBLIC_KEY));
      final String asyncSessionSeconds = Integer
            .toString(commonConfigPO.get(AGENT_ASYNC_SESSION_INTERVAL));
      params.put("AsyncSessionSeconds", asyncSessionSeconds);
      params.put("MSMode", commonConfigPO.get(MSG_SEC_POLICY));
      // Space-separated list of broker DNS names for the agent, built from the server properties
      // store.
      params.put("BrokerDNSNames", getConnectionServerDNSNames());

      // A new FreeMarker configuration is made per call; templates load from the classpath root,
      // so registry.template must sit at the root of the class path.
      final Configuration fileConfig = new Configuration();
      fileConfig.setClassForTemplateLoading(RegistrationHelper.class, "/");
      fileConfig.setDefaultEncoding(UTF8.name());
      try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Writer writer = new OutputStreamWriter(stream)) {
         fileConfig.getTemplate(REGISTRY_TEMPLATE_NAME).process(params, writer);
         stream.flush();
         return Base64.encodeToString(stream.toByteArray());
      } catch (Exception e) {
         LOG.debug(REGISTRY_FILE_ERROR, e);
         throw new UnexpectedServerException("inventory.physical-machine.registry.file.encode.unexpected.error", null);
      }
   }

   private DALObjectStore.DALPartialObject getCommonConfigPo() {
      final DALObjectStore commonConfigStore = COMMON_CONFIG.createObjectStore(context, AttrDefn.asList(
            BROKER_PUBLIC_KEY, AGENT_ASYNC_SESSION_INTERVAL, MSG_SEC_POLICY));
      // A null id fetches the single common config entry, and the store was opened for just the
      // three attributes read above.
      return commonConfigStore.get(null);
   }

   private String getConnectionServerDNSNames() {
      final DALObjectStore csStore = SERVER_PROPERTIES.createObjectStore(context,
            AttrDefn.asList(BROKER_DNS_NAME_FOR_AGENT));
      // Filter for only CS type servers
      final AttrFilter filter = AttrFilter.And(
            AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE, 1),
            AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE, 1));
      final StringBuilder serverDNs = new StringBuilder();
      // try-with-resources closes the paged result even if reading an entry fails.
      try (DALObjectStore.DALPagedResult pr = csStore.filter(filter)) {
         for (DALObjectStore.DALPartialObject po : pr) {
            // The separator goes only between names, e.g. "cs1 cs2" with no leading space; with no
            // matches the result is an empty string.
            if (serverDNs.length() > 0) {
               serverDNs.append(" ");
            }
            serverDNs.append(po.get(BROKER_DNS_NAME_FOR_AGENT));
         }
      }
      return serverDNs.toString();
   }

   /**
    * Shared registration path; the source argument carries the caller's description into the blob.
    */
   private RegistrationResult registerServer(String dnsname, VMOperatingSystem operatingSystem, Boolean serverOSAsDesktop, String serverGroupCN, String accessGroupDN, String source) {
      // This random id names the LDAP object, forms the message-security id "agent/<id>" and is
      // the AgentID in the registry file.
      final String machineid = UUID.randomUUID().toString();
      final KeyPair pair = getKeyPair();
      // The blob, and so the template, is built before anything is written, so a template or key
      // failure leaves no LDAP entry.
      final String blobString = getAgentConfiguration(operatingSystem, source, machineid, serverGroupCN, pair);
      final DALObjectStore machineStore = PhysicalMachineEntityDefinition.MACHINE_CREATE_DEFN.getObjectStore(context);
      DALObjectStore.DALPartialObject machinePO = machineStore.createPartialObject(machineid);
      // The DNS name fills description, host number and display name; the caller's description is
      // not stored here, only placed in the blob as source.
      machinePO.set(MACHINE_DESCRIPTION, dnsname);
      machinePO.set(PhysicalMachineEntityDefinition.MACHINE_IPHOSTNUMBER, dnsname);
      machinePO.set(MACHINE_DISPLAY_NAME, dnsname);
      machinePO.set(MACHINE_MSG_SEC_ID, "agent/" + machineid);
      // Only the public key is stored in LDAP; the private key travels to the agent inside the
      // registry file.
      machinePO.set(MACHINE_MSG_SEC_PUB_KEY, JMSMessageSecurity.keyToString(pair.getPublic()));
      machinePO.set(MACHINE_OSVERSION, operatingSystem.getInternalName());
      machinePO.set(MACHINE_PROTOCOL, "XP_RDP");
      if (accessGroupDN != null) {
         machinePO.set(MachineEntityDefinition.MACHINE_FOLDER_DN, accessGroupDN);
      }
      // May be null, for RDS servers and desktop operating systems alike.
      machinePO.set(MACHINE_SERVER_DESKTOP_MODE, serverOSAsDesktop);
      // The machine must exist before the farm update, since the member set written below holds
      // the machine's DN.
      machinePO.create();
      if (serverGroupCN != null) {
         // Writes a change-tracking set holding just the new machine's DN to the farm entry named
         // by its CN.
         final DALObjectStore serverGroupStore = FARM.createObjectStore(context, AttrDefn.emptyCollection());
         final DALObjectStore.DALPartialObject serverGroupPO = serverGroupStore.createPartialObject(serverGroupCN);
         final ChangeTrackingSet<String> newMachines = new HashChangeTrackingSet<>();
         newMachines.add(LocalLDAPObjectStoreFactories.PM.getDN(machineid));
         serverGroupPO.set(MACHINE_DNS, newMachines);
         serverGroupPO.write();
      }
      // The returned machine id is the object GUID read back from the created entry, not the UUID
      // generated above.
      DALObjectStore.DALPartialObject createdMachinePO = PhysicalMachineEntityDefinition.LDAP_REGISTERED_PM_ENTITY.getObjectStore(context).get(machinePO.getObjectId());
      return new RegistrationResult(createdMachinePO.get(PhysicalMachineEntityDefinition.OBJECT_GUID), blobString);
   }

   /**
    * Wraps key-pair failure in a server error; the cause is only logged.
    */
   private KeyPair getKeyPair() {
      try {
         return JMSMessageSecurity.makeKeyPair();
      } catch (MessageSecurityException e) {
         LOG.debug(KEY_PAIR_ERROR, e);
         throw new UnexpectedServerException("inventory.key.pair.create.unexpected.error", null);
      }
   }

   private String getAgentConfiguration(VMOperatingSystem operatingSystem, String source, String machineid,
                                        String serverGroupCN, final KeyPair pair) {
      final AgentConfigurationBlob blob = new AgentConfigurationBlob();
      // The registry file is the one place the private key goes, so the blob returned as pairing
      // token carries it.
      blob.add("registry",
            generateRegfile(machineid, serverGroupCN, JMSMessageSecurity.keyToString(pair.getPrivate())));
      blob.add("source", source);
      blob.add("osVersion", operatingSystem.getInternalName());
      return blob.toString();
   }

   /**
    * Pairs the machine's object GUID with the pairing token blob for the public register methods.
    */
   private class RegistrationResult {
      private final String machineId;
      private final String pairingToken;

      public RegistrationResult(String machineId, String pairingToken) {
         this.machineId = machineId;
         this.pairingToken = pairingToken;
      }

      public String getMachineId() {
         return machineId;
      }

      public String getPairingToken() {
         return pairingToken;
      }
   }

   /**
    * Unlike registerServer, no key pair or blob is made here, and the returned info has a null
    * pairing token.
    */
   public PhysicalMachineRegisterInfo registerMachineByComputerSid(String computerSid,
                                                                   Map<String, AdComputer> computers) {
      // 1. Fetch ad computer by SID
      final AdComputer computer = fetchAdComputer(computerSid, computers);

      // 2. create request
      final PropertyBag request = buildAddMachineRequest(computer);

      // 3. Send admin message
      final PropertyBag response = new PropertyBag();
      // Sends the request and fills the response bag; the int result is the status code checked
      // below.
      final int responseCode = AdminUtils.SendAdminMsg("addLdapMachineEntry", request, response);

      // 4. Process returned status code
      LOG.debug("Response code from addLdapMachineEntry: {}", responseCode);
      if (response.getErrorText() != null) {
         LOG.debug("Error from addLdapMachineEntry: {}", response.getErrorText());
      }

      // Checked before the status code, so a duplicate-entry message maps to an already-exists
      // error whatever the code is; a null error text does not match.
      if (Strings.CI.contains(response.getErrorText(), "duplicate entries must be removed")) {
         throw new EntityAlreadyExistsException("inventory.physical-machine.register.dns_name.already.exists.error", new Object[] {computer.getDnsHostName()});
      }

      // Any other non-zero code becomes a generic server error.
      if (responseCode != 0) {
         throw new UnexpectedServerException("inventory.physical-machine.register.unexpected.error", null);
      }

      // 5. extract PhysicalMachineRegisterInfo from the returned PropertyBag
      final PhysicalMachineRegisterInfo registerInfo = extractPhysicalMachineRegisterInfo(response);
      registerInfo.setComputerDnsName(computer.getDnsHostName());
      return registerInfo;
   }

   private AdComputer fetchAdComputer(String computerSid, Map<String, AdComputer> computers) {
      // The map is keyed by SID; a SID not present there is a not-found error, before any domain
      // lookup.
      final AdComputer computer = computers.get(computerSid);
      if (computer == null) {
         throw new EntityNotFoundException("external.ad-computer.find.error", null, computerSid);
      }

      // if the computer is in an untrusted domain, throw an exception
      final DomainInfo domainInfo = DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(computer.getDomain());
      // When no domain info is found the computer is accepted; only a domain known to have no
      // trust is rejected.
      if (domainInfo != null && DomainInfo.DomainType.NoTrust == domainInfo.getDomainType()) {
         throw new BadPayloadException("inventory.physical-machine.register.computer_sid.domain.untrusted.error", new Object[] {domainInfo.getDnsName()});
      }
      return computer;
   }

   private PropertyBag buildAddMachineRequest(AdComputer computer) {
      final PropertyBag request = new PropertyBag();
      // The lowercased formatted AD object GUID becomes the CN of the new entry.
      request.add("cn", computer.getFormattedObjectGuid().toLowerCase());
      request.add("sid", computer.getId());
      // The DNS host name is preferred for all three name fields; without it the AD CN fills them
      // instead.
      if (computer.getDnsHostName() != null) {
         request.add("ipHostNumber", computer.getDnsHostName());
         request.add("displayName", computer.getDnsHostName());
         request.add("description", computer.getDnsHostName());
      } else {
         request.add("ipHostNumber", computer.getCn());
         request.add("displayName", computer.getCn());
         request.add("description", computer.getCn());
      }

      if (computer.getOperatingSystem() != null) {
         request.add("os", computer.getOperatingSystem());
      }

      if (computer.getOperatingSystemVersion() != null) {
         request.add("osVersion", computer.getOperatingSystemVersion());
      }

      return request;
   }

   private PhysicalMachineRegisterInfo extractPhysicalMachineRegisterInfo(PropertyBag response) {
      try {
         // the distinguished name of the new machine is read from the response property bag
         final String dn = response.get("dn", "");
         // use the DN to build PM object from ADAM
         final PM pm = (PM)AdamPMManager.getInstance().getByDN(vdiContext, dn);
         // The pairing token is null on this path; the caller sets the DNS name afterwards.
         return new PhysicalMachineRegisterInfo(pm.getObjectGuid(),
               null);
      } catch (ADAMServerException e) {
         throw new UnexpectedServerException("inventory.physical-machine.register.unexpected.error", null, e);
      }
   }
}
