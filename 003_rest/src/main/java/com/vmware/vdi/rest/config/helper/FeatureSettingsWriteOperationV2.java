/*
 * Adds the SAML key-sharing flag to the v1 feature-settings write. It refuses to enable the flag
 * when SamlLdapUtil reports that keys cannot be shared, stores the flag only when the spec
 * supplies it, and sends a global-settings update event when it changes.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.common.saml.SamlLdapUtil;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.ChangeDescription;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.model.SettingsInfoV6;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV6;
import com.vmware.vdi.rest.config.util.SettingsUtil;
import com.vmware.vdi.rest.federation.exception.InvalidStateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Write operation for v2 FeatureSettings model
 *
 * @param <U>
 *            FeatureSettings update spec type
 * @param <I>
 *            FeatureSettings info object type
 */
public class FeatureSettingsWriteOperationV2<U extends SettingsUpdateSpecV6.FeatureSettingsUpdateSpecV2, I extends SettingsInfoV6.FeatureSettingsV2> extends
        FeatureSettingsWriteOperationV1<U, I> {
    public FeatureSettingsWriteOperationV2(final DefaultDALContext dalContext, final PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void preProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        super.preProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

        // If the user is trying to enable SAML key sharing, we need to check
        // to make sure this is allowed.
        if (Boolean.TRUE.equals(featureSettingsUpdateSpec.getSAMLKeySharingEnabled()) && !SamlLdapUtil.canShareSamlKeys()) {
            throw new InvalidStateException("config.settings.saml.invalid.state.error", null);
        }
    }

    @Override
    protected void postProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdateFeatureSettings(featureSettingsUpdateSpec, po);

        // A null value means the field was not supplied, so the stored value is left as it is.
        if (featureSettingsUpdateSpec.getSAMLKeySharingEnabled() != null) {
            po.set(SettingsEntityDefinition.SAML_KEY_SHARING_ENABLED, featureSettingsUpdateSpec.getSAMLKeySharingEnabled());
        }
    }

    @Override
    protected void sendFeatureSettingsUpdateEvent(RestEventLogger restEventLogger, I featureSettingsInfo, U featureSettingsUpdateSpec) {
        super.sendFeatureSettingsUpdateEvent(restEventLogger, featureSettingsInfo, featureSettingsUpdateSpec);
        // A separate change list is used, so the SAML change is sent in its own batch after the v1
        // events.
        List<ChangeDescription> changes = new ArrayList<ChangeDescription>();

        // Passes the current value and the requested one under the key
        // featureSettings.SAMLKeySharingEnabled; only what addChangeEvent puts into changes is
        // sent.
        SettingsUtil.addChangeEvent("featureSettings.SAMLKeySharingEnabled", featureSettingsInfo.getSAMLKeySharingEnabled(),
                featureSettingsUpdateSpec.getSAMLKeySharingEnabled(), changes);
        // When nothing is added, no event is sent.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }
}
