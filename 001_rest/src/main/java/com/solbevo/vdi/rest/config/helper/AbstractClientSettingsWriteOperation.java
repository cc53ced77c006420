package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition.ClientDesiredConfigData;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpec.ClientPolicyUpdateSpec;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpecV2.ClientPolicyUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.SettingsEnums.EnforcementState;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * The AbstractClientSettingsWriteOperation class provides an abstract
 * implementation for updating client settings.
 * 
 * @param <U> The type of the ClientSettingsUpdateSpec.
 * @param <I> The type of the ClientSettingsInfo.
 * @param <P> The type of the ClientPolicyUpdateSpec.
 */
public abstract class AbstractClientSettingsWriteOperation<U extends ClientSettingsUpdateSpec, I extends ClientSettingsInfo, P extends ClientSettingsUpdateSpec.ClientPolicyUpdateSpec>
        implements ClientSettingsWriteOperation<U, I> {

    /**
     * Write view of the client desired configuration, paired with the reader above.
     */
    private final DALObjectStore clientDesiredConfigObjectStore;
    private final Set<String> certCheckPossibleValues = new HashSet<>();
    private final RestEventLogger eventLogger;

    /**
     * Constructs an AbstractClientSettingsWriteOperation with the specified
     * DefaultDALContext and RestEventLogger.
     * 
     * @param defaultDALContext the DefaultDALContext for database operations.
     * @param eventLogger       the RestEventLogger for logging events.
     */
    protected AbstractClientSettingsWriteOperation(DefaultDALContext defaultDALContext, RestEventLogger eventLogger) {
        this.clientDesiredConfigObjectStore = SettingsEntityDefinition.CLIENT_DESIRED_CONFIG_WRITE_ENTITY
                .getObjectStore(defaultDALContext);
        this.eventLogger = eventLogger;

        // Allowed policy values for any non-FREE policy; every value in a spec must be one of
        // these.
        certCheckPossibleValues.addAll(List.of("ENFORCE", "WARN", "IGNORE"));
    }

    /**
     * Pre-processes the update specification before it is written.
     * 
     * @param updateSpec the ClientSettingsUpdateSpec to be processed.
     * @param po         the DALPartialObject containing the client settings.
     */
    protected abstract void preProcessForUpdateClientSettings(U updateSpec, DALPartialObject po);

    /**
     * Post-processes the update specification after it has been written.
     * 
     * @param updateSpec the ClientSettingsUpdateSpec to be processed.
     * @param po         the DALPartialObject containing the client settings.
     */
    protected abstract void postProcessForUpdateClientSettings(U updateSpec, DALPartialObject po);

    /**
     * Post-processes the client policy information.
     * 
     * @param spec the ClientPolicyUpdateSpec to be processed.
     * @param data the ClientDesiredConfigData containing the policy information.
     */
    protected abstract void postProcessClientPolicyInfo(P spec, ClientDesiredConfigData data);

    /**
     * Updates the client settings based on the provided update specification.
     * 
     * @param updateSpec the ClientSettingsUpdateSpec containing the settings to
     *                   update.
     * @param oldInfo    the current ClientSettingsInfo before the update.
     * @throws UnexpectedServerException if an error occurs during the update
     *                                   process.
     */
    @Override
    public void updateClientSettings(U updateSpec, I oldInfo) {
        // Validation happens inside processUpdateSpec, before anything is written, so a bad policy
        // leaves storage unchanged.
        try {
            DALPartialObject po = clientDesiredConfigObjectStore.get(null);
            // Replaces the whole stored policy list: policies missing from the spec are dropped,
            // not kept.
            processUpdateSpec(updateSpec, po);
            // Runs after the policy list is built so a subclass sees, and may change, the new list
            // on the partial object.
            preProcessForUpdateClientSettings(updateSpec, po);

            MappingUtils.write(updateSpec,
                    SettingsEntityDefinition.CLIENT_DESIRED_CONFIG_WRITE_ENTITY, po);

            // Persist before post-processing and sending the event, so the event follows a
            // successful write only.
            po.write();
            postProcessForUpdateClientSettings(updateSpec, po);

            sendClientSettingsUpdateEvent(oldInfo, updateSpec);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.client-settings.update.unexpected.error", null);
        }
    }

    /**
     * Processes the update specification and prepares the client desired
     * configuration data.
     * 
     * @param updateSpec the ClientSettingsUpdateSpec to be processed.
     * @param po         the DALPartialObject containing the client settings.
     */
    private void processUpdateSpec(U updateSpec, DALPartialObject po) {

        List<ClientDesiredConfigData> clientDesiredConfigDataList = new ArrayList<>();
        // A null policy list in the spec would fail here with a NullPointerException.
        List<P> clientPolicyUpdateSpecList = (List<P>) updateSpec.getClientPolicies();

        for (P spec : clientPolicyUpdateSpecList) {
            // Validate the update specification
            validateUpdateSpec(spec);

            // Policies are stored by internal name and enforcement state by enum name, matching
            // the reader's getValueOf conversions.
            ClientDesiredConfigData data = new ClientDesiredConfigData(
                    spec.getPolicy().getInternalName(), spec.getPolicyValues(),
                    spec.getEnforcementState().name());
            postProcessClientPolicyInfo(spec, data);
            // Only V2 specs carry the log-event flag; when it is null the data keeps its own
            // log-event default.
            if (spec instanceof ClientPolicyUpdateSpecV2) {
                ClientPolicyUpdateSpecV2 clientPolicyUpdateSpecV2 = (ClientPolicyUpdateSpecV2) spec;
                var logEventObj = clientPolicyUpdateSpecV2.getLogEvent();
                if (logEventObj != null) {
                    data.setLogEvent(logEventObj ? "LOGEVENT" : "NOLOGEVENT");
                }
            }
            clientDesiredConfigDataList.add(data);
        }
        // The new list overwrites the stored attribute entirely.
        po.set(SettingsEntityDefinition.CLIENT_DESIRED_CONFIGURATION, clientDesiredConfigDataList);
    }

    /**
     * Validates the update specification for client policies.
     * 
     * @param spec the ClientPolicyUpdateSpec to be validated.
     * @throws BadPayloadException if the update specification is invalid.
     */
    private void validateUpdateSpec(ClientPolicyUpdateSpec spec) {
        // FREE means no enforcement, so policy values must be absent or empty; any other state
        // needs at least one value.
        if (EnforcementState.FREE.equals(spec.getEnforcementState())) {
            if (!CollectionUtils.isEmpty(spec.getPolicyValues())) {
                throw new BadPayloadException("config.client-settings.policy_value.not.empty.error", null);
            }
        } else {
            // Validate policy values when enforcement state is not FREE
            if (CollectionUtils.isEmpty(spec.getPolicyValues())) {
                throw new BadPayloadException("config.client-settings.policy_value.empty.error",
                        new Object[] { spec.getEnforcementState().name() }, null);
            }
            // Each value is checked, e.g. ["ENFORCE","WARN"] passes while ["ENFORCE","BLOCK"] is
            // rejected.
            if (!certCheckPossibleValues.containsAll(spec.getPolicyValues())) {
                throw new BadPayloadException("config.client-settings.policy_value.invalid.error",
                        new Object[] { spec.getPolicy().name() }, null);
            }
        }
    }

    /**
     * Sends an event notification about the update of client settings.
     * 
     * @param info       the current ClientSettingsInfo before the update.
     * @param updateSpec the ClientSettingsUpdateSpec that was applied.
     */
    private void sendClientSettingsUpdateEvent(ClientSettingsInfo info, ClientSettingsUpdateSpec updateSpec) {
        SettingsUtil.sendClientSettingsUpdatedEvent(eventLogger, info, updateSpec);
    }
}
