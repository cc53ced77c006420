/*
 * Builds the feature-settings response model from the stored feature-settings record, and leaves
 * to subclasses how the model is created and how it is adjusted at the end. getFeatureSettings
 * creates the model, reads the record once, maps its attributes generically, then sets a fixed
 * group of flags. That group includes image management, which is derived from whether the
 * image-stream store holds any entries. Subclasses get the filled model and the same record last,
 * in postProcessInfo.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfo;

public abstract class AbstractFeatureSettingsReadOperation<T extends SettingsInfo.FeatureSettings>
		implements FeatureSettingsReadOperation<T> {
	private final DALObjectStore readFeatureSettingsStore;
	private final DALObjectStore imStreamStore;

	protected AbstractFeatureSettingsReadOperation(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
		this.readFeatureSettingsStore = SettingsEntityDefinition.FEATURE_SETTINGS_ENTITY.getObjectStore(dalContext);
		this.imStreamStore = imStreamStore;
	}

	protected abstract T createModel();

	protected abstract void postProcessInfo(T featureSettingsInfo, DALObjectStore.DALPartialObject po);

	@Override
	public T getFeatureSettings() {
		T featureSettingsInfo = createModel();
		// The record is fetched with a null key and reused for all three fill steps, so they all
		// see the same snapshot.
		DALObjectStore.DALPartialObject po = this.readFeatureSettingsStore.get(null);
		MappingUtils.read(featureSettingsInfo, SettingsEntityDefinition.FEATURE_SETTINGS_ENTITY, po);
		// Runs after the generic mapping, so the values set here win over whatever
		// MappingUtils.read put in the same fields.
		populateFeatureSettings(po, featureSettingsInfo);
		postProcessInfo(featureSettingsInfo, po);
		return featureSettingsInfo;
	}

	private void populateFeatureSettings(DALObjectStore.DALPartialObject po, T featureSettingsInfo) {
		featureSettingsInfo.setCloudManaged(po.get(SettingsEntityDefinition.CLOUD_MANAGED));
		featureSettingsInfo.setEnableHelpdesk(po.get(SettingsEntityDefinition.ENABLE_HELPDESK));
		// Image management counts as enabled when at least one image-stream entry exists: a count
		// of 0 gives false, and a count of 2 gives true.
		boolean isImageManagementEnabled = (this.imStreamStore.count() > 0);
		featureSettingsInfo.setEnableImageManagement(isImageManagementEnabled);
		featureSettingsInfo.setStatusFlags(CommonConfigCache.getInstance().getFeaturesEnabledByKillSwitch());
	}
}
