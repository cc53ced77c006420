/*
 * Moves client-supplied authentication data between the request model's authData map and a
 * CapacityProvider. populateSensitiveData walks the keys that the parameter definitions mark as
 * SECRET and replaces each value in authData with the string unpacked through KeyAgreementService.
 * populateAuthData copies host, port, URL, user and organisation into the provider and unpacks
 * password, token or service-account key with the LDAP variant of the service before setting them.
 * getAuthData goes the other way and returns only non-secret fields. Any unpacking failure becomes
 * a BadPayloadException with the same decrypt-error key.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.config.AbstractField;
import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import com.solbevo.vdi.provider.api.enums.FieldType;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV3;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Utility class for handling sensitive data operations including password encryption/decryption,
 * sensitive key management, and authentication data population.
 */
@Component
public class SensitiveAuthDataHelper {

  /**
   * Keys into the authData map; password, token and serviceAccountKey hold packed secrets, and the
   * others hold plain values.
   */
  private static final String PASSWORD = "password";
  private static final String TOKEN = "token";
  private static final String SERVICE_ACCOUNT_KEY = "serviceAccountKey";
  private static final String USERNAME = "username";
  private static final String HOSTNAME = "hostname";
  private static final String ORGNAME = "orgname";
  /**
   * Scheme used when a URL has to be built from the host name.
   */
  private static final String HTTPS = "https";
  private static final String PORT = "port";
  private static final String URL = "url";

  private final KeyAgreementService keyAgreementService;
  private static final Logger LOGGER = Logger.getLogger(SensitiveAuthDataHelper.class);


  /**
   * The key agreement service is the only state the helper holds, so one instance can serve all
   * requests.
   */
  @Autowired
  public SensitiveAuthDataHelper(final KeyAgreementService keyAgreementService) {
    this.keyAgreementService = keyAgreementService;
  }

  /**
   * Encrypt password in request payload to be stored in database
   *
   * @param model      CapacityProvider DTO object used for input and output of the api
   * @param paramDefns Api request parameter definition list
   */
  public void populateSensitiveData(final GenericCapacityProviderV3 model,
      final List<ApiRequestParameterDefinition> paramDefns) {
    // Replacements are written back into the map returned by getAuthData, so the model's own
    // authData ends up holding the unpacked values.
    final Map<String, Object> authData = model.getAuthData();
    // With a null definition list there are no secret keys, and the method does nothing.
    List<String> sensitiveKeys = getSensitiveKeysForAuthType(paramDefns);
    for (String eachSensitiveKey : sensitiveKeys) {
      Object sensitiveObjVal = authData.get(eachSensitiveKey);
      // A key that is absent from authData is skipped, but a present blank value goes on and is
      // rejected in encryptAndUpdate.
      if (sensitiveObjVal != null) {
        encryptAndUpdate(authData, eachSensitiveKey, sensitiveObjVal.toString());
      }
    }
  }

  private List<String> getSensitiveKeysForAuthType(
      final List<ApiRequestParameterDefinition> parameterDefinitions) {
    // Null entries in the definitions are skipped; only SECRET-typed fields contribute their keys.
    return Optional.ofNullable(parameterDefinitions).orElse(Collections.emptyList()).stream()
        .filter(Objects::nonNull)
        .filter(paramDef -> FieldType.SECRET.equals(paramDef.getType()))
        .map(AbstractField::getKey)
        .toList();
  }

  private void encryptAndUpdate(final Map<String, Object> authData,
      final String sensitiveKey, final String sensitiveObjVal) {
    if (sensitiveObjVal != null && !sensitiveObjVal.isBlank()) {
      // The unpacked result is closed when the block ends, so its string is taken out and stored
      // before that happens.
      try (final var unencryptedSensitiveData = keyAgreementService.unpackSensitiveData(
          AuthenticationUtil.getKeyDerivationContext(), sensitiveObjVal.toCharArray(), null,
          false)) {
        // A null result, a null string and a SecurityManagerException all give the same error key,
        // so the client cannot tell them apart.
        if (unencryptedSensitiveData == null) {
          throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        }
        final String unencryptedSensitiveDataAsString = unencryptedSensitiveData.getCipherString();
        if (unencryptedSensitiveDataAsString == null) {
          throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        }
        authData.put(sensitiveKey, unencryptedSensitiveDataAsString);
      } catch (SecurityManagerException e) {
        LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
        throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
      }
    } else {
      LOGGER.debug(
          "Sensitive value for key '{}' is null or blank in populateAuthDataForSensitiveData. Value: '{}'",
          sensitiveKey, sensitiveObjVal);
      throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
    }
  }

