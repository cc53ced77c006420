/*
 * Contract for reading the current admin preferences as a T model.
 */
package com.solbevo.vdi.rest.config.helper;

public interface AdminPreferencesReadOperation<T> {
   T getPreferences();
}
