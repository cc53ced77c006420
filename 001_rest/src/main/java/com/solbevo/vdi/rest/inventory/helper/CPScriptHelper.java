/*
 * Reads the power-off and post-synchronization script attributes of a desktop pool or farm record
 * and copies them into the matching customization settings. Each public entry point handles both
 * scripts, and a flag picks the desktop or farm attribute key. getScriptElements then splits a
 * stored value, such as a quoted name followed by a space and parameters, into a one- or
 * two-element list. The per-type methods set the name from element 0, and set the parameters only
 * when element 1 exists. An empty list leaves the settings unchanged, and no state is kept between
 * calls.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CPScriptHelper {

   private static final Logger LOGGER = Logger.getLogger(CPScriptHelper.class);

   /**
    * Fills both script pairs for a desktop pool. The two steps touch separate setters, so neither
    * depends on the other having run.
    */
   public void populateCustomizationScriptSettings(DALObjectStore.DALPartialObject po,
         CPDesktopPoolInfo.CustomizationSettings settings) {
      this.populatePowerOffScriptAndParamsForDesktop(po, settings);
      this.populatePostSyncScriptAndParamsForDesktop(po, settings);
   }

   private void populatePowerOffScriptAndParamsForDesktop(DALObjectStore.DALPartialObject po,
         CPDesktopPoolInfo.CustomizationSettings settings) {

      List<String> powerOffScriptElements = this.populatePowerOffScriptAndParams(po, true);

      if (!powerOffScriptElements.isEmpty()) {
         settings.setPowerOffScriptName(powerOffScriptElements.get(0));
         // Size 2 means a quote followed by a space separated the name from its parameters. A
         // quoted name alone yields size 1, so the parameters stay unset.
         if (powerOffScriptElements.size() == 2) {
            settings.setPowerOffScriptParameters(powerOffScriptElements.get(1));
         }
      }
   }

   private void populatePostSyncScriptAndParamsForDesktop(DALObjectStore.DALPartialObject po,
         CPDesktopPoolInfo.CustomizationSettings settings) {

      List<String> postSyncScriptElements = this.populatePostSyncScriptAndParams(po, true);

      if (!postSyncScriptElements.isEmpty()) {
         settings.setPostSynchronizationScriptName(postSyncScriptElements.get(0));
         if (postSyncScriptElements.size() == 2) {
            settings.setPostSynchronizationScriptParameters(postSyncScriptElements.get(1));
         }
      }
   }

   public void populateCustomizationScriptSettingsForFarm(DALObjectStore.DALPartialObject po,
         CPFarmInfo.CPFarmCustomizationSettings settings) {
      this.populatePowerOffScriptAndParamsForFarm(po, settings);
      this.populatePostSyncScriptAndParamsForFarm(po, settings);
   }

   private void populatePowerOffScriptAndParamsForFarm(DALObjectStore.DALPartialObject po,
         CPFarmInfo.CPFarmCustomizationSettings settings) {

      List<String> powerOffScriptElements = this.populatePowerOffScriptAndParams(po, false);

      if (!powerOffScriptElements.isEmpty()) {
         settings.setPowerOffScriptName(powerOffScriptElements.get(0));
         if (powerOffScriptElements.size() == 2) {
            settings.setPowerOffScriptParameters(powerOffScriptElements.get(1));
         }
      }
   }

   private void populatePostSyncScriptAndParamsForFarm(DALObjectStore.DALPartialObject po,
         CPFarmInfo.CPFarmCustomizationSettings settings) {
      List<String> postSyncScriptElements = this.populatePostSyncScriptAndParams(po, false);

      if (!postSyncScriptElements.isEmpty()) {
         settings.setPostSynchronizationScriptName(postSyncScriptElements.get(0));
         if (postSyncScriptElements.size() == 2) {
            settings.setPostSynchronizationScriptParameters(postSyncScriptElements.get(1));
         }
      }
   }

   /**
    * Shared by the desktop and farm paths, with isDesktop choosing the pool or farm attribute key.
    * A null or blank attribute returns an immutable empty list, so callers may only read the
    * result.
    */
   private List<String> populatePowerOffScriptAndParams(DALObjectStore.DALPartialObject po, boolean isDesktop) {

      String powerOffScriptAndParams = isDesktop ? po.get(CPDesktopPoolEntityDefinition.POWEROFF_SCRIPT)
            : po.get(CPFarmEntityDefinition.POWEROFF_SCRIPT);

      if (RestStringUtils.isBlank(powerOffScriptAndParams)) {
         return Collections.emptyList();
      }

      return getScriptElements(powerOffScriptAndParams);
   }

   private List<String> populatePostSyncScriptAndParams(DALObjectStore.DALPartialObject po, boolean isDesktop) {

      String postSyncScriptAndParams = isDesktop ? po.get(CPDesktopPoolEntityDefinition.POSTSYNC_SCRIPT)
            : po.get(CPFarmEntityDefinition.POSTSYNC_SCRIPT);

      if (RestStringUtils.isBlank(postSyncScriptAndParams)) {
         return Collections.emptyList();
      }
      return getScriptElements(postSyncScriptAndParams);
   }

   private static List<String> getScriptElements(String postSyncScript) {
      List<String> scriptElements = new ArrayList<>();

      // Requires a leading quote and at least three characters: two quotes alone, or an unquoted
      // value, yield an empty list. Trace: "run.cmd" -q loses its first quote, giving run.cmd" -q,
      // which splits into [run.cmd, -q].
      if (!RestStringUtils.isBlank(postSyncScript) && postSyncScript.startsWith("\"") && postSyncScript.length() >= 3) {
         postSyncScript = postSyncScript.substring(1);
         if (postSyncScript.contains("\" ")) {
            // Only the first quote-space sequence ends the name; anything after it, including
            // further quotes, is kept whole as the parameters.
            String[] parts = postSyncScript.split("\" ", 2);
            if (parts.length == 2) {
               scriptElements.add(parts[0]);
               scriptElements.add(parts[1]);
            }
         } else {
            // Without a quote-space sequence, the final character is dropped as the closing quote,
            // so "run.cmd" becomes [run.cmd].
            scriptElements.add(postSyncScript.substring(0, postSyncScript.length() - 1));
         }
      }
      return scriptElements;
   }
}
