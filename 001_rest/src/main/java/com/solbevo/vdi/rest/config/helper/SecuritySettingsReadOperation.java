package com.solbevo.vdi.rest.config.helper;

/**
 * API operation to read the Global Settings information.
 */
public interface SecuritySettingsReadOperation<T> {
   /**
    * Return security settings information
    *
    * @return info of type T
    */
   T getSecuritySettings();

}
