/*
 * Reads the local pod's federation (CPA/linked mode) state from the local and global LDAP stores
 * through DAL entity definitions, and turns it into statuses and guard checks for REST operations.
 * The static attribute and entity definitions at the top map LDAP attributes to DAL attribute
 * names. The methods each open their own DefaultDALContext in try-with-resources for every read.
 * Raw per-server status codes go through convertCPAStatusCode and are compared with the pod's goal
 * status and any active operation from PodFederationOperationHelper to derive ENABLE_ERROR or
 * DISABLE_ERROR. The enforce methods throw when a precondition fails, and the cached local pod
 * GUID is the only mutable static state.
 */
package com.solbevo.vdi.rest.federation.util;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.LocalConnectionServerLMVStatusEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.federation.helper.PodFederationOperationHelper;
import com.solbevo.vdi.rest.federation.model.CPAEnums;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.monitor.entity.ConnectionServerMonitorEntityDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * General utility class for Federation operations
 *
 */

public class FederationUtil {

   /**
    * Shared by all static methods; most debug and warn calls pass the remote address or server id
    * as a placeholder argument.
    */
   private static final Logger LOGGER = Logger.getLogger(FederationUtil.class);

   /**
    * Used both as the LDAP default for the display name attribute and as the value written back by
    * setPodFederationDefaultName.
    */
   private static final String POD_FEDERATION_DEFAULT_NAME = "Horizon Cloud Pod Federation";
   /**
    * Cache for getLMVLocalPodGuid; only read and written inside that synchronized method, and
    * stays null until a non-null GUID has been read.
    */
   private static String lmvLocalPodGuid = null;

   //Common local layer lmv properties.
   private static final String ATTR_LMV_ENABLED = "pae-LinkedModeEnabled";
   /**
    * The same LDAP attribute name backs both the local cluster id and the federated cluster id;
    * which one is read depends on the store of the entity definition.
    */
   private static final String ATTR_GUID = "pae-GUID";
   private static final String ATTR_DISPLAY_NAME = "pae-DisplayName";

   //#CPA Extensions
   // Config
   private static final String ATTR_SITE_REDIRECT_ENABLED = "pae-EnableSiteRedirection";
   /**
    * The two redirect flags are separate integer attributes, each defaulting to 0 when absent.
    */
   private static final String ATTR_SITE_REDIRECT_ENABLED_WITHOUT_SSO = "pae-EnableSiteRedirectionWithoutSSO";

   /**
    * Integer status read from the local LMV properties; 0 when unset, which convertCPAStatusCode
    * maps to DISABLED.
    */
   private static final LDAPAttrDefn<Integer> LDAP_ATTR_LMV_ENABLED = new LDAPAttrDefn<>(
      ATTR_LMV_ENABLED,
      LDAPAttrTransform.INT,
      0);

   /**
    * Overall status of cpa enabled on a pod.
    */
   public static final AttrDefn<Integer> ATTR_DEF_LMV_ENABLED =
      new AttrDefn<>("status", new AttrDefn.StoreAttrDefn[] { LDAP_ATTR_LMV_ENABLED });

   /* 
      guid value : The unique ID of the Linked Mode environment to which 
      the Connection Server host is associated. Defaults to null when not set.
   */
   private static final LDAPAttrDefn<String> LDAP_ATTR_GUID_ID = new LDAPAttrDefn<>(
      ATTR_GUID,
      LDAPAttrTransform.STRING,
      null);

   
   /**
    * Read from the local LMV properties entry and used as the key of the local pod in the global
    * pod store.
    */
   public static final AttrDefn<String> ATTR_DEF_LOCAL_CLUSTER_ID =
      new AttrDefn<>("$localClusterId", new AttrDefn.StoreAttrDefn[] { LDAP_ATTR_GUID_ID });


