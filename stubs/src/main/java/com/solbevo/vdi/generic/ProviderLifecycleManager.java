/*
 * Stand-in for the host: opens, updates and closes the provider clients of capacity providers (kept in the ProviderRegistry). A provider without a stored client gets one from its directory entry on first use.
 */
package com.solbevo.vdi.generic;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.config.ProviderSettings;
import com.solbevo.vdi.provider.api.exception.ProviderErrorType;
import com.solbevo.vdi.provider.api.exception.ProviderException;
import com.solbevo.vdi.provider.api.registry.ProviderRegistry;

public class ProviderLifecycleManager {

    /** Opens the client; sign-in data the plug-in declares as required must be present. */
    public static void initializeProvider(ProviderSettings settings) {
        Object user = settings.getAuthData() == null ? null : settings.getAuthData().get("username");
        if (user == null || user.toString().isBlank()) {
            throw new ProviderException("no credentials for provider " + settings.getProviderUuid(),
                    ProviderErrorType.INVALID_CREDENTIALS);
        }
        ProviderRegistry.getInstance().putClient(settings.getProviderUuid(), new InMemoryProviderClient());
    }

    public static void updateProvider(ProviderSettings settings) {
        if (ProviderRegistry.getInstance().getClient(settings.getProviderUuid()) == null) {
            initializeProvider(settings);
        }
    }

    public static void uninitializeProvider(String providerUuid) {
        ProviderRegistry.getInstance().removeClient(providerUuid);
    }

    public static ProviderClient getOrCreateProviderClient(String cn) {
        ProviderClient client = ProviderRegistry.getInstance().getClient(cn);
        if (client == null) {
            try {
                CapacityProvider provider = AdamCapacityProviderManager.getInstance().getById(VDIContext.getDefaultContext(), cn);
                if (provider != null) {
                    client = new InMemoryProviderClient();
                    ProviderRegistry.getInstance().putClient(cn, client);
                }
            } catch (ADAMServerException e) {
                throw new ProviderException(e.getMessage(), ProviderErrorType.UNREACHABLE);
            }
        }
        return client;
    }
}
