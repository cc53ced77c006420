/*
 * Builds the environment summary returned at three API levels by reading cluster settings from the
 * data store and adding facts about the running process. Each public getter reads one settings
 * record, creates an empty info object and passes both to a single shared populate method. That
 * method fills the common fields for every level, then uses the runtime type of the info object to
 * decide whether to add the V2 fields (deployment type and local connection server version and
 * build) and the V3 data-partition flag.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.daas.cloneprep.common.util.JCA;
import com.solbevo.daas.vimclient.ssl.NetworkAddressUtil;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.ldapcontextpool.LdapPartitionUtil;
import com.solbevo.vdi.linkedmode.data.Pod;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.EnvironmentEntityDefinition;
import com.solbevo.vdi.rest.config.model.EnvironmentEnums;
import com.solbevo.vdi.rest.config.model.EnvironmentInfo;
import com.solbevo.vdi.rest.config.model.EnvironmentInfoV2;
import com.solbevo.vdi.rest.config.model.EnvironmentInfoV3;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.time.ZonedDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnvironmentService {

    /**
     * Compared case-insensitively with the application partition currently in use to set the V3
     * new-partition flag.
     */
    private static final String NEW_LDAP_DATA_PARTITION = "dc=vdi,dc=horizon,dc=internal";

    /**
     * Settings store for the first API level.
     */
    private final DALObjectStore     readEnvironmentSettingsStore;
    /**
     * Settings store shared by the V2 and V3 getters.
     */
    private final DALObjectStore     readEnvironmentSettingsStoreV2;
    /**
     * Connection server records, looked up by the local NetBIOS computer name to find this
     * server's version string.
     */
    private final DALObjectStore     readLocalCSStore;
    private static final Logger LOG = Logger.getLogger(EnvironmentService.class);


    @Autowired
    public EnvironmentService(final DefaultDALContext context) {
        readEnvironmentSettingsStore = EnvironmentEntityDefinition.ENVIRONMENT_ENTITY.getObjectStore(context);
        readEnvironmentSettingsStoreV2 = EnvironmentEntityDefinition.ENVIRONMENT_ENTITY_V2.getObjectStore(context);
        readLocalCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(context);
    }

    /**
     *
     * @return Generic Environment Information
     */
    public EnvironmentInfo getEnvironment() {
        // A null key reads the store's single settings record instead of a named entry.
        final DALObjectStore.DALPartialObject dalObject = readEnvironmentSettingsStore.get(null);
        final EnvironmentInfo envInfo = new EnvironmentInfo();
        populateEnvironmentSettings(dalObject, envInfo);
        return envInfo;
    }

    public EnvironmentInfoV2 getEnvironmentV2() {
        final DALObjectStore.DALPartialObject dalObject = readEnvironmentSettingsStoreV2.get(null);
        final EnvironmentInfoV2 envInfo = new EnvironmentInfoV2();
        populateEnvironmentSettings(dalObject, envInfo);
        return envInfo;
    }

    public EnvironmentInfoV3 getEnvironmentV3() {
        // V3 reads the same V2 settings store, because it needs the same stored attributes as V2.
        final DALObjectStore.DALPartialObject dalObject = readEnvironmentSettingsStoreV2.get(null);
        final EnvironmentInfoV3 envInfo = new EnvironmentInfoV3();
        populateEnvironmentSettings(dalObject, envInfo);
        return envInfo;
    }

    /**
     *
     * @param dalObject Partial Object to get environment from
     * @param environmentInfo Info object to populate values
     * @param <T> Environment info type to populate
     */
    private <T extends EnvironmentInfo> void populateEnvironmentSettings(final DALObjectStore.DALPartialObject dalObject, final T environmentInfo) {
        environmentInfo.setClusterGuid(dalObject.get(EnvironmentEntityDefinition.CLUSTER_GUID));
        environmentInfo.setClusterName(dalObject.get(EnvironmentEntityDefinition.CLUSTER_NAME));
        // FIPS mode and IP mode come from the running process, not from the stored record.
        environmentInfo.setFipsModeEnabled(JCA.isFips());
        // The offset of the JVM default zone at the moment of the call, in seconds, so it shifts
        // with daylight saving; for example UTC+05:30 gives 19800 and UTC-08:00 gives -28800.
        environmentInfo.setTimezoneOffset(ZonedDateTime.now().getOffset().getTotalSeconds());
        // Any setup that is not IPv4-only, including dual-stack, is reported as IPv6.
        if (NetworkAddressUtil.isIPv4Only()) {
            environmentInfo.setIpMode(EnvironmentEnums.IPMode.IPv4);
        } else {
            environmentInfo.setIpMode(EnvironmentEnums.IPMode.IPv6);
        }

        // The local pod name is set only when pod federation is initialized and a current pod is
        // found; otherwise it is left unset.
        if (FederationUtil.isPodFederationInitialized()) {
            final TopologyManager topologyManager = new TopologyManager();
            final Pod localPod = topologyManager.getCurrentPod();
            if (localPod != null) {
                environmentInfo.setLocalPodName(localPod.getFriendlyName());
            }
        }

        // Runs for EnvironmentInfoV2 and for any subtype of it.
        if (environmentInfo instanceof final EnvironmentInfoV2 environmentInfov2) {
            environmentInfov2.setDeploymentType(EnvironmentEnums.DeploymentType.getValueOf(dalObject.get(EnvironmentEntityDefinition.DEPLOYMENT_TYPE)));

            // Only the version attribute is requested for the local server's record.
            final String localCSInternalId = ConnectionServerUtil.getLocalNetBIOSComputername();
            final DALObjectStore.DALPartialObject partialObject = readLocalCSStore.get(localCSInternalId, AttrDefn.asList(new AttrDefn[]{ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER}));
            final String csVersionBuild = partialObject.get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);
            // Expects a value of the form version-build; for example "8.1.0-12345" gives version
            // "8.1.0" and build "12345". The value needs at least one hyphen, and anything after a
            // second hyphen is dropped.
            final String[] versionTokens = csVersionBuild.split("-");
            environmentInfov2.setLocalConnectionServerVersion(versionTokens[0]);
            environmentInfov2.setLocalConnectionServerBuild(versionTokens[1]);
        }

        if (environmentInfo instanceof final EnvironmentInfoV3 environmentInfov3) {
            // True only when the partition in use equals the new partition name, ignoring case.
            environmentInfov3.setHasNewDataPartition(NEW_LDAP_DATA_PARTITION.equalsIgnoreCase(LdapPartitionUtil.getInstance().getApplicationPartition()));
        }

    }

}