   /**
    * Local store definition used both to read the pod's goal status and to read the local cluster
    * GUID.
    */
   public static final DALEntityDefinition LOCAL_COMMON_CONFIG_LMV_ENTITY_DEF = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.COMMON_GLOBAL_LMV_PROPERTIES,
      new AttrDefn[] {
         ATTR_DEF_LMV_ENABLED,
         ATTR_DEF_LOCAL_CLUSTER_ID
      });

   // Global layer lmv properties
   public static final AttrDefn<String> ATTR_DEF_FEDERATED_CLUSTER_ID =
      new AttrDefn<>("$federatedClusterId", new AttrDefn.StoreAttrDefn[] { LDAP_ATTR_GUID_ID });

   /**
    * A pod federation without a stored display name reads back as the default name.
    */
   private static final LDAPAttrDefn<String> LDAP_ATTR_DISPLAY_NAME = new LDAPAttrDefn<>(
      ATTR_DISPLAY_NAME,
      LDAPAttrTransform.STRING,
      POD_FEDERATION_DEFAULT_NAME);

   /**
    * Exposed as "name" so the REST layer can read and update it through the global common config
    * definitions.
    */
   public static final AttrDefn<String> ATTR_DEF_DISPLAY_NAME =
      new AttrDefn<>("name", new AttrDefn.StoreAttrDefn[] { LDAP_ATTR_DISPLAY_NAME });

   /**
    * Integer flag, 0 when the attribute is missing from the global common config entry.
    */
   private static final LDAPAttrDefn<Integer> LDAP_ATTR_SITE_REDIRECT_ENABLED = new LDAPAttrDefn<>(
      ATTR_SITE_REDIRECT_ENABLED,
      LDAPAttrTransform.INT,
      0);

   /**
    * Same shape as the redirect flag above, with a 0 default.
    */
   private static final LDAPAttrDefn<Integer> LDAP_ATTR_SITE_REDIRECT_ENABLED_WITHOUT_SSO = new LDAPAttrDefn<>(
      ATTR_SITE_REDIRECT_ENABLED_WITHOUT_SSO,
      LDAPAttrTransform.INT,
      0);

   /**
    * Both redirect definitions are part of the read entity and the V2 update entity, but not of
    * the first update entity.
    */
   public static final AttrDefn<Integer> ATTR_DEF_SITE_REDIRECTION_ENABLED =
      new AttrDefn<>("$siteRedirectionEnabled", new AttrDefn.StoreAttrDefn[] { LDAP_ATTR_SITE_REDIRECT_ENABLED });
   /**
    * Paired with the plain redirect flag; the two are always listed together in the entity
    * definitions below.
    */
   public static final AttrDefn<Integer> ATTR_DEF_SITE_REDIRECTION_ENABLED_WITHOUT_SSO = new AttrDefn<>(
      "$siteRedirectionEnabledWithoutSso",
      new AttrDefn.StoreAttrDefn[] { LDAP_ATTR_SITE_REDIRECT_ENABLED_WITHOUT_SSO });

   //Holds rekey params
   public static final AttrDefn<Map<String, String>> ATTR_CPA_REKEY_PARAMS =
      new AttrDefn<>("$rekeyParams",
                     "pae-CPARekeyParams",
                     LDAPAttrTransform.MAP,
                     null);

   //Rekey flag stored as an entry of the rekey params map
   public static final AttrDefn<String> ATTR_CPA_REKEY_STORED =
      new AttrDefn<>("$rekey", new MapEntryTransform(ATTR_CPA_REKEY_PARAMS, "rekey"));

   /**
    * Integer view of the "rekey" map entry, converted through IntegerToStringTransform so callers
    * work with an Integer while the map stores a string.
    */
   public static final AttrDefn<Integer> ATTR_CPA_REKEY = new AttrDefn<>(
      "$rekeyInt",
      new IntegerToStringTransform(ATTR_CPA_REKEY_STORED,
                                   2));

   /**
    * String entry "retainLatestKeyPair" inside the same rekey parameters map, so writing it
    * changes pae-CPARekeyParams.
    */
   public static final AttrDefn<String> ATTR_CPA_RETAIN_LATEST_KEYPAIR_STORED =
      new AttrDefn<>("$retainLatestKeyPair",
                     new MapEntryTransform(ATTR_CPA_REKEY_PARAMS, "retainLatestKeyPair"));

   /**
    * Integer view of the retain flag, built the same way as ATTR_CPA_REKEY.
    */
   public static final AttrDefn<Integer> ATTR_CPA_RETAIN_LATEST_KEYPAIR = new AttrDefn<>(
      "$retainLatestKeyPairInt",
      new IntegerToStringTransform(ATTR_CPA_RETAIN_LATEST_KEYPAIR_STORED,
                                   2));

   /**
    * Read definition of the global common config; it carries the federated cluster id, which the
    * update definitions leave out.
    */
   public static final DALEntityDefinition GLOBAL_COMMON_CONFIG_ENTITY_DEF =
      new DALEntityDefinition(GlobalLDAPObjectStoreFactories.COMMON_CONFIG,
                              ATTR_DEF_FEDERATED_CLUSTER_ID,
                              ATTR_DEF_DISPLAY_NAME,
                              ATTR_DEF_SITE_REDIRECTION_ENABLED,
                              ATTR_DEF_SITE_REDIRECTION_ENABLED_WITHOUT_SSO);

   /**
    * Update definition limited to the display name, so writes through it touch no other attribute.
    */
   public static final DALEntityDefinition GLOBAL_COMMON_CONFIG_UPDATE_ENTITY_DEF =
      new DALEntityDefinition(GlobalLDAPObjectStoreFactories.COMMON_CONFIG,
                              ATTR_DEF_DISPLAY_NAME);

   /**
    * Update definition that also allows changing both site redirection flags alongside the display
    * name.
    */
   public static final DALEntityDefinition GLOBAL_COMMON_CONFIG_UPDATE_ENTITY_V2_DEF =
      new DALEntityDefinition(GlobalLDAPObjectStoreFactories.COMMON_CONFIG,
                              ATTR_DEF_DISPLAY_NAME,
                              ATTR_DEF_SITE_REDIRECTION_ENABLED,
                              ATTR_DEF_SITE_REDIRECTION_ENABLED_WITHOUT_SSO);

   /**
    * Writes the rekey parameters into the local LMV properties store rather than the global layer.
    */
   public static final DALEntityDefinition LMV_COMMON_CONFIG_UPDATE_ENTITY_DEF =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_GLOBAL_LMV_PROPERTIES,
                              ATTR_CPA_REKEY,
                              ATTR_CPA_RETAIN_LATEST_KEYPAIR);

   // Global partition type definitions.
   private static final int INVALID_GLOBAL_PARTITION_TYPE = -1;
   /**
    * Value a remote pod reports when it is on the OLD global partition; compared against the
    * remote type.
    */
   private static final int OLD_GLOBAL_PARTITION_TYPE = 0;
   /**
    * Value a remote pod reports when it is on the HZN global partition; an absent or unknown type
    * falls back to INVALID_GLOBAL_PARTITION_TYPE (-1).
    */
   private static final int HZN_GLOBAL_PARTITION_TYPE = 1;

   /**
    * Static-only holder; the throwing constructor also stops instantiation by reflection.
    */
   private FederationUtil() {
      // Never reached by normal code since the constructor is private.
      throw new IllegalStateException("Util Class");
   }

   /**
    * Retruns the LMV POD GUID
    *
    * @return guid
    */
   public static synchronized String getLMVLocalPodGuid() {

      // A cached non-null GUID is returned without touching LDAP; the method is synchronized so
      // concurrent first callers do not both query.
      if (lmvLocalPodGuid != null) {
         return lmvLocalPodGuid;
      } else {
         // The context is closed before returning, so the cached string is the only thing kept
         // from this read.
         try (DefaultDALContext ctx = DefaultDALContext.get()) {
            DALObjectStore lmvLocalPropertiesStore = FederationUtil.LOCAL_COMMON_CONFIG_LMV_ENTITY_DEF.getObjectStore(ctx);
            // The LMV properties entry is looked up by the fixed id "Common".
            DALObjectStore.DALPartialObject po = lmvLocalPropertiesStore.get("Common");
            // If the stored value is null, the cache stays null and the next call reads LDAP
            // again.
            lmvLocalPodGuid = po.get(FederationUtil.ATTR_DEF_LOCAL_CLUSTER_ID);
         }
         // Returns the freshly cached value, which may still be null.
         return lmvLocalPodGuid;
      }
   }

   /**
    * Ensure that Pod federation has been initialized
    */
   public static void enforcePodFederationInitialized() {
      // Any exception thrown by the initialization check itself propagates unchanged; only a false
      // result becomes InvalidStateException.
      if (!FederationUtil.isPodFederationInitialized()) {
         throw new InvalidStateException("federation.cpa.disabled.error", null);
      }
   }

   /**
    * Is pod federation initialised?
    *
    * @return if pod federation is initialized
    */
   public static boolean isPodFederationInitialized() {
      // Check the LMV_ENABLED status on local broker.
      if (FederationUtil.getLMVStatusForLocalBroker() != 1) {
         // A local broker status of 0 or a pending code counts as not initialized; only exactly 1
         // passes.
         return false;
      }

      // Declared outside the try so the value read inside it can be checked afterwards.
      String federatedClusterId = null;
      // Check the pae-GUID on globallayer'p parition
      try {
         // Any failure reading the global layer, including a missing entry, becomes
         // UnexpectedServerException with the original cause.
         federatedClusterId = FederationUtil.getPodFederationIdInternal();
      } catch (Exception e) {
         // Wrapping here means callers never see raw DAL exceptions from the global store read.
         throw new UnexpectedServerException("federation.global.ldap.instance.unexpected.error", null, e);
      }

      // An enabled local broker with a blank global GUID is an inconsistent state, so this throws
      // rather than returning false.
      if (RestStringUtils.isBlank(federatedClusterId)) {
         throw new UnexpectedServerException("federation.cluster.unexpected.error", (Object[]) null);
      }

      // True only when the local broker status is 1 and the global layer carries a non-blank
      // federated cluster id.
      return true;
   }

   /**
    * Returns the global pod federation id
    *
    * @return pod federation id
    */
   private static String getPodFederationIdInternal() {
      // Assigned inside the try so the context is closed before the value is returned.
      String federatedClusterId;
      // Callers outside isPodFederationInitialized should go through getPodFederationId, which
      // checks initialization first.
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         DALObjectStore globalPropertiesStore = FederationUtil.GLOBAL_COMMON_CONFIG_ENTITY_DEF.getObjectStore(ctx);
         // The global common config is fetched with a null id, meaning the store's single common
         // config entry.
         DALObjectStore.DALPartialObject po = globalPropertiesStore.get(null);
         // May be null or blank if the global entry has no GUID; callers decide how to treat that.
         federatedClusterId = po.get(FederationUtil.ATTR_DEF_FEDERATED_CLUSTER_ID);
         // Debug trace of the GUID read from the global layer.
         LOGGER.debug("Pae-GUID on Global Layer is {} ", federatedClusterId);
      }
      // Returned after the context closes.
      return federatedClusterId;
   }

   /**
    * get the siteId of the local Pod
    *
    * @return local site id
    */
   public static String getLocalSiteId() {
      // The initialization check sits outside the try, so exceptions it throws reach the caller;
      // only the pod lookup failures are logged and turned into null.
      if (!FederationUtil.isPodFederationInitialized()) {
         return null;
      }
      // The local pod's entry in the global pod store is keyed by the cached local cluster GUID.
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         DALObjectStore podStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(ctx);
         // Uses getLMVLocalPodGuid so the GUID is read from LDAP at most once while it stays
         // non-null.
         DALObjectStore.DALPartialObject po = podStore.get(getLMVLocalPodGuid());
         // Returns the site id attribute of the local pod entry; null if that attribute is absent.
         return po.get(GlobalDataEntityDefinition.PodEntityDefinition.AD_SITE_ID);
      } catch (Exception e) {
         // Lookup failures are logged at error level here, unlike getLocalPodId which logs at
         // trace level.
         LOGGER.error("Failed to get local Site Id", e);
         // Null covers both a non-initialized federation and a failed lookup.
         return null;
      }
   }

   /**
    * get local pod id
    *
    * @return local pod GUID
    */
   public static String getLocalPodId() {
      // Same guard as getLocalSiteId: not initialized yields null, while exceptions from the check
      // propagate.
      if (!FederationUtil.isPodFederationInitialized()) {
         return null;
      }
      // Reads the same pod entry as getLocalSiteId but returns its object GUID attribute.
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         // Read-only pod definition from the global data entities.
         DALObjectStore podStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(ctx);
         // Keyed by the cached local cluster GUID.
         DALObjectStore.DALPartialObject po = podStore.get(getLMVLocalPodGuid());
         // Returns the pod object GUID attribute of the local pod entry.
         return po.get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID);
      } catch (Exception e) {
         // Failures are logged only at trace level and reported as null.
         LOGGER.trace("Failed to get local pod id", e);
         // Null covers both a non-initialized federation and a failed lookup.
         return null;
      }
   }

   /**
    * Gets the status of linked mode on this broker
    *
    * @return status of linked mode
    */
   public static int getLMVStatusForLocalBroker() {
      // Raw integer status: 0 disabled, 1 enabled, any other value is treated as pending by
      // convertCPAStatusCode.
      int status;
      // Declared outside the try so the catch block can include the name in the error; it stays
      // null if getting the name itself failed.
      String computerName = null;
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         // The per-server LMV status entries live in the local store, one per Connection Server.
         DALObjectStore localCSStore = LocalConnectionServerLMVStatusEntityDefinition.CONNECTION_SERVER_LMV_STATUS_ENTITY.getObjectStore(ctx);

         // Get the local Connection server status.
         computerName = ConnectionServerUtil.getLocalNetBIOSComputername();
         // Only the status attribute is requested, and the entry is keyed by the local NetBIOS
         // computer name.
         DALObjectStore.DALPartialObject csPo = localCSStore.get(computerName,
                                                  AttrDefn.asList(LocalConnectionServerLMVStatusEntityDefinition.LMV_STATUS));
         // The status is unboxed to int.
         status = csPo.get(LocalConnectionServerLMVStatusEntityDefinition.LMV_STATUS);
      } catch (ObjectNotFound e) {
         // A missing entry for this computer becomes EntityNotFoundException carrying the computer
         // name; other exceptions are not caught here.
         throw new EntityNotFoundException("federation.connection-server.find.error", null, computerName, e);
      }

      // Read by isPodFederationInitialized, isPodFederationUninitialized and the summary method.
      return status;
   }

   /**
    * Returns the global pod federation ID. This can be null if pod federation is not initialised.
    *
    * @return federationID
    */
   public static String getPodFederationId() {
      // Runs the full initialization check first, so a blank global GUID throws rather than
      // returning null.
      if (!FederationUtil.isPodFederationInitialized()) {
         return null;
      }
      // Reads the global layer a second time; the initialization check already read it once.
      return FederationUtil.getPodFederationIdInternal();

   }

   /**
    * Ensure that pod federation has not been initialised
    */
   public static void enforcePodFederationUninitialized() {
      // Passes only when the local broker status is exactly 0; a pending code also fails this
      // check.
      if (!FederationUtil.isPodFederationUninitialized()) {
         // Thrown with no message arguments; the key alone identifies the error.
         throw new InvalidStateException("federation.not.in.disabled.state.error", null);
      }
   }

   /**
    * Summarizes the CPA status of the local broker against the goal status of the pod
    *
    * @return summarized CPA status
    */
   public static CPAEnums.ConnectionServerCPAStatus getSummarizedLMVStatusForLocalBrokerAndPod() {
      // While any pod federation operation is active the summary is PENDING, whatever the stored
      // statuses say.
      if (FederationUtil.getActivePodFederationOperation() != null) {
         return CPAEnums.ConnectionServerCPAStatus.PENDING;
      }

      // Goal comes from the local LMV properties entry; the broker's own status comes from its
      // per-server entry.
      CPAEnums.ConnectionServerCPAStatus goalStatus = FederationUtil.getGoalLMVStatusForLocalPod();
      // The raw broker code is converted so both sides are compared as enum values.
      CPAEnums.ConnectionServerCPAStatus localStatus = FederationUtil.convertCPAStatusCode(
         FederationUtil.getLMVStatusForLocalBroker());
      // Example: goal ENABLED and broker status 1 gives ENABLED.
      if (localStatus.equals(goalStatus)) {
         // A matching status is reported as is, including PENDING when both sides convert to
         // PENDING.
         return localStatus;
      }

      // Example: goal ENABLED, broker 0 gives ENABLE_ERROR; goal DISABLED, broker 1 gives
      // DISABLE_ERROR.
      if (CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(goalStatus)) {
         // The broker is not in the enabled goal state.
         return CPAEnums.ConnectionServerCPAStatus.ENABLE_ERROR;
      } else {
         // Any goal other than ENABLED that does not match, including a pending goal, is reported
         // as DISABLE_ERROR.
         return CPAEnums.ConnectionServerCPAStatus.DISABLE_ERROR;
      }
   }

   /**
    * Is pod federation initialised and synced?
    *
    * @return if pod federation is initialised and synced
    */
   public static boolean isPodFederationInitializedAndSynced() {
      // Exceptions from the initialization check propagate; only a false result is turned into
      // false here.
      if (!FederationUtil.isPodFederationInitialized()) {
         return false;
      }
      // Statuses already have goal mismatches rewritten to ENABLE_ERROR or DISABLE_ERROR when no
      // operation is active, so those entries fail the check below.
      List<PodFederationInfo.ConnectionServerStatus> csStatuses = FederationUtil.getLocalPodCSStatuses();
      // Every server, not just the local one, must report ENABLED.
      for (PodFederationInfo.ConnectionServerStatus csStatus : csStatuses) {
         // A PENDING, DISABLED or error status on any server fails the check.
         if (!CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(csStatus.getStatus())) {
            // Stops at the first server that is not ENABLED.
            return false;
         }
      }
      // If every entry was skipped for missing server data, the empty list yields true.
      return true;
   }

   /**
    * is pod federation Uninitialised and synced?
    *
    * @return if pod federation is uninitalised and synced
    */
   public static boolean isPodFederationUninitializedAndSynced() {
      // Uninitialized means the local broker code converts to DISABLED, so a pending code returns
      // false here.
      if (!isPodFederationUninitialized()) {
         return false;
      }
      // Same per-server list as the initialized variant, but every entry must be DISABLED.
      List<PodFederationInfo.ConnectionServerStatus> statuses = FederationUtil.getLocalPodCSStatuses();
      // Each server is checked against DISABLED.
      for (PodFederationInfo.ConnectionServerStatus status : statuses) {
         // Any ENABLED, PENDING or error status on a server fails the check.
         if (!CPAEnums.ConnectionServerCPAStatus.DISABLED.equals(status.getStatus())) {
            // Stops at the first server that is not DISABLED.
            return false;
         }
      }
      // An empty list yields true here as well.
      return true;
   }

   /**
    * Gets a list of CS statuses for the local pod
    *
    * @return list of CS statuses
    */
   public static List<PodFederationInfo.ConnectionServerStatus> getLocalPodCSStatuses() {
      // Computed once before the loop so every entry is judged against the same active-operation
      // state and goal.
      boolean isActiveOperation = FederationUtil.getActivePodFederationOperation() != null;
      // The pod goal is read once and applied to every server entry in the loop below.
      CPAEnums.ConnectionServerCPAStatus podGoalStatus = FederationUtil.getGoalLMVStatusForLocalPod();

      // The context stays open for the whole loop because both the paged result and the server
      // store depend on it.
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         // Per-server LMV status entries in the local store.
         DALObjectStore localCSStore = LocalConnectionServerLMVStatusEntityDefinition.CONNECTION_SERVER_LMV_STATUS_ENTITY.getObjectStore(
            ctx);
         // Excludes entries whose server type or gateway type is 1, so only the remaining servers
         // are reported.
         AttrFilter filter = AttrFilter.And(
            AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE,
                                 1),
            AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE,
                                 1));
         // Results are consumed one entry at a time by getConnectionServerStatus.
         DALObjectStore.DALPagedResult csResults = localCSStore.filter(filter);
         // An empty result is treated as an unexpected server state, not as an empty list.
         if (csResults == null || !csResults.hasMore()) {
            // Thrown with null message arguments, as in isPodFederationInitialized.
            throw new UnexpectedServerException("federation.connection-server.unexpected.error", (Object[]) null);
         }
         // Second store over server properties, used only to translate each status entry's object
         // id into its object GUID.
         DALObjectStore csObjectStore = LocalLDAPObjectStoreFactories.SERVER_PROPERTIES.createObjectStore(
            ctx,
            AttrDefn.asList(ConnectionServerMonitorEntityDefinition.OBJECT_GUID));
         // Collects the statuses of entries that resolved to a server; skipped entries are left
         // out.
         List<PodFederationInfo.ConnectionServerStatus> csStatuses = new ArrayList<>();

         // Each call to getConnectionServerStatus consumes exactly one entry, so the loop always
         // advances even when an entry is skipped.
         while (csResults.hasMore()) {
            // The same active-operation flag, goal and server store are passed for every entry.
            PodFederationInfo.ConnectionServerStatus csStatus = getConnectionServerStatus(isActiveOperation,
                                                                        podGoalStatus,
                                                                        csResults,
                                                                        csObjectStore);
            // A null status means the server properties entry was missing and is left out of the
            // list.
            if (null != csStatus) {
               // Only resolved entries reach the returned list.
               csStatuses.add(csStatus);
            }
         }
         // Returned after the context is closed; the list holds plain status objects.
         return csStatuses;
      }
   }

   /**
    * Ensure that pod federation has been initialised and synced
    */
   public static void enforcePodFederationInitializedAndSynced() {
      // Initialization is checked first, so a non-initialized pod throws the disabled-state error
      // before any servers are listed.
      enforcePodFederationInitialized();
      // Statuses here already carry ENABLE_ERROR or DISABLE_ERROR for goal mismatches when no
      // operation is active.
      List<PodFederationInfo.ConnectionServerStatus> statuses = getLocalPodCSStatuses();
      // Keyed by server id, so duplicate ids collapse; only whether the map is empty decides the
      // outcome.
      Map<String, String> wrongStatusMap = new HashMap<>();
      // Each server's status is compared with ENABLED.
      for (PodFederationInfo.ConnectionServerStatus status : statuses) {
         // PENDING, DISABLED and error statuses all count as out of sync.
         if (!CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(status.getStatus())) {
            // Records the server id with its status text.
            wrongStatusMap.put(status.getId(), status.getStatus().toString());
         }
      }
      // One out-of-sync server is enough to throw.
      if (!wrongStatusMap.isEmpty()) {
         // The exception carries only the message key, not the collected statuses.
         throw new InvalidStateException("federation.enabled.connection-server.sync.error", null);
      }
   }

   /**
    * Ensure that pod federation has unintialised and synced
    */
   public static void enforcePodFederationUninitializedAndSynced() {
      // Requires the local broker code to be 0 before listing the servers.
      enforcePodFederationUninitialized();
      // Every server returned must then report DISABLED.
      List<PodFederationInfo.ConnectionServerStatus> statuses = getLocalPodCSStatuses();
      // Same collection as the enabled variant, keyed by server id.
      Map<String, String> wrongStatusMap = new HashMap<>();
      // Each server's status is compared with DISABLED.
      for (PodFederationInfo.ConnectionServerStatus status : statuses) {
         // ENABLED, PENDING and error statuses all count as out of sync.
         if (!CPAEnums.ConnectionServerCPAStatus.DISABLED.equals(status.getStatus())) {
            // Records the server id with its status text.
            wrongStatusMap.put(status.getId(), status.getStatus().toString());
         }
      }
      // One out-of-sync server is enough to throw.
      if (!wrongStatusMap.isEmpty()) {
         // The exception carries only the message key.
         throw new InvalidStateException("federation.disabled.connection-server.sync.error", null);
      }
   }

   /**
    * Ensure that there are no active pod federation operations
    */
   public static void enforceNoActivePodFederationOperation() {
      // Null means no operation is active.
      String activeOpName = FederationUtil.getActivePodFederationOperation();
      // The ERROR operation type is checked first, case-insensitively, because it is also non-null
      // and would otherwise get the generic active-operation error.
      if (StringUtils.equalsIgnoreCase(activeOpName,
                                       PodFederationEnums.PodFederationOperationType.ERROR.getOperationType())) {
         // An ERROR operation is reported as an unrecoverable server state instead of a
         // conflicting request.
         throw new UnexpectedServerException("federation.active.cpa.unrecoverable.state.unexpected.error",
                                             (Object[]) null);
      }
      // Any other non-null operation name is a normal conflict with an operation in progress.
      if (activeOpName != null) {
         // Thrown with no message arguments.
         throw new InvalidStateException("federation.active.pod.operation.detected.error", null);
      }
   }

   /**
    * returns a connection server status object
    *
    * @return cs status object
    */
   private static PodFederationInfo.ConnectionServerStatus getConnectionServerStatus(boolean isActiveOperation,
                                                                   CPAEnums.ConnectionServerCPAStatus podGoalStatus,
                                                                   DALObjectStore.DALPagedResult csResults,
                                                                   DALObjectStore csObjectStore) {

      // A new status object is built for each entry and only returned once its id resolves.
      PodFederationInfo.ConnectionServerStatus csStatus = new PodFederationInfo.ConnectionServerStatus();
      // Takes exactly one entry from the paged result; the caller checks hasMore before each call.
      DALObjectStore.DALPartialObject csPo = csResults.next(1).get(0);
      // The id shown to clients is the server's object GUID from server properties, not the status
      // entry's own object id.
      try {
         // Looks up the server properties entry by the status entry's object id.
         csStatus.setId(csObjectStore.get(csPo.getObjectId()).get(ConnectionServerMonitorEntityDefinition.OBJECT_GUID));
      } catch (ObjectNotFound e) {
         // The entry has already been consumed, so skipping it does not stall the caller's loop.
         LOGGER.warn("Connection Server data unavailable for ID: {}. Entry skipped.", csPo.getObjectId().toString());
         // Null tells the caller to leave this server out of the list.
         return null;
      }
      // Name comes from the status entry itself.
      csStatus.setName(csPo.get(LocalConnectionServerLMVStatusEntityDefinition.LMV_NAME));
      // Raw code converted: 0 DISABLED, 1 ENABLED, anything else PENDING.
      CPAEnums.ConnectionServerCPAStatus status = FederationUtil.convertCPAStatusCode(csPo.get(
         LocalConnectionServerLMVStatusEntityDefinition.LMV_STATUS));
      // The percentage is only filled in when the raw status is PENDING, even if the status is
      // rewritten to an error below.
      if (CPAEnums.ConnectionServerCPAStatus.PENDING.equals(status)) {
         // Read from the status entry's pending percentage attribute.
         csStatus.setPendingPercentage(csPo.get(LocalConnectionServerLMVStatusEntityDefinition.LMV_OP_PENDING_PERCENTAGE));
      }
      // With no active operation, a mismatch with the goal is an error; example: goal ENABLED, raw
      // PENDING gives ENABLE_ERROR.
      if (!isActiveOperation && !podGoalStatus.equals(status)) {
         // The goal decides which error status is set.
         if (CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(podGoalStatus)) {
            // The server failed to reach the enabled goal.
            csStatus.setStatus(CPAEnums.ConnectionServerCPAStatus.ENABLE_ERROR);
         } else {
            // Any goal other than ENABLED, including a pending goal, gives DISABLE_ERROR on
            // mismatch.
            csStatus.setStatus(CPAEnums.ConnectionServerCPAStatus.DISABLE_ERROR);
         }
      } else {
         // During an active operation the raw status is shown unchanged so in-progress servers
         // read as PENDING rather than as errors.
         csStatus.setStatus(status);
      }
      // Last error is stored as the name of a MessageCode constant.
      String lastError = csPo.get(LocalConnectionServerLMVStatusEntityDefinition.LMV_LAST_ERROR);
      // A null last error leaves message and message code unset.
      if (lastError != null) {
         // Set in both branches before it is stored on the status.
         CPAEnums.MessageCode messageCode;
         // valueOf throws IllegalArgumentException for names that are not MessageCode constants.
         try {
            // Names that match a constant use that constant's message.
            messageCode = CPAEnums.MessageCode.valueOf(lastError);
            // Message text comes from the matched message code.
            csStatus.setMessage(messageCode.getMessage());
         } catch (IllegalArgumentException iae) {
            // Unrecognized codes map to LMV_OP_ERROR_UNKNOWN, and the raw string is passed into
            // its message.
            messageCode = CPAEnums.MessageCode.LMV_OP_ERROR_UNKNOWN;
            // The raw last error string is passed as an argument to the unknown-error message.
            csStatus.setMessage(messageCode.getMessage(lastError));
         }
         // The code is stored whichever branch set it.
         csStatus.setMessageCode(messageCode);
      }
      // Returns a fully populated status for the caller's list.
      return csStatus;
   }

   /**
    * return CPA status based on input value
    *
    * @return cpa status
    */
   private static CPAEnums.ConnectionServerCPAStatus convertCPAStatusCode(int status) {
      // Assigned in every branch below.
      CPAEnums.ConnectionServerCPAStatus convertedStatus;
      // Example: 0 gives DISABLED.
      if (status == 0) {
         // Only exactly 0 is treated as disabled.
         convertedStatus = CPAEnums.ConnectionServerCPAStatus.DISABLED;
      } else if (status == 1) {
         // Only exactly 1 is treated as enabled.
         convertedStatus = CPAEnums.ConnectionServerCPAStatus.ENABLED;
      } else {
         // Every other value, such as 2 or -1, is treated as PENDING.
         convertedStatus = CPAEnums.ConnectionServerCPAStatus.PENDING;
      }
      // Never returns null.
      return convertedStatus;
   }

   /**
    * True only when the local broker's raw code is exactly 0; exceptions from reading the status
    * propagate.
    */
   private static boolean isPodFederationUninitialized() {
      return CPAEnums.ConnectionServerCPAStatus.DISABLED.equals(FederationUtil.convertCPAStatusCode(
         FederationUtil.getLMVStatusForLocalBroker()));
   }

   /**
    * Goal status of the whole pod, read from the local LMV properties entry rather than from any
    * single server.
    */
   private static CPAEnums.ConnectionServerCPAStatus getGoalLMVStatusForLocalPod() {

      // Context is closed once the goal is converted.
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         DALObjectStore localPropertiesStore = FederationUtil.LOCAL_COMMON_CONFIG_LMV_ENTITY_DEF.getObjectStore(ctx);
         // Fetched with a null id, unlike getLMVLocalPodGuid which asks for the "Common" entry of
         // the same store.
         DALObjectStore.DALPartialObject po = localPropertiesStore.get(null);
         // A missing attribute reads as the default 0 and so converts to DISABLED.
         return FederationUtil.convertCPAStatusCode(po.get(FederationUtil.ATTR_DEF_LMV_ENABLED));
      }
   }

   /**
    * Looks up the helper bean from the application context on every call; null means no operation
    * is active.
    */
   private static String getActivePodFederationOperation() {
      // The bean is fetched by type from the application context.
      PodFederationOperationHelper podFederationOperationHelper = ApplicationContextProvider.getApplicationContext()
         .getBean(PodFederationOperationHelper.class);
      // The returned name is compared with the ERROR operation type in
      // enforceNoActivePodFederationOperation.
      return podFederationOperationHelper.getActivePodFederationOperation();
   }

   /**
    * Progress percentage toward targetState, weighting the local broker and the average of all
    * other servers equally.
    */
   public static int getLmvOpPctCompletedForLocalBroker(CPAEnums.ConnectionServerCPAStatus targetState) {

      // Both the context and the paged listing are closed when the method returns.
      try (DefaultDALContext ctx = DefaultDALContext.get();
           DALObjectStore.DALPagedResult results = LocalConnectionServerLMVStatusEntityDefinition.CONNECTION_SERVER_LMV_STATUS_ENTITY.getObjectStore(
              ctx).list();) {

         // Upper-cased NetBIOS name, compared with each entry's object id to find the local
         // broker.
         String localCSInternalId = WinAuthUtils.getNetBIOSComputerName().toUpperCase();

         // Stays 0 if no entry matches the local name or the local status is neither the target
         // nor PENDING.
         int localBrokerPct = 0;
         // Counts every non-local entry, including ones that contribute nothing to the sum.
         int replicaCount = 0;
         // Sum of the non-local percentages, from 0 up to 100 times replicaCount.
         int replicaSum = 0;

         // Every status entry is visited once.
         for (DALObjectStore.DALPartialObject po : results) {
            // Raw code converted so it can be compared with the target state.
            CPAEnums.ConnectionServerCPAStatus lmvStatus = convertCPAStatusCode(po.get(
               LocalConnectionServerLMVStatusEntityDefinition.LMV_STATUS));
            // Exact, case-sensitive comparison against the upper-cased name.
            if (StringUtils.equals(po.getObjectId(), localCSInternalId)) {
               // This is the local broker entry
               if (targetState.equals(lmvStatus)) {
                  // The local broker already in the target state counts as fully done.
                  localBrokerPct = 100;
               } else if (CPAEnums.ConnectionServerCPAStatus.PENDING.equals(lmvStatus)) {
                  // A pending local broker contributes its stored percentage.
                  localBrokerPct = po.get(LocalConnectionServerLMVStatusEntityDefinition.LMV_OP_PENDING_PERCENTAGE);
               }
            } else {
               // Every other server counts toward the average, even if it contributes nothing to
               // the sum.
               replicaCount++;
               if (targetState.equals(lmvStatus)) {
                  // Servers already in the target state add 100.
                  replicaSum += 100;
               } else if (CPAEnums.ConnectionServerCPAStatus.PENDING.equals(lmvStatus)) {
                  // Pending servers add their stored percentage; servers in any other state add 0.
                  replicaSum += (int) po.get(LocalConnectionServerLMVStatusEntityDefinition.LMV_OP_PENDING_PERCENTAGE);
               }
            }
         }

         // With no other servers the local broker's percentage is the whole result, which also
         // avoids dividing by zero.
         if (replicaCount == 0) {
            // Single-server case.
            return localBrokerPct;
         }

         // Integer division at each step; example: local 40, replicas at 100 and 60 give 40/2 +
         // (160/2)/2 = 20 + 40 = 60.
         return (localBrokerPct / 2) + ((replicaSum / replicaCount) / 2);
      }

   }

   /**
    * Resets the federation display name to the default; every failure, including a non-initialized
    * federation, is only logged at debug level.
    */
   public static void setPodFederationDefaultName() {
      // The outer context stays open while getPodFederationId opens and closes its own.
      try (DefaultDALContext ctx = DefaultDALContext.get()) {
         // Throws when initialization is inconsistent; the exception is caught below and logged.
         String federationId = FederationUtil.getPodFederationId();
         // Uses the read definition of the global common config.
         DALObjectStore store = FederationUtil.GLOBAL_COMMON_CONFIG_ENTITY_DEF.getObjectStore(ctx);
         // The entry is looked up by federation id, which is null when the federation is not
         // initialized.
         DALObjectStore.DALPartialObject po = store.get(federationId);
         // Only the display name is changed on the fetched entry.
         po.set(FederationUtil.ATTR_DEF_DISPLAY_NAME, POD_FEDERATION_DEFAULT_NAME);
         // The change is written only here.
         po.write();
      } catch (Exception e) {
         // Failures are not rethrown, so callers cannot tell whether the name was set.
         LOGGER.debug("Failed to set the default PodFederation display name", e);
      }

   }

   /**
    * Takes the global partition information from a remote machine as input and compares it with the global partition information of the current machine
    *
    * @param response
    * @param remoteAddress
    */
   public static void determineRemoteGlobalPartitionCompatibility(PropertyBag response, String remoteAddress) {

      // A missing type key reads as -1, the invalid type.
      int remoteType = response.getInt("GlobalPartitionType",
                                       FederationUtil.INVALID_GLOBAL_PARTITION_TYPE);

      // Both presence flags default to false when the remote response lacks them.
      boolean oldGlobalPresent = response.getBool("OldGlobalPartitionPresent", false);

      // Also used below to allow an OLD-type remote pod to join a local HZN pod.
      boolean hznGlobalPresent = response.getBool("HznGlobalPartitionPresent", false);

      // Partition names default to empty strings, which the final check rejects.
      String oldGlobalPartition = response.get("OldGlobalPartitionName", "");

      // Only read when the remote type is HZN.
      String hznGlobalPartition = response.get("HznGlobalPartitionName", "");

      // Check if the required LDAP parameters were returned by the remote machine
      if (!oldGlobalPresent && !hznGlobalPresent) {
         // Neither partition was reported by the remote pod.
         LOGGER.debug("Remote machine {} did not return any global application partition info", remoteAddress);
         // Missing partition info is a read error, not a mismatch.
         throw new InvalidStateException("federation.remote.pod.partition.read.unexpected.error", null);
      }

      // Checked after the presence flags, so a response with no partitions reports the same read
      // error before the type is looked at.
      if (remoteType == FederationUtil.INVALID_GLOBAL_PARTITION_TYPE) {
         // The type key was missing or reported as -1.
         LOGGER.debug("Remote pod {} reported an invalid global partition type", remoteAddress);
         // Same read error key as the missing-partition case.
         throw new InvalidStateException("federation.remote.pod.partition.read.unexpected.error", null);
      }

      // Chosen by one of the branches below, then checked for emptiness.
      String remoteGlobalPartition;

      // Whether this machine uses the HZN global partition decides which remote types are
      // accepted.
      boolean localHzn = LdapPartitionUtil.getInstance().isHznLocalPartition();

      // Example: local OLD, remote type 1 throws mismatch; local OLD, remote type 0 uses the OLD
      // partition name.
      if (!localHzn) {
         // Local pod is on the OLD global partition. Check if remote pod is on
         // the same global partition.
         if (remoteType != FederationUtil.OLD_GLOBAL_PARTITION_TYPE) {
            // Debug log includes the remote address and its reported type.
            LOGGER.debug("Local pod uses the OLD global partition but remote pod {} is on global partition type {}; cannot join",
                         remoteAddress,
                         remoteType);
            // Mismatch error, distinct from the read error key.
            throw new InvalidStateException("federation.remote.pod.partition.mismatch.error", null);
         }
         // An OLD local pod always compares against the remote OLD partition name.
         remoteGlobalPartition = oldGlobalPartition;

      } else {
         // Example: local HZN, remote type 1 uses the HZN partition name.
         if (remoteType == FederationUtil.HZN_GLOBAL_PARTITION_TYPE) {
            // HZN on both sides compares the HZN partition name.
            remoteGlobalPartition = hznGlobalPartition;
         } else {
            // This machine is on the HZN global partition but the remote machine does not
            // support it. This is
            // supported only if the HZN global partition information is present on the
            // remote machine
            // in the OLD global partition.
            if (!hznGlobalPresent) {
               // The remote pod is on the OLD type and did not report an HZN partition.
               LOGGER.debug("Local pod uses the HZN global partition and remote pod {} is on the OLD global partition without the HZN global partition present; cannot join",
                            remoteAddress);
               // Same mismatch error as the OLD-local case.
               throw new InvalidStateException("federation.remote.pod.partition.mismatch.error", null);
            }
            // The remote pod's OLD partition name is still the one checked, even though its HZN
            // partition is present.
            remoteGlobalPartition = oldGlobalPartition;
         }
      }

      // Check if either the OLD or new (HZN) global partition has a non-empty value
      if (StringUtils.isEmpty(remoteGlobalPartition)) {
         // An empty chosen partition name fails as a read error; returning normally means the
         // remote pod is compatible.
         throw new InvalidStateException("federation.remote.pod.partition.read.unexpected.error", null);

      }
   }
}
