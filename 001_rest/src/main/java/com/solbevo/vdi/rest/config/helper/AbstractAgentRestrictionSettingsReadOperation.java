/*
 * Reads the agent-restriction settings object from the data layer into a model. Generic field
 * mapping via MappingUtils runs first, then the restricted-agent policy list and block message are
 * filled in by hand, then the subclass hook runs. Stored comma-separated version lists become
 * sets, and a DataLayerException becomes UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition.AgentRestrictionPolicyData;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsInfo;
import com.solbevo.vdi.rest.config.model.RestrictedAgentInfo;
import com.solbevo.vdi.rest.config.model.SettingsEnums;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbstractAgentRestrictionSettingsReadOperation<T extends AgentRestrictionSettingsInfo>
        implements AgentRestrictionSettingsReadOperation<T> {
    /**
     * Used when restriction policies exist but no message is stored.
     */
    private static final String DEFAULT_BLOCK_MESSAGE =
            "The connection to the remote computer was unsuccessful because the " +
                    "remote computer's Horizon Agent software version did not match the requested version. " +
                    "If the issue persists, please contact your system administrator.";
    private final DALObjectStore     agentRestrictionSettingsObjectStore;
    
    protected AbstractAgentRestrictionSettingsReadOperation(DefaultDALContext dalContext) {
        // The store is bound once to the read entity definition; every read goes through it.
        this.agentRestrictionSettingsObjectStore = SettingsEntityDefinition.AGENT_RESTRICTION_SETTINGS_READ_ENTITY.getObjectStore(dalContext);
    }
    
    protected abstract T createModel();
    
    protected abstract void postProcessInfo(T agentRestrictionSettingsInfo, DALPartialObject po);
    
    @Override
    public T getAgentRestrictionSettings() {
        T agentRestrictionSettingsInfo = createModel();
        try {
            DALPartialObject po = agentRestrictionSettingsObjectStore.get(null);
            // The generic mapping runs before the manual population, so the manual values for
            // restricted agents and the message are applied last.
            MappingUtils.read(agentRestrictionSettingsInfo, SettingsEntityDefinition.AGENT_RESTRICTION_SETTINGS_READ_ENTITY, po);
            populateAgentRestrictionSettings(agentRestrictionSettingsInfo, po);
            postProcessInfo(agentRestrictionSettingsInfo, po);
            return agentRestrictionSettingsInfo;
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.settings.read.unexpected.error", null);
        }
    }

    private void populateAgentRestrictionSettings(T agentRestrictionSettingsInfo, DALPartialObject po) {

        List<AgentRestrictionPolicyData> agentDataList = po.get(SettingsEntityDefinition.AGENT_RESTRICTIONS_POLICY);
        // When the stored policy list is null or empty, neither restricted data nor a message is
        // set, so those fields keep whatever createModel and the mapping left.
        if (!CollectionUtils.isEmpty(agentDataList)) {
            List<RestrictedAgentInfo> restrictedAgentDataInfo = new ArrayList<>();
            for (AgentRestrictionPolicyData agentRestrictionPolicy : agentDataList) {
                RestrictedAgentInfo restrictedAgentInfo = new RestrictedAgentInfo();
                // The stored type is the enum name string written by the write operation,
                // converted back to the enum here.
                restrictedAgentInfo.setType(SettingsEnums.AgentType.getValueOf(agentRestrictionPolicy.getType()));
                restrictedAgentInfo.setVersion(agentRestrictionPolicy.getVersion());
                populateSpecificRestrictedVersions(agentRestrictionPolicy, restrictedAgentInfo);
                restrictedAgentDataInfo.add(restrictedAgentInfo);
            }

            String restrictionMessage = po.get(SettingsEntityDefinition.AGENT_RESTRICTION_MESSAGE);
            if (restrictionMessage == null) {
                restrictionMessage = DEFAULT_BLOCK_MESSAGE;
            }
            agentRestrictionSettingsInfo.setRestrictedAgentData(restrictedAgentDataInfo);
            agentRestrictionSettingsInfo.setRestrictedAgentMessage(restrictionMessage);
        }
    }

    /**
     * Splits on commas without trimming; the write side trims and joins with ",", so an input of
     * "7.13, 8.0" is stored as "7.13,8.0" and read back as {"7.13","8.0"}. Duplicate entries
     * collapse in the set.
     */
    private void populateSpecificRestrictedVersions(AgentRestrictionPolicyData agentRestrictionPolicy, RestrictedAgentInfo restrictedAgentInfo) {
        String blockedVersions = agentRestrictionPolicy.getBlockSpecificVersions();
        if (!RestStringUtils.isBlank(blockedVersions)) {
            restrictedAgentInfo.setBlockSpecificVersions(Stream.of(blockedVersions.split(",")).collect(Collectors.toSet()));
        }
    }
}
