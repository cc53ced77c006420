/*
 * Turns a provider's AuthScheme list into the REST CapacityProviderAuthSchemesInfo, keyed by
 * authentication method. Each scheme's auth type is matched to the REST enum by constant name. Its
 * parameter definitions become field descriptions carrying the key, the type name, and the
 * required and editable flags. Parameters keyed thumbprint are left out of every field list.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.provider.api.auth.AuthScheme;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.rest.external.model.CapacityProviderAuthSchemesInfo;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class CapacityProviderAuthSchemeHelper {

    /**
     * Compared ignoring case, so keys such as THUMBPRINT or Thumbprint are filtered out as well.
     */
    private static final String THUMBPRINT_KEY = "thumbprint";

    private CapacityProviderAuthSchemeHelper() {
        // Stateless utility class
    }

    /**
     * Maps a list of AuthScheme objects to CapacityProviderAuthSchemesInfo.
     *
     * @param authSchemes list of AuthScheme objects
     * @return CapacityProviderAuthSchemesInfo with mapped schemes
     */
    public static CapacityProviderAuthSchemesInfo mapAuthSchemesToCapacityProviderAuthInfo(List<AuthScheme> authSchemes) {
        CapacityProviderAuthSchemesInfo info = new CapacityProviderAuthSchemesInfo();

        // Null or empty input gives an info object with an empty scheme map, never null.
        if (authSchemes == null || authSchemes.isEmpty()) {
            info.setSchemes(Collections.emptyMap());
            return info;
        }

        // Null schemes are skipped. Two schemes with the same auth type make Collectors.toMap
        // throw IllegalStateException, so each method may appear only once.
        Map<GenericCapacityProviderEnums.ProviderAuthenticationMethod, CapacityProviderAuthSchemesInfo.AuthSchemeInfo> schemesMap = authSchemes
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(
                        CapacityProviderAuthSchemeHelper::getAuthSchemeName,
                        CapacityProviderAuthSchemeHelper::mapAuthSchemeToAuthSchemeInfo
                ));

        info.setSchemes(schemesMap);
        return info;
    }

    private static GenericCapacityProviderEnums.ProviderAuthenticationMethod getAuthSchemeName(AuthScheme authScheme) {
        // A null auth type and a type name with no matching REST constant both end in
        // IllegalArgumentException. The catch wraps either failure under a single message and
        // keeps the original as its cause.
        try {
            return Optional.ofNullable(authScheme.getAuthType())
                    .map(type -> GenericCapacityProviderEnums.ProviderAuthenticationMethod.valueOf(type.name()))
                    .orElseThrow(() -> new IllegalArgumentException("Auth type is null"));
        } catch (Exception ex) {
            throw new IllegalArgumentException("Unable to determine authentication method", ex);
        }
    }

    private static CapacityProviderAuthSchemesInfo.AuthSchemeInfo mapAuthSchemeToAuthSchemeInfo(
            AuthScheme authScheme) {
        CapacityProviderAuthSchemesInfo.AuthSchemeInfo authSchemeInfo
                = new CapacityProviderAuthSchemesInfo.AuthSchemeInfo();

        // A null parameter list is treated as empty, and Stream.toList returns an unmodifiable
        // list.
        List<CapacityProviderAuthSchemesInfo.AuthFieldInfo> fields
                = Optional.ofNullable(authScheme.getAuthParams())
                        .orElse(Collections.emptyList())
                        .stream()
                        .filter(Objects::nonNull)
                        .filter(param -> !THUMBPRINT_KEY.equalsIgnoreCase(param.getKey()))
                        .map(CapacityProviderAuthSchemeHelper::mapApiRequestParameterDefinitionToAuthFieldInfo)
                        .toList();

        authSchemeInfo.setFields(fields);
        return authSchemeInfo;
    }

    private static CapacityProviderAuthSchemesInfo.AuthFieldInfo mapApiRequestParameterDefinitionToAuthFieldInfo(
            ApiRequestParameterDefinition param) {
        CapacityProviderAuthSchemesInfo.AuthFieldInfo fieldInfo
                = new CapacityProviderAuthSchemesInfo.AuthFieldInfo();

        // A null key or type leaves that field unset instead of writing null; the type is stored
        // as its enum constant name.
        Optional.ofNullable(param.getKey()).ifPresent(fieldInfo::setKey);
        Optional.ofNullable(param.getType())
                .map(Enum::name)
                .ifPresent(fieldInfo::setType);

        fieldInfo.setRequired(param.isRequired());
        fieldInfo.setEditable(param.isEditable());

        return fieldInfo;
    }
}
