/*
 * Validates an update spec for agent restriction settings, writes it to the data layer and emits
 * an update event. The order is: read the current object, rebuild its policy list from the spec,
 * run the pre hook, apply the generic mapping, write, run the post hook, send the event. Payload
 * errors raise BadPayloadException before anything is written, and a DataLayerException becomes
 * UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition.AgentRestrictionPolicyData;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsInfo;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.RestrictedAgentUpdateSpec;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAgentRestrictionSettingsWriteOperation<U extends AgentRestrictionSettingsUpdateSpec, I extends AgentRestrictionSettingsInfo>
        implements AgentRestrictionSettingsWriteOperation<U, I> {
    /**
     * These three names are passed only as message arguments for payload errors.
     */
    private static final String        VERSION     = "version";
    private static final String        BLOCK_SPECIFIC_VERSIONS     = "block_specific_versions";
    private static final String        TYPE       = "type";
    private final DALObjectStore       agentRestrictionSettingsObjectStore;
    private final RestEventLogger      eventLogger;
    
    protected AbstractAgentRestrictionSettingsWriteOperation(DefaultDALContext dalContext, RestEventLogger eventLogger) {
        this.agentRestrictionSettingsObjectStore = SettingsEntityDefinition.AGENT_RESTRICTION_SETTINGS_WRITE_ENTITY.getObjectStore(dalContext);
        this.eventLogger = eventLogger;
    }
    
    // should be called before values from the entity are copied to the partial object 'po'
    protected abstract void preProcessForUpdateAgentRestrictionSettingsSettings(U updateSpec, DALPartialObject po);
    
    // should be called after values from the entity are copied to the partial object 'po'
    protected abstract void postProcessForUpdateAgentRestrictionSettings(U updateSpec, DALPartialObject po);
    
    @Override
    public void updateAgentRestrictionSettings(U agentRestrictionSettingsUpdateSpec, I agentRestrictionSettingsInfo) {
        try {
            DALPartialObject po = agentRestrictionSettingsObjectStore.get(null);
            // Validation runs before po.write, so a bad entry aborts the whole update with nothing
            // written. The policy list is always replaced, so a spec with no restricted agents
            // clears the stored policies.
            validateAndSetAgentRestrictionSettings(agentRestrictionSettingsUpdateSpec, po);
            preProcessForUpdateAgentRestrictionSettingsSettings(agentRestrictionSettingsUpdateSpec, po);
            MappingUtils.write(agentRestrictionSettingsUpdateSpec, SettingsEntityDefinition.AGENT_RESTRICTION_SETTINGS_WRITE_ENTITY, po);
            po.write();
            // The post hook runs after the write and therefore cannot change what was stored by
            // it.
            postProcessForUpdateAgentRestrictionSettings(agentRestrictionSettingsUpdateSpec, po);
            // The event gets the caller-supplied info alongside the spec; no data is reread after
            // the write.
            sendAgentRestrictionSettingsUpdateEvent(agentRestrictionSettingsInfo, agentRestrictionSettingsUpdateSpec);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.settings.update.unexpected.error",null);
        }
    }

    /**
     * Converts each restricted-agent spec into stored policy data. The type is kept as the enum
     * name, the version as given, and block versions as a trimmed comma-joined string or null.
     */
    private void validateAndSetAgentRestrictionSettings(U agentRestrictionSettingsUpdateSpec, DALPartialObject po) {
        List<AgentRestrictionPolicyData> agentDataList = new ArrayList<>();

        List<RestrictedAgentUpdateSpec> restrictedAgentUpdateSpecList = agentRestrictionSettingsUpdateSpec.getRestrictedAgentData();
        if (!CollectionUtils.isEmpty(restrictedAgentUpdateSpecList)) {
            for (RestrictedAgentUpdateSpec restrictedAgent : restrictedAgentUpdateSpecList) {
                String version = restrictedAgent.getVersion();
                Set<String> blockSpecificVersions = restrictedAgent.getBlockSpecificVersions();
                validateRestrictedVersions(restrictedAgent);
                // A null version skips the format check; the both-unset rule above has already
                // ensured block versions were given in that case.
                if (version != null) {
                    validateVersionFormat(version, restrictedAgent.getType().name());
                }

                AgentRestrictionPolicyData agentData = new AgentRestrictionPolicyData();
                agentData.setType(restrictedAgent.getType().name());
                agentData.setVersion(version);
                agentData.setBlockSpecificVersions(getBlockSpecificVersionsString(restrictedAgent.getType().name(), blockSpecificVersions));
                agentDataList.add(agentData);
            }
        }

        po.set(SettingsEntityDefinition.AGENT_RESTRICTIONS_POLICY, agentDataList);
    }

    /**
     * Each entry must set exactly one of version or block versions. A blank version with an empty
     * set fails as both unset; a non-blank version with a non-empty set fails as both set. Version
     * "8.0" with no block set passes.
     */
    private void validateRestrictedVersions(RestrictedAgentUpdateSpec restrictedAgent) {
        if (RestStringUtils.isBlank(restrictedAgent.getVersion()) && CollectionUtils.isEmpty(restrictedAgent.getBlockSpecificVersions())) {
            throw new BadPayloadException("config.settings.agent-restriction-settings.update.version.block_specific_versions.both.unset.error",
                    new Object[]{VERSION, BLOCK_SPECIFIC_VERSIONS, TYPE, restrictedAgent.getType().name()}, null);
        }else if (!RestStringUtils.isBlank(restrictedAgent.getVersion()) && !CollectionUtils.isEmpty(restrictedAgent.getBlockSpecificVersions())) {
            throw new BadPayloadException("config.settings.agent-restriction-settings.update.version.block_specific_versions.both.set.error",
                    new Object[]{VERSION, BLOCK_SPECIFIC_VERSIONS, TYPE, restrictedAgent.getType().name()}, null);
        }
    }

    private void validateVersionFormat(String version, String type) {
        // Removing the dots must leave only digits. Example: "8.10.2" becomes "8102" and passes,
        // while "8.x" becomes "8x" and fails.
        if (!StringUtils.isNumeric(version.replace(".", ""))) {
            throw new BadPayloadException("config.settings.agent-restriction-settings.update.version.pattern.error",
                    new Object[]{VERSION, TYPE, type}, null);
        }
        if (StringUtils.countMatches(version , ".") > 2) {
            throw new BadPayloadException("config.settings.agent-restriction-settings.update.version.invalid.error",
                    new Object[]{VERSION, TYPE, type}, null);
        }
    }

    /**
     * Returns null for a null or empty set. Otherwise every trimmed entry is validated and then
     * joined with commas, so {" 8.0", "7.13 "} becomes "8.0,7.13" in the set's iteration order.
     */
    private String getBlockSpecificVersionsString(String agentType, Set<String> blockSpecificVersions) {

        String strBlockSpecificVersions = null;
        if (!CollectionUtils.isEmpty(blockSpecificVersions)) {
            // Every entry is validated before the join, so a single bad version rejects the whole
            // set. Surrounding spaces are tolerated because values are trimmed first.
            blockSpecificVersions.stream().map(String::trim).forEach(v-> validateVersionFormat(v, agentType));
            strBlockSpecificVersions = blockSpecificVersions.stream().map(String::trim).collect(Collectors.joining(","));
        }
        return strBlockSpecificVersions;
    }

    private void sendAgentRestrictionSettingsUpdateEvent(AgentRestrictionSettingsInfo agentRestrictionSettingsInfo, AgentRestrictionSettingsUpdateSpec agentRestrictionSettingsUpdateSpec) {
        SettingsUtil.sendAgentRestrictionSettingsUpdatedEvent(eventLogger, agentRestrictionSettingsInfo, agentRestrictionSettingsUpdateSpec);
    }
}
