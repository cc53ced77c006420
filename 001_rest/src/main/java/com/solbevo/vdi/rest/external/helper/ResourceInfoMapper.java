package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.generic.model.BaseDetails;
import com.solbevo.vdi.rest.external.model.ResourceInfo;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Helper class to map fields from a BaseDetails object to a ResourceInfo object.
 */
public class ResourceInfoMapper {

  /**
   * Private constructor to prevent instantiation of this utility class.
   */
  private ResourceInfoMapper() {
    // To prevent instantiation of this utility class
  }

  /**
   * Maps a single BaseDetails object to a new instance of the specified ResourceInfo type.
   * This method is generic and can be used to map any object that extends BaseDetails
   * to any object that extends ResourceInfo.
   *
   * @param <T>             The type of the source BaseDetails object.
   * @param <I>             The type of the target ResourceInfo object.
   * @param sourceDetails   The source object (e.g., an ImageDetails or ResourceInfo instance).
   * @param responseObjectFactory A supplier that can create a new instance of the response object.
   * @return A new fully populated target object, or null if the source is null.
   */
  public static <T extends BaseDetails, I extends ResourceInfo> I mapDetailsToResourceInfo(
      final T sourceDetails, final Supplier<I> responseObjectFactory) {

    // Returning null here means the list mapper never produces null entries, because it drops null
    // sources before mapping.
    if (sourceDetails == null) {
      return null;
    }

    // The factory must return a new instance on each call; a shared instance would make every list
    // element the same object holding the last source's values.
    final I targetResponse = responseObjectFactory.get();

    targetResponse.setId(sourceDetails.getId());
    targetResponse.setName(sourceDetails.getName());
    targetResponse.setDescription(sourceDetails.getDescription());
    // The additional data reference is assigned, not copied, so the source and the target share
    // it.
    targetResponse.setAdditionalData(sourceDetails.getAdditionalData());

    return targetResponse;
  }

  /**
   * Maps a list of BaseDetails objects to a list of the specified ResourceInfo type.
   *
   * @param <T>             The type of the source BaseDetails objects in the list.
   * @param <I>             The type of the target ResourceInfo objects in the list.
   * @param sourceDetailsList The source list (e.g., a List of ImageDetails or ResourceInfo).
   * @param responseObjectFactory A supplier that can create a new instance of the response object.
   * @return A new list of fully populated target objects. Returns an empty list if the
   * source list is null or empty.
   */
  public static <T extends BaseDetails, I extends ResourceInfo> List<I>
      mapDetailsListToResourceInfoList(
          final List<T> sourceDetailsList, final Supplier<I> responseObjectFactory) {

    if (sourceDetailsList == null || sourceDetailsList.isEmpty()) {
      // List.of() and toList() both return unmodifiable lists, so callers must not add to the
      // result.
      return List.of();
    }

    return sourceDetailsList.stream()
        .filter(Objects::nonNull)
        .map(sourceDetails -> mapDetailsToResourceInfo(sourceDetails, responseObjectFactory))
        .toList();
  }
}
