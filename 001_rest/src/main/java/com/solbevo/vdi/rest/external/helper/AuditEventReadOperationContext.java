/*
 * Per-read settings passed to the postProcessInfo hooks. It holds one flag, false by default, that
 * decides whether V2 summaries get persistent disk ids.
 */
package com.solbevo.vdi.rest.external.helper;

class AuditEventReadOperationContext {
	private boolean persistentDiskReadFeatureEnabled;

	public boolean isPersistentDiskReadFeatureEnabled() {
		return persistentDiskReadFeatureEnabled;
	}

	public void setPersistentDiskReadFeatureEnabled(final boolean persistentDiskReadFeatureEnabled) {
		this.persistentDiskReadFeatureEnabled = persistentDiskReadFeatureEnabled;
	}
}
