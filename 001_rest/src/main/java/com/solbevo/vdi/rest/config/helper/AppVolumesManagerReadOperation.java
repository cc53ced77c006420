package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read operations for App Volumes Manager.
 *
 * @param <T> the generic type
 */
public interface AppVolumesManagerReadOperation<T> {

    /**
     * Lists App Volumes Manager configurations in this instance.
     *
     * @return A list of App Volumes Manager configurations
     */
    List<T> listAppVolumesManagers();

    /**
     * Gets the app volumes manager.
     *
     * @param id the id
     * @return the app volumes manager
     */
    T getAppVolumesManager(String id);
}
