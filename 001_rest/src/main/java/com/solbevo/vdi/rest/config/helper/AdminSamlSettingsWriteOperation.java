package com.solbevo.vdi.rest.config.helper;

/**
 * Update operation for admin SAML settings.
 * 
 */
public interface AdminSamlSettingsWriteOperation<U,I> {

     /**
      * Applies updateSpec to the settings held in adminSamlInfo.
      */
     void updateAdminSamlSettings(U updateSpec, I adminSamlInfo);

     
}
