/*
 * Builds on the V6 general-settings write by overriding three of its hooks: writing spec fields
 * into the DAL partial object, building the client-restriction policy, and logging change events.
 * Each hook takes the update spec plus either the partial object to fill or the current settings
 * info, and a null spec field means that setting is left alone. The field and event hooks call
 * super first, so V6 behaviour is kept and V7 only adds to it. The client-restriction hook defers
 * to super only when no V3 client list was sent.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.RestrictedClientDataV3;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV9;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Version 7 of the general-settings write path: adds the helpdesk application privacy and the
 * restricted clients with their upgrade URL and checksum on top of the V6 operation.
 */
public class GeneralSettingsWriteOperationV7<U extends SettingsUpdateSpecV9.GeneralSettingsUpdateSpecV7, I extends SettingsInfoV9.GeneralSettingsV7>
        extends GeneralSettingsWriteOperationV6<U, I> {

    public GeneralSettingsWriteOperationV7(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        // Runs the V6 field writes before the V7-only field is set on the same partial object.
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);
        // Null means leave unchanged.
        if (generalSettingsUpdateSpec.getHelpdeskAppPrivacy() != null) {
            po.set(SettingsEntityDefinition.HELPDESK_APP_PRIVACY, generalSettingsUpdateSpec.getHelpdeskAppPrivacy());
        }
    }

    /**
     * The V3 client list, when given, replaces the V2 one and also stores each client's upgrade URL
     * and checksum.
     */
    @Override
    protected void setClientRestrictions(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        List<RestrictedClientDataV3> restrictedClients = generalSettingsUpdateSpec.getRestrictedClientDataV3();
        // Only a null list falls back to V6 handling. An empty list still replaces the stored
        // policy, giving an empty list or just the block marker.
        if (restrictedClients == null) {
            super.setClientRestrictions(generalSettingsUpdateSpec, po);
            return;
        }
        List<SettingsEntityDefinition.ClientRestrictionPolicyData> clientDataList = new ArrayList<>();
        for (RestrictedClientDataV3 restrictedClient : restrictedClients) {
            // The inherited helper builds the per-client version data, and the loop adds the
            // V3-only upgrade URL, checksum and checksum type to it.
            SettingsEntityDefinition.ClientRestrictionPolicyData clientData = getVersionsForClient(restrictedClient);
            clientData.setClientUpgradeURL(restrictedClient.getClientUpgradeURL());
            clientData.setChecksum(restrictedClient.getChecksum());
            clientData.setChecksumType(restrictedClient.getChecksumType());
            clientDataList.add(clientData);
        }
        // BooleanUtils.isTrue treats null as false, so the block marker is appended only on an
        // explicit true. It goes into the same list after the client entries.
        if (BooleanUtils.isTrue(generalSettingsUpdateSpec.getBlockRestrictedClients())) {
            clientDataList.add(new SettingsEntityDefinition.ClientRestrictionPolicyData("blockAdditionalClients", "true"));
        }
        // The whole list replaces the stored policy. For example, two clients with blocking set to
        // true store three entries.
        po.set(SettingsEntityDefinition.CLIENT_RESTRICTIONS_POLICY, clientDataList);
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
            U generalSettingsUpdateSpec) {
        // V6 sends its own change events first, and the V7 changes below go out as a separate
        // batch.
        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);
        List<ChangeDescription> changes = new ArrayList<>();
        if (generalSettingsUpdateSpec.getHelpdeskAppPrivacy() != null) {
            // Logged only when the spec sets the field, with the current info value as the old
            // value.
            SettingsUtil.addChangeEvent("generalSettings.helpdeskAppPrivacy", generalSettingsInfo.getHelpdeskAppPrivacy(),
                    generalSettingsUpdateSpec.getHelpdeskAppPrivacy(), changes);
        }
        // Sends no event when nothing V7-specific was requested.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }
}
