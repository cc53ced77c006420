/*
 * Maps between the REST model of a generic capacity provider and the stored CapacityProvider
 * object, and checks payloads before they are stored. populateInfo fills the model for reads,
 * while populateCreate fills a new provider from the model. The validate methods reject bad input
 * by throwing BadPayloadException or EntityAlreadyExistsException with a message key and the
 * offending field name. populateEventAttributeMap adds the provider type to an event's attributes.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.CapacityProviderHandler;
import com.solbevo.vdi.rest.external.model.GenericCapacityProvider;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderEnums;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The type parameter lets models that extend GenericCapacityProvider reuse this mapping and
 * validation.
 */
public class GenericCapacityProviderHandler<T extends GenericCapacityProvider>
    implements CapacityProviderHandler<T> {

  private static final String DISPLAY_NAME = "display_name";

  @Override
  public void populateInfo(final T model, final CapacityProvider provider) {
    model.setId(provider.getObjectGUID());
    model.setDisplayName(provider.getDisplayName());

    // A provider type that fromString does not recognise leaves the deployment type null instead
    // of failing the read.
    model.setDeploymentType(
        GenericCapacityProviderEnums.DeploymentType.fromString(provider.getProviderType()).orElse(null));

    // Only the URL, as server name, and the username are copied into the auth data.
    final GenericCapacityProvider.AuthBaseData authBaseData = new GenericCapacityProvider.AuthBaseData();
    authBaseData.setServerName(provider.getUrl());
    authBaseData.setUserName(provider.getUsername());
    model.setAuthBaseData(authBaseData);
  }

  @Override
  public void validateCreate(final T model) {
    if (RestStringUtils.isBlank(model.getDisplayName())) {
      throw new BadPayloadException(
          "config.capacity-provider.display_name.blank.error", DISPLAY_NAME);
    }
    if (model.getDeploymentType() == null) {
      throw new BadPayloadException(
          "config.capacity-provider.create.deployment_type.unset.error",
          "deployment_type");
    }
    if (model.getAuthMethod() == null) {
      throw new BadPayloadException(
          "config.capacity-provider.auth_method.unset.error",
          "auth_method");
    }
    // On create the limits are optional: null passes, but a set value must be at least 1, so 0 or
    // -5 is rejected.
    if (model.getProvisioningLimit() != null && model.getProvisioningLimit() < 1) {
      throw new BadPayloadException(
          "config.capacity-provider.provisioning_limit.min.error",
          "provisioning_limit");
    }
    if (model.getDeleteLimit() != null && model.getDeleteLimit() < 1) {
      throw new BadPayloadException(
          "config.capacity-provider.delete_limit.min.error", "delete_limit");
    }
  }

  @Override
  public void validateUpdate(final T model, final CapacityProvider existingProvider) {
    if (RestStringUtils.isBlank(model.getDisplayName())) {
      throw new BadPayloadException(
          "config.capacity-provider.display_name.blank.error", DISPLAY_NAME);
    }
    if (model.getAuthMethod() == null) {
      throw new BadPayloadException(
          "config.capacity-provider.auth_method.unset.error",
          "auth_method");
    }
    // On update the limits are required, so null is rejected as well as any value below 1.
    if (model.getProvisioningLimit() == null || model.getProvisioningLimit() < 1) {
      throw new BadPayloadException(
          "config.capacity-provider.provisioning_limit.min.error",
          "provisioning_limit");
    }
    if (model.getDeleteLimit() == null || model.getDeleteLimit() < 1) {
      throw new BadPayloadException(
          "config.capacity-provider.delete_limit.min.error", "delete_limit");
    }
  }

  @Override
  public void populateCreate(final T model, final CapacityProvider provider) {
    provider.setDisplayName(model.getDisplayName());
    // Needs a non-null deployment type, which validateCreate ensures; otherwise name() throws
    // NullPointerException.
    provider.setProviderType(model.getDeploymentType().name());
    // The cn is a fresh random UUID string.
    provider.setCn(UUID.randomUUID().toString());
  }

  @Override
  public void populateUpdate(final T model, final CapacityProvider provider) {
    // Do nothing
  }

  @Override
  public void validateDuplicate(
      final T model, final List<CapacityProvider> providers, final String existingProviderId) {
    // Skips the provider with the given GUID so an update does not clash with itself (a null id
    // skips none), ignores providers without a display name, and compares case-insensitively, so
    // "Lab" clashes with an existing "LAB".
    if (providers.stream()
        .filter(provider -> !provider.getObjectGUID().equalsIgnoreCase(existingProviderId))
        .map(CapacityProvider::getDisplayName)
        .filter(Objects::nonNull)
        .anyMatch(model.getDisplayName()::equalsIgnoreCase)) {
      throw new EntityAlreadyExistsException(
          "config.capacity-provider.already.exists.error", DISPLAY_NAME);
    }
  }

  @Override
  public void populateEventAttributeMap(
      final CapacityProvider provider, final Map<EventAttribute, Object> eventAttributeMap) {
    // Stores the provider type string as stored on the provider.
    eventAttributeMap.put(
        EventAttribute.PROP_CAPACITY_PROVIDER_TYPE, provider.getProviderType());
  }
}
