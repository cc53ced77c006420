/*
 * Adds the app-launch-limit flag on top of the V4 pool helper. Each read, create, update and
 * validate call first runs the injected V4 helper, then handles the APP_LAUNCH_LIMIT_ENABLED field
 * itself. Create and update copy the flag from the spec onto the partial object, and read copies
 * it back onto the info model. Validation rejects any spec that turns the launch limit on while
 * the multi-session mode is anything but DISABLED. The diff handler does not call V4. It compares
 * three fields itself.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV4;

import java.util.Objects;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper class for ApplicationPool Interfaces. This class contains mappings of
 * post processing for various versions of Application Pool Interface devices.
 */
@Component
public class ApplicationPoolHelperV5<T extends ApplicationPoolInfoV5, S extends ApplicationPoolCreateSpecV4, U extends ApplicationPoolUpdateSpecV4>
        implements ApplicationPoolHelper<T, S, U> {

    /**
     * Earlier-version helper that does the base work; every method here except getDiffHandler
     * calls it before adding its own step.
     */
    private final ApplicationPoolHelperV4 applicationPoolHelperV4;

    @Autowired
    public ApplicationPoolHelperV5(ApplicationPoolHelperV4 applicationPoolHelperV4) {
        this.applicationPoolHelperV4 = applicationPoolHelperV4;
    }

    @Override
    public void postProcessRead(ApplicationPoolInfoV5 info, DALObjectStore.DALPartialObject po) {
        // V4 fills the older fields first, and the launch-limit flag is then set on the same info
        // object.
        applicationPoolHelperV4.postProcessRead(info, po);
        info.setAppLaunchLimitEnabled(po.get(ApplicationPoolEntityDefinition.APP_LAUNCH_LIMIT_ENABLED));
    }

    @Override
    public void postProcessCreate(ApplicationPoolCreateSpecV4 spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV4.postProcessCreate(spec, po);
        // Written after the V4 step, straight from the spec, with no check of whether it changed.
        po.set(ApplicationPoolEntityDefinition.APP_LAUNCH_LIMIT_ENABLED,
                spec.isAppLaunchLimitEnabled());
    }

    @Override
    public void postProcessUpdate(ApplicationPoolUpdateSpecV4 spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV4.postProcessUpdate(spec, po);
        // Same as create: the spec's flag replaces whatever value the partial object held.
        po.set(ApplicationPoolEntityDefinition.APP_LAUNCH_LIMIT_ENABLED,
                spec.isAppLaunchLimitEnabled());

    }

    @Override
    public DiffUtils.DiffHandler getDiffHandler() {
        // The handler casts oldModel to ApplicationPoolInfoV5 and newModel to
        // ApplicationPoolUpdateSpecV4, so callers must pass those types or a ClassCastException
        // follows.
        return new DiffUtils.DiffHandler() {
            @Override
            public <T1, T2> void handle(DiffBuilder builder, T1 oldModel, T2 newModel) {
                // Adds an entry only on a change: old true and new false appends "cloudBrokered"
                // true to false, while equal values append nothing.
                if (((ApplicationPoolInfoV5) oldModel).isCloudBrokered() != ((ApplicationPoolUpdateSpecV4) newModel)
                        .isCloudBrokered()) {
                    builder.append("cloudBrokered",
                            ((ApplicationPoolInfoV5) oldModel).isCloudBrokered(),
                            ((ApplicationPoolUpdateSpecV4) newModel).isCloudBrokered());
                }
                // Objects.equals treats two null IDs as unchanged and one null as a change.
                if (!Objects.equals(((ApplicationPoolInfoV5) oldModel).getAvmShortcutId(),
                        ((ApplicationPoolUpdateSpecV4) newModel).getAvmShortcutId())) {
                    // The diff entry name is spelled "avmShortCutId" here, so it differs in case
                    // from the getter.
                    builder.append("avmShortCutId",
                            ((ApplicationPoolInfoV5) oldModel).getAvmShortcutId(),
                            ((ApplicationPoolUpdateSpecV4) newModel).getAvmShortcutId());
                }
                if (((ApplicationPoolInfoV5) oldModel).isAppLaunchLimitEnabled() != ((ApplicationPoolUpdateSpecV4) newModel)
                        .isAppLaunchLimitEnabled()) {
                    builder.append("appLaunchLimitEnabled",
                            ((ApplicationPoolInfoV5) oldModel).isAppLaunchLimitEnabled(),
                            ((ApplicationPoolUpdateSpecV4) newModel).isAppLaunchLimitEnabled());
                }
            }
        };
    }

    @Override
    public void validateCreateSpec(ApplicationPoolCreateSpecV4 spec) {
        applicationPoolHelperV4.validateCreateSpec(spec);
        // V4 validation runs first, so its errors take precedence. The flag on with mode not
        // DISABLED throws, and the flag off passes with any mode.
        if (spec.isAppLaunchLimitEnabled()
                && spec.getMultiSessionMode() != ApplicationPoolEnums.MultiSessionMode.DISABLED) {
            // Message key for a localized error, passed with null arguments.
            throw new BadPayloadException(
                    "inventory.application-pool.app_launch_limit_enabled.multi_session_mode.both.set.error",
                    null);
        }
    }

    @Override
    public void validateUpdateSpec(ApplicationPoolUpdateSpecV4 spec) {
        applicationPoolHelperV4.validateUpdateSpec(spec);
        // Same rule as for create specs, applied to updates.
        if (spec.isAppLaunchLimitEnabled()
                && spec.getMultiSessionMode() != ApplicationPoolEnums.MultiSessionMode.DISABLED) {
            throw new BadPayloadException(
                    "inventory.application-pool.app_launch_limit_enabled.multi_session_mode.both.set.error",
                    null);
        }
    }

}
