/*
 * Adds the allowed access path and strong authentication settings to application pool handling,
 * building on an injected V8 helper. Each operation calls the V8 helper first and then handles the
 * extra fields itself. Reads copy three fields from the stored partial object into the info model.
 * Creates and updates write two fields from the spec back into the partial object. The diff
 * handler adds change entries for those two fields to V8's diff, and validation is left entirely
 * to V8.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV9;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV6;

import java.util.Objects;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationPoolHelperV9<T extends ApplicationPoolInfoV9, S extends ApplicationPoolCreateSpecV6, U extends ApplicationPoolUpdateSpecV6>
        implements ApplicationPoolHelper<T, S, U> {

    /**
     * Called at the start of each operation, so V9 always works on a result V8 has already
     * prepared.
     */
    private final ApplicationPoolHelperV8 applicationPoolHelperV8;

    @Autowired
    public ApplicationPoolHelperV9(ApplicationPoolHelperV8 applicationPoolHelperV8) {
        this.applicationPoolHelperV8 = applicationPoolHelperV8;
    }

    @Override
    public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV8.postProcessRead(info, po);
        info.setAllowedAccessPath(po.get(InventoryEntityDefinition.ALLOWED_ACCESS_PATH));
        info.setRequireStrongAuth(po.get(InventoryEntityDefinition.REQUIRE_STRONG_AUTH));
        info.setLaunchId(po.get(InventoryEntityDefinition.LAUNCH_ID));
    }

    @Override
    public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV8.postProcessCreate(spec, po);
        po.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, spec.getAllowedAccessPath());
        po.set(InventoryEntityDefinition.REQUIRE_STRONG_AUTH, spec.isRequireStrongAuth());
    }

    @Override
    public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
        applicationPoolHelperV8.postProcessUpdate(spec, po);

        // Both fields are written on every update, whatever values the spec carries.
        po.set(InventoryEntityDefinition.ALLOWED_ACCESS_PATH, spec.getAllowedAccessPath());
        po.set(InventoryEntityDefinition.REQUIRE_STRONG_AUTH, spec.isRequireStrongAuth());
    }

    @Override
    public DiffUtils.DiffHandler getDiffHandler() {
        return new DiffUtils.DiffHandler() {

            @Override
            public <T1, T2> void handle(DiffBuilder builder, T1 oldModel, T2 newModel) {
                applicationPoolHelperV8.getDiffHandler().handle(builder, oldModel, newModel);

                // These casts expect the old model to be the stored V9 info and the new model to
                // be the V6 update spec; any other type fails here with ClassCastException.
                ApplicationPoolInfoV9 oldInfo = (ApplicationPoolInfoV9) oldModel;
                ApplicationPoolUpdateSpecV6 newSpec = (ApplicationPoolUpdateSpecV6) newModel;

                // Objects.equals treats two nulls as equal, so an entry is added only on a real
                // change; for example, an old path "A" with a new null is recorded.
                if (!Objects.equals(oldInfo.getAllowedAccessPath(), newSpec.getAllowedAccessPath())) {
                    builder.append("allowedAccessPath", oldInfo.getAllowedAccessPath(), newSpec.getAllowedAccessPath());
                }

                // Objects.equals compares the two flags whether they are primitives or boxed, and
                // records only a flip.
                if (!Objects.equals(oldInfo.isRequireStrongAuth(), newSpec.isRequireStrongAuth())) {
                    builder.append("requireStrongAuth", oldInfo.isRequireStrongAuth(), newSpec.isRequireStrongAuth());
                }
            }
        };
    }

    @Override
    public void validateCreateSpec(S spec) {
        applicationPoolHelperV8.validateCreateSpec(spec);
    }

    @Override
    public void validateUpdateSpec(U spec) {
        applicationPoolHelperV8.validateUpdateSpec(spec);
    }
}
