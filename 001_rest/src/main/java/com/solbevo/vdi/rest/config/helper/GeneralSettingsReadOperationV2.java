/*
 * Extends the V1 general settings read with a V2 model, the restricted-client warn message, and a
 * conversion of the stored client restriction policy list into RestrictedClientDataV2 entries.
 * postProcessInfo calls the parent first, so fields set higher in the chain are filled before V2
 * adds its own. populateRestrictedClientSettings turns the entry whose lowercased type matches the
 * block-additional-clients text into the block-restricted-clients flag. Every other entry becomes
 * a per-client record holding its type, blocked and warned version sets, and version.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.RestrictedClientDataV2;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GeneralSettingsReadOperationV2<T extends SettingsInfoV2.GeneralSettingsV2, U extends PreLogonSettingsInfo> extends GeneralSettingsReadOperationV1<T, U> {

    public GeneralSettingsReadOperationV2(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfoV2.GeneralSettingsV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);

        info.setRestrictedClientWarnMessage(po.get(SettingsEntityDefinition.CLIENT_RESTRICTION_WARN_MESSAGE));
    }

    @Override
    protected void populateRestrictedClientSettings(DALObjectStore.DALPartialObject po, T generalSettingsInfo) {
        List<SettingsEntityDefinition.ClientRestrictionPolicyData> clientDataList =
                po.get(SettingsEntityDefinition.CLIENT_RESTRICTIONS_POLICY);

        // A null or empty list leaves both the restricted client data and the block flag untouched
        // on the model.
        if (clientDataList != null && !clientDataList.isEmpty()) {
            List<RestrictedClientDataV2> restrictedClientDataInfo = new ArrayList<>();

            for (SettingsEntityDefinition.ClientRestrictionPolicyData clientRestrictionPolicy : clientDataList) {
                // The type is lowercased before the comparison. For this entry the version string
                // carries the flag: Boolean.parseBoolean gives true only for "true" in any case,
                // and false for anything else, including null.
                if ("blockadditionalclients".contains(clientRestrictionPolicy.getType().toLowerCase())) {
                    generalSettingsInfo.setBlockRestrictedClients(Boolean.parseBoolean(clientRestrictionPolicy.getVersion()));
                } else {
                    RestrictedClientDataV2 restrictedClientData = new RestrictedClientDataV2();
                    // The enum lookup gets the raw type, not the lowercased copy used above.
                    restrictedClientData.setType(SettingsEnums.ClientType.getValueOf(clientRestrictionPolicy.getType()));

                    String blockedVersions = clientRestrictionPolicy.getBlockSpecificVersions();
                    if(!RestStringUtils.isBlank(blockedVersions)) {
                        // Splits on commas without trimming and collects into a set, so
                        // "1.0,2.0,1.0" gives {"1.0","2.0"} and " 2.0" keeps its space; blank
                        // input leaves the field unset.
                        restrictedClientData.setBlockSpecificVersions((Stream.of(blockedVersions.split(","))).collect(Collectors.toSet()));
                    }

                    String warnedVersions = clientRestrictionPolicy.getWarnSpecificVersions();
                    if(!RestStringUtils.isBlank(warnedVersions)) {
                        // Same comma split into a set as for the blocked versions.
                        restrictedClientData.setWarnSpecificVersions((Stream.of(warnedVersions.split(","))).collect(Collectors.toSet()));
                    }

                    restrictedClientData.setVersion(clientRestrictionPolicy.getVersion());
                    restrictedClientDataInfo.add(restrictedClientData);
                }
            }
            // Replaces any earlier value; the list is empty when every entry was the block flag
            // entry.
            generalSettingsInfo.setRestrictedClientDataV2(restrictedClientDataInfo);
        }
    }

}
