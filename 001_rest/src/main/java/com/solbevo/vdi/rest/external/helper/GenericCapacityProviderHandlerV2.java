/*
 * Copies four throttling settings between a REST capacity-provider model and a stored
 * CapacityProvider, on top of the fields the parent handler already maps. A read fills the model
 * from the provider, a create copies every value into the provider, and an update copies only the
 * values the caller supplied. Each method calls the parent first, so the base fields are handled
 * before these four.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.config.helper.CapacityProviderHandler;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV2;

public class GenericCapacityProviderHandlerV2<T extends GenericCapacityProviderV2> extends GenericCapacityProviderHandler<T>
        implements CapacityProviderHandler<T> {

    @Override
    public void populateInfo(final T model, final CapacityProvider provider) {
        super.populateInfo(model, provider);
        // The model's provisioning and delete limits are stored on the provider as its create ramp
        // factor and delete damp factor, so all three methods must keep these pairs matched the
        // same way.
        model.setProvisioningLimit(provider.getCreateRampFactor());
        model.setDeleteLimit(provider.getDeleteDampFactor());
        model.setRefitRampFactor(provider.getAllRefitRampFactor());
        model.setPowerOpsRampFactor(provider.getPowerOpsRampFactor());
    }

    @Override
    public void populateCreate(final T model, final CapacityProvider provider) {
        super.populateCreate(model, provider);
        provider.setCreateRampFactor(model.getProvisioningLimit());
        provider.setDeleteDampFactor(model.getDeleteLimit());
        provider.setAllRefitRampFactor(model.getRefitRampFactor());
        provider.setPowerOpsRampFactor(model.getPowerOpsRampFactor());
    }

    @Override
    public void populateUpdate(final T model, final CapacityProvider provider) {
        super.populateUpdate(model, provider);
        // A null model value means the caller left the field out of the update, so the stored
        // value is kept; a value equal to the stored one is skipped, so only real changes reach
        // the provider.
        if (model.getProvisioningLimit() != null &&
                !model.getProvisioningLimit().equals(provider.getCreateRampFactor())) {
            provider.setCreateRampFactor(model.getProvisioningLimit());
        }
        if (model.getDeleteLimit() != null &&
                !model.getDeleteLimit().equals(provider.getDeleteDampFactor())) {
            provider.setDeleteDampFactor(model.getDeleteLimit());
        }
        if (model.getRefitRampFactor() != null &&
                !model.getRefitRampFactor().equals(provider.getAllRefitRampFactor())) {
            provider.setAllRefitRampFactor(model.getRefitRampFactor());
        }
        if (model.getPowerOpsRampFactor() != null &&
                !model.getPowerOpsRampFactor().equals(provider.getPowerOpsRampFactor())) {
            provider.setPowerOpsRampFactor(model.getPowerOpsRampFactor());
        }
    }
}
