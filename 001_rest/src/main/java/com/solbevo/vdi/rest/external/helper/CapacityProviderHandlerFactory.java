package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.helper.CapacityProviderHandler;
import com.solbevo.vdi.rest.external.model.GenericCapacityProvider;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums.DeploymentType;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the handlers of a generic capacity provider model: the model's own handler (V2 for models
 * with limits) first, then the handler of the deployment type. Every deployment type signs in with
 * its endpoint's user name and password.
 */
public final class CapacityProviderHandlerFactory {

    private CapacityProviderHandlerFactory() {
    }

    /**
     * The class needs a no-argument constructor that can be called. A missing, inaccessible or
     * abstract constructor surfaces as a generic unexpected server error with the cause attached.
     */
    public static <T extends GenericCapacityProvider> T createInfoModel(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new UnexpectedServerException("common.unexpected.server.error", null, e);
        }
    }

    /**
     * The chain always has two entries in fixed order: the model handler, then the provider
     * handler. isAssignableFrom also matches subclasses of GenericCapacityProviderV2.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends GenericCapacityProvider> List<CapacityProviderHandler<T>> getHandlerChain(Class<T> clazz,
            DeploymentType deploymentType) {
        List<CapacityProviderHandler<T>> chain = new ArrayList<>();
        chain.add(GenericCapacityProviderV2.class.isAssignableFrom(clazz) ? new GenericCapacityProviderHandlerV2()
                : new GenericCapacityProviderHandler<>());
        chain.add(getProviderHandler(clazz, deploymentType));
        return chain;
    }

    @SuppressWarnings("unchecked")
    public static <T extends GenericCapacityProvider> CapacityProviderHandler<T> getProviderHandler(Class<T> clazz,
            DeploymentType deploymentType) {
        // The bean is looked up from the application context on each call, so this works only once
        // the context is running.
        return ApplicationContextProvider.getApplicationContext().getBean(AuthBasedCapacityProviderHandler.class);
    }
}
