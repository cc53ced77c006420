/*
 * Adds the restricted client warning message and per-version client restrictions to the V1 general
 * settings write path. setClientRestrictions turns each RestrictedClientDataV2 entry into a
 * ClientRestrictionPolicyData through getVersionsForClient. That method checks how the minimum
 * version, blocked versions and warned versions are combined, then joins the version sets into
 * comma-separated strings. A block flag adds one extra entry, and the whole list is set on the
 * partial object. Validation failures throw BadPayloadException with a message key and arguments.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.RestrictedClientDataV2;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV2;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class GeneralSettingsWriteOperationV2<U extends SettingsUpdateSpecV2.GeneralSettingsUpdateSpecV2, I extends SettingsInfoV2.GeneralSettingsV2> extends GeneralSettingsWriteOperationV1<U, I> {
    public GeneralSettingsWriteOperationV2(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);
        // There is no null check, so the spec's message, null included, is passed straight to set.
        po.set(SettingsEntityDefinition.CLIENT_RESTRICTION_WARN_MESSAGE, generalSettingsUpdateSpec.getRestrictedClientWarnMessage());
    }

    @Override
    protected void setClientRestrictions(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        // The list is built only from this spec and set as a whole at the end.
        List<SettingsEntityDefinition.ClientRestrictionPolicyData> clientDataList = new ArrayList<>();
        List<RestrictedClientDataV2> restrictedClients = generalSettingsUpdateSpec.getRestrictedClientDataV2();
        // A null or empty client list gives no per-client entries, but the block flag can still
        // add one.
        if(!CollectionUtils.isEmpty(restrictedClients)) {
            for( RestrictedClientDataV2 restrictedClient : restrictedClients) {
                SettingsEntityDefinition.ClientRestrictionPolicyData clientData = getVersionsForClient(restrictedClient);
                clientDataList.add(clientData);
            }
        }

        // Add Client blocking
        if(BooleanUtils.isTrue(generalSettingsUpdateSpec.getBlockRestrictedClients())) {
            // The block flag is stored as a pseudo client entry of type blockAdditionalClients
            // with version "true"; a null flag counts as false.
            SettingsEntityDefinition.ClientRestrictionPolicyData clientData = new SettingsEntityDefinition.ClientRestrictionPolicyData();
            clientData.setType("blockAdditionalClients");
            clientData.setVersion("true");
            clientDataList.add(clientData);
        }
        // An empty list is still set when there are no clients and no block flag.
        po.set(SettingsEntityDefinition.CLIENT_RESTRICTIONS_POLICY, clientDataList);
    }

    /**
     * Every trimmed warned version is validated before anything is joined, so one bad entry aborts
     * the whole call. Returns null for a null or empty set. Example: {" 1.2", "1.3 "} becomes
     * "1.2,1.3", in the set's iteration order.
     */
    protected String getWarnSpecificVersionsString(String clientType, String version, Set<String> blockedVersions, Set<String> warnedVersions) {
        String warnSpecificVersions = null;
        if (!CollectionUtils.isEmpty(warnedVersions)) {
            warnedVersions.stream().map(String::trim).forEach(p -> validateWarningVersions(p, version, blockedVersions, clientType));
            warnSpecificVersions = warnedVersions.stream().map(String::trim)
                    .collect(Collectors.joining(","));
        }

        return warnSpecificVersions;
    }

    /**
     * Blocked versions only get a format check. Returns null for a null or empty set.
     */
    protected String getBlockSpecificVersionsString(String clientType, Set<String> blockedVersions) {
        String blockSpecificVersions = null;
        if (!CollectionUtils.isEmpty(blockedVersions)) {
            // The super call always runs the parent's validateVersionFormat, even if a subclass
            // overrides it.
            blockedVersions.stream().map(String::trim).forEach(v -> super.validateVersionFormat(v, clientType));
            blockSpecificVersions = blockedVersions.stream().map(String::trim)
                    .collect(Collectors.joining(","));
        }

        return blockSpecificVersions;
    }

    /**
     * Rules run in this order: at least one of version, blocked or warned versions must be set;
     * version and blocked versions can't both be set; version must be well formed; specific
     * versions are rejected for unsupported types; then each set is validated and joined.
     */
    protected SettingsEntityDefinition.ClientRestrictionPolicyData getVersionsForClient(RestrictedClientDataV2 restrictedClient) {
        String clientType = restrictedClient.getType().name();
        String version = restrictedClient.getVersion();
        Set<String> blockedVersions = restrictedClient.getBlockSpecificVersions();
        Set<String> warnedVersions = restrictedClient.getWarnSpecificVersions();

        //If all the three fields version,blocked specific versions and warning specific versions are unset then throw error
        if(RestStringUtils.isBlank(version) && CollectionUtils.isEmpty(blockedVersions) && CollectionUtils.isEmpty(warnedVersions)) {
            throw new BadPayloadException("config.settings.general.update.restricted_client_data.all.versions.unset.error",
                    new Object[]{"version", "block_specific_versions", "warn_specific_versions", "type", clientType}, null);
        }

        //If both version and block specific versions are set then throw error
        if (!RestStringUtils.isBlank(version) && !CollectionUtils.isEmpty(blockedVersions)) {
            throw new BadPayloadException("config.settings.general.update.restricted_client_data.version.block_specific_versions.set.error",
                    new Object[]{"type", clientType}, null);
        }

        if (!RestStringUtils.isBlank(version)) {
            // This unqualified call uses any subclass override of validateVersionFormat, unlike
            // the super calls used for the version sets.
            validateVersionFormat(version, clientType);
        }

        // Throw error if block specific version or warn versions sent for HTML Access or WINSTORE
        validateSpecificVersionsForUnsupportedClients(clientType, blockedVersions, warnedVersions);

        String blockSpecificVersions = getBlockSpecificVersionsString(clientType, blockedVersions);
        String warnSpecificVersions = getWarnSpecificVersionsString(clientType, version, blockedVersions, warnedVersions);

        SettingsEntityDefinition.ClientRestrictionPolicyData clientData = new SettingsEntityDefinition.ClientRestrictionPolicyData();
        clientData.setType(restrictedClient.getType().name());
        // The version is stored as received, untrimmed, while the specific version lists are
        // stored trimmed.
        clientData.setVersion(restrictedClient.getVersion());
        clientData.setBlockSpecificVersions(blockSpecificVersions);
        clientData.setWarnSpecificVersions(warnSpecificVersions);

        return clientData;
    }

    /**
     * Client type is matched case-insensitively against the HTMLACCESS and WINSTORE names. The
     * check runs only when a specific version set is non-empty.
     */
    private void validateSpecificVersionsForUnsupportedClients(String clientType, Set<String> blockedVersions, Set<String> warnedVersions) {
        if (!CollectionUtils.isEmpty(blockedVersions) || !CollectionUtils.isEmpty(warnedVersions)) {
            List<String> unsupportedClientTypes = new ArrayList<>();
            unsupportedClientTypes.add(SettingsEnums.ClientType.HTMLACCESS.name());
            unsupportedClientTypes.add(SettingsEnums.ClientType.WINSTORE.name());
            if (unsupportedClientTypes.stream().anyMatch(clientType::equalsIgnoreCase)) {
                throw new BadPayloadException("config.settings.general.update.restricted_client_data.specific.versions.unsupported.error",
                        new Object[]{"block_specific_versions", "warn_specific_versions", "type", clientType}, null);
            }
        }
    }

    /**
     * Rejects a warned version ranked below the minimum version, or one that compareVersions finds
     * equal to any blocked version. Example: minimum 2.0 and warn 1.5 throw when
     * compareVersions(1.5, 2.0) is negative.
     */
    private void validateWarningVersions(String warnVersion, String minVersionAllowed, Set<String> blockedVersions, String clientType) {
        super.validateVersionFormat(warnVersion, clientType);
        if ((!RestStringUtils.isBlank(minVersionAllowed) && SettingsUtil.compareVersions(warnVersion, minVersionAllowed) < 0)
                || (!CollectionUtils.isEmpty(blockedVersions) && isWarnVersionContainedInBlockedVersions(blockedVersions, warnVersion))) {
            throw new BadPayloadException("config.settings.general.update.restricted_client_data.specific.versions.incompatible.error",
                    new Object[]{"type", clientType}, null);
        }
    }

    private boolean isWarnVersionContainedInBlockedVersions(Set<String> blockedVersions, String warnVersion) {
        // Blocked entries are trimmed here; the warned version arrives already trimmed.
        return blockedVersions.stream().map(String::trim).anyMatch(p -> SettingsUtil.compareVersions(p, warnVersion) == 0);
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,  U generalSettingsUpdateSpec) {
        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);
        List<ChangeDescription> changes = new ArrayList<>();
        // Only a non-empty new message is logged, so clearing the message records no change.
        if (!StringUtils.isEmpty(generalSettingsUpdateSpec.getRestrictedClientWarnMessage())) {
            SettingsUtil.addChangeEvent("generalSettings.restrictedClientMessage", generalSettingsInfo.getRestrictedClientWarnMessage(), generalSettingsUpdateSpec.getRestrictedClientWarnMessage(), changes);
        }
        // A separate batch from the parent's, sent only when something changed.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }
}
