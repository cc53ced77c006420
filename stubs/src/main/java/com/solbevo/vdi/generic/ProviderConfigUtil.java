/*
 * Stand-in for the host: the sign-in parameters a provider type's plug-in declares.
 */
package com.solbevo.vdi.generic;

import com.solbevo.vdi.exception.UnsupportedCapacityProviderAuthSchemeException;
import com.solbevo.vdi.exception.UnsupportedCapacityProviderTypeException;
import com.solbevo.vdi.provider.api.ProviderRegistration;
import com.solbevo.vdi.provider.api.auth.AuthType;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.enums.ProviderType;
import com.solbevo.vdi.provider.api.registry.ProviderRegistry;
import java.util.List;

public class ProviderConfigUtil {

    public static List<ApiRequestParameterDefinition> getAuthParamDefn(String providerType, AuthType authType)
            throws UnsupportedCapacityProviderTypeException, UnsupportedCapacityProviderAuthSchemeException {
        ProviderRegistration registration = null;
        try {
            registration = ProviderRegistry.getInstance().getRegistration(ProviderType.valueOf(providerType));
        } catch (IllegalArgumentException | NullPointerException e) {
            // unknown type: reported below
        }
        if (registration == null) {
            throw new UnsupportedCapacityProviderTypeException("unsupported provider type " + providerType);
        }
        return registration.getAuthSchemeProvider().getSupportedAuthSchemes(null).stream()
                .filter(scheme -> scheme.getAuthType() == authType).findFirst()
                .orElseThrow(() -> new UnsupportedCapacityProviderAuthSchemeException(authType + " is not supported by " + providerType))
                .getAuthParams();
    }
}
