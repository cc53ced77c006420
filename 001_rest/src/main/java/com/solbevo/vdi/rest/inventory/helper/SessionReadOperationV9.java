/*
 * Builds on the version 8 session read in two ways. It copies the combined pool-or-farm name into
 * whichever field matches the session's kind, and it attaches the IDs of the application pools
 * behind the session's application names. After the inherited population,
 * populateAPIVersionSpecificFields copies the name and then calls populateApplicationPoolIds. That
 * method walks the names and resolves each one through resolveApplicationPoolIdCached. The lookup
 * stores its results in a map taken from the read context, so a name already seen while that map
 * lives is not resolved a second time.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.SessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV9;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Session read operation for API version 9 or greater.
 *
 * @param <T> session base class
 * @param <S> session read context
 */
public class SessionReadOperationV9<T extends SessionInfoV9, S extends SessionReadOperationContextV1>
	extends SessionReadOperationV8<T, S> {

    /**
     * Maps an application name to an application pool ID, and is consulted only on a cache miss.
     */
    private final ApplicationPoolUtil applicationPoolUtil;

    public SessionReadOperationV9(final SettingsHelper settingsHelper,
			final PermissionHelper permissionHelper,
			final GlobalAssignmentHelper globalAssignmentHelper,
			final ApplicationPoolUtil applicationPoolUtil) {
		super(settingsHelper, permissionHelper, globalAssignmentHelper);
		this.applicationPoolUtil = applicationPoolUtil;
	}

	@Override
	protected T createModel() {
		return (T) new SessionInfoV9();
	}

    @Override
    protected void populateAPIVersionSpecificFields(final T sessionInfo, final S context,
        final SessionInformation sessionInformation, final MachineInformation machineInformation) {
        super.populateAPIVersionSpecificFields(sessionInfo, context, sessionInformation,
            machineInformation);

        // Copy desktopPoolOrFarmName into either farmName or desktopPoolName
        final String desktopPoolOrFarmName = sessionInfo.getDesktopPoolOrFarmName();
        // A farm ID takes precedence, so when both IDs are set only farmName is written, and when
        // neither is set neither field is written.
        if (sessionInfo.getFarmId() != null) {
            sessionInfo.setFarmName(desktopPoolOrFarmName);
        } else if (sessionInfo.getDesktopPoolId() != null) {
            sessionInfo.setDesktopPoolName(desktopPoolOrFarmName);
        }

        populateApplicationPoolIds(sessionInfo, context);
    }

    private void populateApplicationPoolIds(final T sessionInfo, final S context) {
        // A null or empty name list returns early and leaves applicationPoolIds untouched rather
        // than setting an empty list.
        final List<String> applicationCns = sessionInfo.getApplicationNames();
        if (applicationCns == null || applicationCns.isEmpty()) {
            return;
        }
        final List<String> applicationPoolIds = new ArrayList<>();
        for (final String applicationCn : applicationCns) {
            final String applicationPoolId = resolveApplicationPoolIdCached(context, applicationCn);
            // Unresolved names are skipped and duplicates dropped, keeping first-seen order; e.g.
            // names A, B and C resolving to p1, null and p1 yield [p1].
            if (applicationPoolId != null && !applicationPoolIds.contains(applicationPoolId)) {
               applicationPoolIds.add(applicationPoolId);
            }
        }
        // Only a non-empty result is set, so a session whose names all fail to resolve keeps
        // whatever value the field already had.
        if (!applicationPoolIds.isEmpty()) {
            sessionInfo.setApplicationPoolIds(applicationPoolIds);
        }
    }

    private String resolveApplicationPoolIdCached(final S context, final String applicationCn) {
        // Blank names return null before the cache is touched, so they are never stored as keys.
        if (RestStringUtils.isBlank(applicationCn)) {
            return null;
        }

        final Map<String, String> cache = context.getApplicationPoolIdCache();
        // The put below stores the result even when it is null, and testing containsKey rather
        // than get != null lets such a stored null count as a hit instead of repeating the lookup.
        if (cache.containsKey(applicationCn)) {
            return cache.get(applicationCn);
        }

        final String applicationPoolId = applicationPoolUtil.resolveApplicationPoolId(applicationCn);
        cache.put(applicationCn, applicationPoolId);
        return applicationPoolId;
    }
}
