/*
 * Contract for applying a preferences update spec of type T.
 */
package com.solbevo.vdi.rest.config.helper;

public interface AdminPreferencesWriteOperation<T> {

   void updatePreferences(T spec);
}
