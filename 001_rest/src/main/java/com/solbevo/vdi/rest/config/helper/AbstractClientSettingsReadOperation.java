package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition.ClientDesiredConfigData;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo.ClientPolicyInfo;
import com.solbevo.vdi.rest.config.model.SettingsEnums.ClientPolicy;
import com.solbevo.vdi.rest.config.model.SettingsEnums.EnforcementState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * AbstractClientSettingsReadOperation is an abstract class that provides
 * functionality to read client settings from a data store.
 * 
 * @param <T> the type of ClientSettingsInfo
 * @param <P> the type of ClientPolicyInfo
 */
public abstract class AbstractClientSettingsReadOperation<T extends ClientSettingsInfo, P extends ClientSettingsInfo.ClientPolicyInfo>
        implements ClientSettingsReadOperation<T> {

    /**
     * Read view of the client desired configuration, a single object holding a list of per-policy
     * entries.
     */
    private final DALObjectStore clientDesiredConfigObjectStore;

    /**
     * Constructs an AbstractClientSettingsReadOperation with the specified
     * DefaultDALContext.
     *
     * @param dalContext the DefaultDALContext to be used for database operations.
     */
    protected AbstractClientSettingsReadOperation(DefaultDALContext dalContext) {
        this.clientDesiredConfigObjectStore = SettingsEntityDefinition.CLIENT_DESIRED_CONFIG_READ_ENTITY
                .getObjectStore(dalContext);
    }

    /**
     * Creates a new instance of ClientSettingsInfo.
     *
     * @return a new ClientSettingsInfo instance.
     */
    protected abstract T createModel();

    /**
     * Post-processes the ClientSettingsInfo after it has been read.
     *
     * @param info the ClientSettingsInfo to be post-processed.
     * @param po   the DALPartialObject containing the data.
     */
    protected abstract void postProcessInfo(T info, DALPartialObject po);

    /**
     * Post-processes the ClientPolicyInfo after it has been read.
     *
     * @param info the ClientPolicyInfo to be post-processed.
     * @param data the ClientDesiredConfigData containing the data.
     */
    protected abstract void postProcessClientPolicyInfo(P info, ClientDesiredConfigData data);

    /**
     * Creates a new instance of ClientPolicyInfo.
     *
     * @return a new ClientPolicyInfo instance.
     */
    protected abstract P createClientPolicyInfoModel();

    /**
     * Retrieves the client settings.
     *
     * @return a ClientSettingsInfo instance containing the client settings.
     * @throws UnexpectedServerException if a data layer error occurs.
     */
    @Override
    public T getClientSettings() {
        // Order matters: stored policies are mapped first and recorded, defaults fill in only what
        // was not stored, and the subclass hook sees the completed list.
        T clientSettingsInfo = createModel();
        try {
            DALPartialObject po = clientDesiredConfigObjectStore.get(null);
            // Collects policies found in storage so the default step does not add a duplicate.
            Set<ClientPolicy> processedClientPolicy = new HashSet<>();
            populateClientSettingsInfo(clientSettingsInfo, po, processedClientPolicy);
            populateDefaultClientSettingsInfo(clientSettingsInfo, processedClientPolicy);
            postProcessInfo(clientSettingsInfo, po);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.client-settings.read.unexpected.error", null);
        }

        return clientSettingsInfo;
    }

    /**
     * Populates the default client settings information.
     *
     * @param clientSettingsInfo       the ClientSettingsInfo to be populated.
     * @param processedClientPolicy    the set of processed client policies.
     */
    private void populateDefaultClientSettingsInfo(T clientSettingsInfo,
            Set<ClientPolicy> processedClientPolicy) {
        // Null when nothing was stored; a new list is created so the default can still be added.
        List<ClientPolicyInfo> clientPolicyInfoList = clientSettingsInfo.getClientPolicies();

        if (clientPolicyInfoList == null) {
            clientPolicyInfoList = new ArrayList<>();
        }

        // Certificate validation is always reported; when not stored it appears as FREE with no
        // values, e.g. an empty store yields exactly one entry for it.
        if (!processedClientPolicy.contains(ClientPolicy.CERTIFICATE_VALIDATION)) {
            // A plain ClientPolicyInfo is used here, not the subclass type P, so this default
            // entry skips postProcessClientPolicyInfo.
            ClientPolicyInfo info = new ClientPolicyInfo();
            info.setPolicy(ClientPolicy.CERTIFICATE_VALIDATION);
            info.setEnforcementState(EnforcementState.FREE);
            clientPolicyInfoList.add(info);
        }
        clientSettingsInfo.setClientPolicies(clientPolicyInfoList);
    }

    /**
     * Populates the client settings information from the read partial object.
     *
     * @param clientSettingsInfo       the ClientSettingsInfo to be populated.
     * @param po                       the DALPartialObject containing the data.
     * @param processedClientPolicy    the set of processed client policies.
     */
    private void populateClientSettingsInfo(T clientSettingsInfo, DALPartialObject po,
            Set<ClientPolicy> processedClientPolicy) {

        // Unchecked cast; the stored attribute is assumed to hold ClientDesiredConfigData entries.
        List<ClientDesiredConfigData> clientDesiredConfigDataList = po
                .get(SettingsEntityDefinition.CLIENT_DESIRED_CONFIGURATION);

        // With no stored list, client policies stay unset and only the default step fills them.
        if (clientDesiredConfigDataList != null) {
            List<P> clientPolicies = new ArrayList<>();

            for (ClientDesiredConfigData clientDesiredConfigData : clientDesiredConfigDataList) {
                P info = createClientPolicyInfoModel();

                // Stored names are internal policy names converted back to the enum.
                ClientPolicy policy = ClientPolicy
                        .getValueOf(clientDesiredConfigData.getPolicyName());

                // The subclass hook runs before the common setters, so it cannot override policy,
                // values or enforcement state.
                postProcessClientPolicyInfo(info, clientDesiredConfigData);
                info.setPolicy(policy);
                info.setPolicyValues(clientDesiredConfigData.getPolicyValues());

                info.setEnforcementState(
                        EnforcementState.getValueOf(clientDesiredConfigData.getEnforcementState()));
                clientPolicies.add(info);

                // Duplicate stored entries for one policy each produce an entry; the set only
                // records that the policy was seen.
                processedClientPolicy.add(policy);
            }

            clientSettingsInfo.setClientPolicies(clientPolicies);
        }
    }
}
