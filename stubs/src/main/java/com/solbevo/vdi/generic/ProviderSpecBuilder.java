/*
 * Stand-in for the host: builds the settings a provider plug-in and clone-prep are initialised with.
 */
package com.solbevo.vdi.generic;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.desktopcontroller.CapacityProviderTrustManager;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderAuthSchemeException;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderTypeException;
import com.solbevo.vdi.provider.api.auth.AuthType;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.enums.ProviderType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderSpecBuilder {

    public static com.solbevo.vdi.provider.api.config.ProviderSettings buildProviderSettings(String providerUuid,
            String providerType, Map<String, Object> authData, AuthType authType,
            List<ApiRequestParameterDefinition> parameterDefinitions)
            throws UnsupportedCapacityProviderAuthSchemeException, UnsupportedCapacityProviderTypeException {
        List<ApiRequestParameterDefinition> declared = ProviderConfigUtil.getAuthParamDefn(providerType, authType);
        Map<String, Object> data = new HashMap<>();
        for (ApiRequestParameterDefinition definition : parameterDefinitions == null ? declared : parameterDefinitions) {
            if (authData != null && authData.containsKey(definition.getKey())) {
                data.put(definition.getKey(), authData.get(definition.getKey()));
            }
        }
        return new com.solbevo.vdi.provider.api.config.ProviderSettings(providerUuid, ProviderType.valueOf(providerType),
                authType, data, new CapacityProviderTrustManager());
    }

    public static CpeInitSpec buildCpeInitSpec(CapacityProvider provider) {
        return new CpeInitSpec(provider.getCn(), provider.getProviderType());
    }
}
