/*
 * Extends the V4 feature settings write path with the shared entity id. On update, the parent's
 * attribute writes run first and then the spec's id is written to the partial object. On the event
 * side, the parent's events are sent first, then one more batch holding a change entry for the id
 * when it differs from the current info.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV11;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV11;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeatureSettingsWriteOperationV5<U extends SettingsUpdateSpecV11.FeatureSettingsUpdateSpecV5, I extends SettingsInfoV11.FeatureSettingsV5> extends FeatureSettingsWriteOperationV4<U, I> {
    public FeatureSettingsWriteOperationV5(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);
        // There is no null guard, so the spec's id, null included, is passed straight to set.
        po.set(SettingsEntityDefinition.SHARED_ENTITY_ID, featureSettingsUpdateSpec.getSharedEntityId());
    }

    @Override
    protected void sendFeatureSettingsUpdateEvent(RestEventLogger restEventLogger, I featureSettingsInfo,  U featureSettingsUpdateSpec) {
        super.sendFeatureSettingsUpdateEvent(restEventLogger, featureSettingsInfo, featureSettingsUpdateSpec);
        List<ChangeDescription> changeDescriptions = new ArrayList<>();
        // Objects.equals counts two nulls as equal, so null to null records no change;
        // Objects.toString turns a null new id into the text "null".
        if (!Objects.equals(featureSettingsInfo.getSharedEntityId(), featureSettingsUpdateSpec.getSharedEntityId())) {
            ChangeDescription change = new ChangeDescription("featureSettings.SharedEntityId", ChangeDescription.ChangeType.MODIFY, Objects.toString(featureSettingsUpdateSpec.getSharedEntityId()));
            changeDescriptions.add(change);
        }
        // Sent even when the list is empty, whereas the general settings write operations check
        // for changes first.
        restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changeDescriptions);
    }
}
