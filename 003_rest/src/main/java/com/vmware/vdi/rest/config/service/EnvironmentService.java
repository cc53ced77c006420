/*
 * Builds the environment view returned by the REST layer by combining stored cluster settings with
 * facts about the running host. Both versions read the settings record and fill the common fields
 * through populateEnvironmentSettings: cluster GUID and name, FIPS state, UTC offset, IP mode and,
 * when federation is set up, the local pod name. The V2 view also adds the deployment type and the
 * local server's version and build, which it reads from the connection server store keyed by the
 * local NetBIOS name. The three DAL stores are resolved once in the constructor and reused on
 * every call.
 */
package com.vmware.vdi.rest.config.service;

import com.vmware.daas.cloneprep.common.util.JCA;
import com.vmware.daas.vimclient.ssl.NetworkAddressUtil;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.linkedmode.data.Pod;
import com.vmware.vdi.linkedmode.data.TopologyManager;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.vmware.vdi.rest.config.entity.EnvironmentEntityDefinition;
import com.vmware.vdi.rest.config.model.EnvironmentEnums.DeploymentType;
import com.vmware.vdi.rest.config.model.EnvironmentEnums.IPMode;
import com.vmware.vdi.rest.config.model.EnvironmentInfo;
import com.vmware.vdi.rest.config.model.EnvironmentInfoV2;
import com.vmware.vdi.rest.config.util.ConnectionServerUtil;
import com.vmware.vdi.rest.federation.util.FederationUtil;

import java.time.ZonedDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnvironmentService {

   /**
    * The V1 and V2 settings stores come from different entity definitions, so each version reads
    * its own attribute set.
    */
   private final DALObjectStore readEnvironmentSettingsStore;
   private final DALObjectStore readEnvironmentSettingsStoreV2;
   /**
    * Per-server store; it is read only for the local server's version string.
    */
   private final DALObjectStore readLocalCSStore;
   private static final Logger LOG = Logger.getLogger(EnvironmentService.class);

   @Autowired
   public EnvironmentService(DefaultDALContext context) {
      this.readEnvironmentSettingsStore = EnvironmentEntityDefinition.ENVIRONMENT_ENTITY
              .getObjectStore(context);
      this.readEnvironmentSettingsStoreV2 = EnvironmentEntityDefinition.ENVIRONMENT_ENTITY_V2
              .getObjectStore(context);
      this.readLocalCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY
              .getObjectStore(context);
   }

   public EnvironmentInfo getEnvironment() {
      // Only the shared settings are stored; every other V1 field comes from the running host.
      DALPartialObject po = readEnvironmentSettingsStore.get(null);
      EnvironmentInfo environmentInfo = new EnvironmentInfo();
      populateEnvironmentSettings(po, environmentInfo);

      return environmentInfo;

   }

   public EnvironmentInfoV2 getEnvironmentV2() {
      DALPartialObject po = readEnvironmentSettingsStoreV2.get(null);
      EnvironmentInfoV2 environmentInfo = new EnvironmentInfoV2();
      populateEnvironmentSettings(po, environmentInfo);

      // Only the V2 view carries the deployment type, which is converted from its stored string by
      // DeploymentType.getValueOf.
      environmentInfo.setDeploymentType(
          DeploymentType.getValueOf((String) po.get(EnvironmentEntityDefinition.DEPLOYMENT_TYPE)));
      // The local NetBIOS computer name is used as the key for this server's record.
      String localCSInternalId = ConnectionServerUtil.getLocalNetBIOSComputername();

      // Only the version attribute is requested from the record.
      DALPartialObject partialObject = readLocalCSStore.get(localCSInternalId,
          AttrDefn.asList(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER));

      String csVersionBuild = (String) partialObject
          .get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);
      // The stored value must contain a hyphen, for example 8.10.0-12345 gives version 8.10.0 and
      // build 12345. Text after a second hyphen is dropped, and with no hyphen versionTokens[1]
      // throws ArrayIndexOutOfBoundsException.
      String[] versionTokens = csVersionBuild.split("-");
      environmentInfo.setLocalConnectionServerVersion(versionTokens[0]);
      environmentInfo.setLocalConnectionServerBuild(versionTokens[1]);
      return environmentInfo;

   }

   /**
    * Generic over EnvironmentInfo, so the V1 and V2 views share one code path for the common
    * fields.
    */
   private <T extends EnvironmentInfo> void populateEnvironmentSettings(DALPartialObject po,
           T environmentInfo) {
      environmentInfo.setClusterGuid((String) po.get(EnvironmentEntityDefinition.CLUSTER_GUID));
      environmentInfo.setClusterName((String) po.get(EnvironmentEntityDefinition.CLUSTER_NAME));
      // FIPS state comes from the running JCA setup, not from the stored settings.
      environmentInfo.setFipsModeEnabled(JCA.isFips());

      // The offset is in seconds for the JVM default zone, for example +05:30 gives 19800 and
      // -05:00 gives -18000.
      environmentInfo.setTimezoneOffset(ZonedDateTime.now().getOffset().getTotalSeconds());
      // Any host that is not IPv4-only is reported as IPv6.
      if (NetworkAddressUtil.isIPv4Only()) {
         environmentInfo.setIpMode(IPMode.IPv4);
      } else {
         environmentInfo.setIpMode(IPMode.IPv6);
      }
      // The local pod name is set only when pod federation is initialized and the topology manager
      // returns a current pod; otherwise it stays unset.
      if (FederationUtil.isPodFederationInitialized()) {
         TopologyManager topologyManager = new TopologyManager();
         Pod localPod = topologyManager.getCurrentPod();
         if (localPod != null) {
            environmentInfo.setLocalPodName(localPod.getFriendlyName());
         }
      }
   }
}