  /**
   * Populates the capacity provider object with values from the authData map in the request model.
   * The method decrypts and securely handles password-based or key-based credentials
   * before storing them in the capacity provider.
   *
   * @param model the generic capacity provider model containing the authentication data.
   * @param cp    the capacity provider object to be updated.
   */
  public void populateAuthData(final GenericCapacityProviderV3 model, final CapacityProvider cp) {
    Optional.ofNullable(model.getAuthData()).ifPresent(authData -> {

      // The cast needs a String; a hostname sent as another JSON type fails with
      // ClassCastException, not a BadPayloadException.
      Optional.ofNullable((String) authData.get(HOSTNAME)).filter(h -> !h.isBlank())
          .ifPresent(cp::setHostName);

      // The port must arrive as an Integer; a number that JSON parsing turned into a Long or a
      // String fails the cast.
      Optional.ofNullable(authData.get(PORT)).filter(p -> p != null).map(p -> (Integer) p)
          .ifPresent(cp::setPort);

      // Check if URL exists in authData, if not, construct it from hostname
      Optional.ofNullable((String) authData.get(URL)).filter(u -> !u.isBlank())
          .or(() -> Optional.ofNullable((String) authData.get(HOSTNAME))
              .filter(h -> !h.isBlank())
              .map(hostname -> {
                // A URL is built only when the request has no non-blank url. The request port is
                // used first, then the port cp already holds, and a value of 0 or less is passed
                // as -1. Example: hostname "h" with port 8443 gives buildURIString("https", "h",
                // 8443, null).
                Integer port = (Integer) authData.get(PORT);
                int effectivePort = (port != null) ? port : cp.getPort();
                return NetworkAddressUtil.buildURIString(HTTPS, hostname,
                    effectivePort > 0 ? effectivePort : -1, null);
              })
              .filter(s -> !s.isBlank()))
          .ifPresent(cp::setUrl);

      // toString lets non-string values through, so a numeric username is stored as its text.
      Optional.ofNullable(authData.get(USERNAME))
          .map(Object::toString)
          .filter(s -> !s.isBlank())
          .ifPresent(cp::setUsername);


      Optional.ofNullable(authData.get(ORGNAME))
          .map(Object::toString)
          .filter(s -> !s.isBlank())
          .ifPresent(cp::setOrgName);

      // Handle sensitive data
      Optional.ofNullable(authData.get(PASSWORD))
          .map(Object::toString)
          .filter(s -> !s.isBlank())
          .ifPresent(password -> setSensitiveCredential(password, cp::setPassword));

      // Token and serviceAccountKey both go to setProviderKey; when both are sent, the
      // service-account key runs last, and its value is the one that stays.
      Optional.ofNullable(authData.get(TOKEN))
          .map(Object::toString)
          .filter(s -> !s.isBlank())
          .ifPresent(token -> setSensitiveCredential(token, cp::setProviderKey));

      Optional.ofNullable(authData.get(SERVICE_ACCOUNT_KEY))
          .map(Object::toString)
          .filter(s -> !s.isBlank())
          .ifPresent(saKey -> setSensitiveCredential(saKey, cp::setProviderKey));
    });
  }

  /**
   * Decrypts and sets sensitive credentials using the provided setter.
   */
  private void setSensitiveCredential(final String encryptedValue,
      final Consumer<DestroyableString> setter) {
    try {
      // The setter receives its DestroyableString before the unpacked data is closed at the end of
      // this block.
      try (final var decryptedData = keyAgreementService.unpackSensitiveDataForLDAP(
          encryptedValue.toCharArray(), true)) {
        setter.accept(DestroyableString.from(decryptedData));
      }
    } catch (final SecurityManagerException e) {
      // Only the exception message is logged, and the value being unpacked is not.
      LOGGER.debug("Error unpacking sensitive information: {}", e.getMessage());
      throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
    }
  }

  /**
   * Extracts the non-sensitive auth data from the capacity provider.
   *
   * @param capacityProvider The capacity provider.
   * @return A map containing the authentication data.
   */
  public Map<String, Object> getAuthData(final CapacityProvider capacityProvider) {
    // Password, token and service-account key are never added, so this map is safe to echo back in
    // API responses.
    final Map<String, Object> authData = new HashMap<>();

    if (capacityProvider.getUrl() != null) {
      authData.put(HOSTNAME, capacityProvider.getHostName());
    }

    if (capacityProvider.getUsername() != null) {
      authData.put(USERNAME, capacityProvider.getUsername());
    }

    // A port of 0 counts as unset and is left out.
    if (capacityProvider.getPort() != 0) {
      authData.put(PORT, capacityProvider.getPort());
    }

    if (capacityProvider.getOrgName() != null) {
      authData.put(ORGNAME, capacityProvider.getOrgName());
    }

    // An empty result is the immutable Collections.emptyMap(), so callers can only add entries
    // when at least one field was present.
    return authData.isEmpty() ? Collections.emptyMap() : authData;
  }

}
