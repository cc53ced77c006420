package com.solbevo.vdi.rest.config.helper;

/**
 * Write operations for App Volumes Manager.
 *
 * @param <C> the generic type
 * @param <U> the generic type
 * @param <I> the generic type
 */
public interface AppVolumesManagerWriteOperation<C, U, I> {

    /**
     * Indicates that we intend to register a new App Volumes Manager.
     *
     * @param createSpec The settings used to register the new App Volumes Manager
     * @return The ID of the new configuration
     */
    String addAppVolumesManager(C createSpec);

    /**
     * Updates the App Volumes Manager configuration.
     *
     * @param id         the id of the app volumes manager
     * @param updateSpec The new settings to use
     * @param existing   The existing settings
     */
    void updateAppVolumesManager(String id, U updateSpec, I existing);

    /**
     * Unregisters an App Volumes Manager.
     *
     * @param id The ID to delete
     */
    void deleteAppVolumesManager(String id);
}
