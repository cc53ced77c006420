/*
 * Spring component that reads single boolean global settings through the injected DAL context.
 * Each getter opens the object store of its settings entity, fetches a partial object holding just
 * that one attribute, and casts it to boolean.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SettingsHelper {
    private DefaultDALContext defaultDALContext;

    @Autowired
    public SettingsHelper(DefaultDALContext defaultDALContext) {
      this.defaultDALContext = defaultDALContext;
    }

    public boolean getEnableServerInSingleUserMode() {
      DALObjectStore globalSettingsStore = SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY.getObjectStore(defaultDALContext);
      // get is called with null as its first argument and a one-element attribute list, so the
      // partial object carries only this attribute.
      DALObjectStore.DALPartialObject po = globalSettingsStore.get(null,
         AttrDefn.asList(SettingsEntityDefinition.ENABLE_SERVER_IN_SINGLE_USER_MODE));
      // The cast unboxes the stored value, so if the attribute comes back null this line throws
      // NullPointerException.
      return (boolean) po.get(SettingsEntityDefinition.ENABLE_SERVER_IN_SINGLE_USER_MODE);
   }

   public boolean getCloudManaged() {
    // Same pattern as above, but it reads the feature settings entity instead of the general
    // settings entity.
    DALObjectStore globalSettingsStore = SettingsEntityDefinition.FEATURE_SETTINGS_ENTITY.getObjectStore(defaultDALContext);
    DALObjectStore.DALPartialObject po = globalSettingsStore.get(null,
        AttrDefn.asList(SettingsEntityDefinition.CLOUD_MANAGED));
    return (boolean) po.get(SettingsEntityDefinition.CLOUD_MANAGED);

   }
}
