/*
 * Stand-in for the host: the provider plug-ins and the open provider clients, in memory. Every provider type is registered with user name and password sign-in (endpoint url, username, password, optional thumbprint); the host loads real plug-ins instead.
 */
package com.solbevo.vdi.provider.api.registry;

import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.ProviderRegistration;
import com.solbevo.vdi.provider.api.auth.AuthScheme;
import com.solbevo.vdi.provider.api.auth.AuthSchemeProvider;
import com.solbevo.vdi.provider.api.auth.AuthType;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.enums.FieldType;
import com.solbevo.vdi.provider.api.enums.ProviderType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderRegistry {

    private static final ProviderRegistry INSTANCE = new ProviderRegistry();

    private final Map<ProviderType, ProviderRegistration> registrations = new EnumMap<>(ProviderType.class);
    private final Map<String, ProviderClient> clients = new ConcurrentHashMap<>();

    private ProviderRegistry() {
        List<ApiRequestParameterDefinition> params = List.of(
                new ApiRequestParameterDefinition("url", FieldType.STRING, true, true),
                new ApiRequestParameterDefinition("username", FieldType.STRING, true, true),
                new ApiRequestParameterDefinition("password", FieldType.SECRET, true, true),
                new ApiRequestParameterDefinition("thumbprint", FieldType.STRING, false, true));
        AuthSchemeProvider schemes = new AuthSchemeProvider(List.of(new AuthScheme(AuthType.USERNAME_PASSWORD, params)));
        for (ProviderType type : ProviderType.values()) {
            registrations.put(type, new ProviderRegistration(type, schemes));
        }
    }

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    public Collection<ProviderRegistration> supportedTypes() {
        return new ArrayList<>(registrations.values());
    }

    public ProviderRegistration getRegistration(ProviderType type) {
        return registrations.get(type);
    }

    public ProviderClient getClient(String providerUuid) {
        return providerUuid == null ? null : clients.get(providerUuid);
    }

    public void putClient(String providerUuid, ProviderClient client) {
        clients.put(providerUuid, client);
    }

    public void removeClient(String providerUuid) {
        clients.remove(providerUuid);
    }

}
