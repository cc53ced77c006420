/*
 * Converts farm customization settings between REST model objects and stored farm attributes. Read
 * transforms take the stored power-off and post-synchronization script strings from a partial
 * object, split each one into a script name and optional parameters with getScriptElements, and
 * fill a settings object. Write transforms build each stored string from a name and parameters
 * with InventoryUtil.getScriptWithParam inside handleICScriptSettings. The cloneprep write paths
 * also store the priming computer account. They read the reuse-computer-account attribute from the
 * same partial object, so the value that attribute holds at call time decides whether the account
 * is kept or cleared.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Holder for the package-private transform classes and static helpers; the private constructor
 * throws, so no instance can be made.
 */
public class FarmCustomizationSettingsAttrTransform
{
   private FarmCustomizationSettingsAttrTransform()
   {
      throw new IllegalStateException("Farm attribute transforms class");
   }
   
   /**
    * Maps one stored string attribute to a Boolean in the REST model.
    */
   static class ReusePreExistingAccountsTransform extends AbstractSingleAttrTransform<Boolean, String>
   {
      public ReusePreExistingAccountsTransform(
            AttrDefn<String> storedAttr)
      {
         super(storedAttr);
      }
      
      @Override
      protected Boolean get(String storedValue)
      {
         // Boolean.valueOf returns true only for "true" in any letter case, so null or any other
         // stored text reads back as false.
         return Boolean.valueOf(storedValue);
      }
      
      /**
       * The previously stored value is ignored. The result depends only on the new value and is
       * always "true" or "false".
       */
      @Override
      protected String update(Boolean newValue, String storedValue)
      {
         // A null request value is stored as "false", not as a missing attribute.
         newValue = Objects.requireNonNullElse(newValue, Boolean.FALSE);
         return BooleanUtils.toStringTrueFalse(newValue);
      }
   }
   
   /**
    * Builds the V2 cloneprep settings from the two script attributes and the priming computer
    * account, which is copied through unchanged.
    */
   static class CloneprepCustomizationSettingsReadTransform extends AbstractReadOnlyMultiAttrTransform<FarmInfoV2.FarmCloneprepCustomizationSettings>
   {

      public CloneprepCustomizationSettingsReadTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public FarmInfoV2.FarmCloneprepCustomizationSettings get(DALObjectStore.DALPartialObject po)
      {
         FarmInfoV2.FarmCloneprepCustomizationSettings settings = new FarmInfoV2.FarmCloneprepCustomizationSettings();
         populatePowerOffScriptAndParams(po, settings);
         populatePostSyncScriptAndParams(po, settings);
         settings.setPrimingComputerAccount(po.get(FarmEntityDefinition.PRIMING_COMPUTER_ACCOUNT));
         return settings;
      }
      
      /**
       * Example: a stored "\"run.cmd\" -x 1" gives the name run.cmd and the parameters "-x 1",
       * while "\"run.cmd\"" sets only the name. A blank string, or one that does not start with a
       * quote, leaves both fields unset.
       */
      private void populatePowerOffScriptAndParams(DALObjectStore.DALPartialObject po, FarmInfoV2.FarmCloneprepCustomizationSettings settings)
      {
         String powerOffScriptAndParams = po.get(FarmEntityDefinition.IC_CUST_POWEROFF_SCRIPT);
         
         if (!RestStringUtils.isBlank(powerOffScriptAndParams))
         {
            List<String> powerOffScriptElements = FarmCustomizationSettingsAttrTransform.getScriptElements(powerOffScriptAndParams);
            if (!powerOffScriptElements.isEmpty())
            {
               settings.setPowerOffScriptName(powerOffScriptElements.get(0));
               // getScriptElements returns zero, one or two elements, and only the two-element
               // case carries parameters.
               if (powerOffScriptElements.size() == 2)
               {
                  settings.setPowerOffScriptParameters(powerOffScriptElements.get(1));
               }
            }
         }
      }
      
      /**
       * Same parsing as the power-off script, applied to the post-synchronization attribute.
       */
      private void populatePostSyncScriptAndParams(DALObjectStore.DALPartialObject po, FarmInfoV2.FarmCloneprepCustomizationSettings settings)
      {
         String postSyncScriptAndParams = po.get(FarmEntityDefinition.IC_CUST_POSTSYNC_SCRIPT);
         
         if (!RestStringUtils.isBlank(postSyncScriptAndParams))
         {
           List<String> postSyncScriptElements = FarmCustomizationSettingsAttrTransform.getScriptElements(postSyncScriptAndParams);
         
            if (!postSyncScriptElements.isEmpty())
            {
               settings.setPostSynchronizationScriptName(postSyncScriptElements.get(0));
               if (postSyncScriptElements.size() == 2)
               {
                  settings.setPostSynchronizationScriptParameters(postSyncScriptElements.get(1));
               }
            }
         }
      }
   }
   
   /**
    * Create-time cloneprep write; all of the work, including the null check, happens in
    * populateCloneprepCustomizationSettings.
    */
   static class CloneprepCustomizationSettingsCreateTransform extends AbstractWriteOnlyMultiAttrTransform<FarmCreateSpec.FarmCloneprepCustomizationSettings>
   {

      public CloneprepCustomizationSettingsCreateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, FarmCreateSpec.FarmCloneprepCustomizationSettings value)
      {
         populateCloneprepCustomizationSettings(po, value);
      }
      
   }
   
   /**
    * Update-time cloneprep write. It applies the same steps as the create path through
    * updateCloneprepCustomizationSettings.
    */
   static class CloneprepCustomizationSettingsUpdateTransform extends AbstractWriteOnlyMultiAttrTransform<FarmUpdateSpec.FarmCloneprepCustomizationSettings>
   {

      public CloneprepCustomizationSettingsUpdateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, FarmUpdateSpec.FarmCloneprepCustomizationSettings value)
      {
         updateCloneprepCustomizationSettings(po, value);
      }
      
   }
   
   
   /**
    * Reads the V7 script settings. It uses the same script parsing as the cloneprep read transform
    * but reads no priming computer account.
    */
   static class CustomizationScriptSettingsTransform extends AbstractReadOnlyMultiAttrTransform<FarmInfoV7.FarmCustomizationScriptSettings>
   {

      public CustomizationScriptSettingsTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public FarmInfoV7.FarmCustomizationScriptSettings get(DALObjectStore.DALPartialObject po)
      {
         FarmInfoV7.FarmCustomizationScriptSettings settings = new FarmInfoV7.FarmCustomizationScriptSettings();
         populatePowerOffScriptAndParams(po, settings);
         populatePostSyncScriptAndParams(po, settings);
         return settings;
      }
      
      private void populatePowerOffScriptAndParams(DALObjectStore.DALPartialObject po, FarmInfoV7.FarmCustomizationScriptSettings settings)
      {
         String powerOffScriptAndParams = po.get(FarmEntityDefinition.IC_CUST_POWEROFF_SCRIPT);
         
         if (!RestStringUtils.isBlank(powerOffScriptAndParams))
         {
            List<String> powerOffScriptElements = FarmCustomizationSettingsAttrTransform.getScriptElements(powerOffScriptAndParams);
            if (!powerOffScriptElements.isEmpty())
            {
               settings.setPowerOffScriptName(powerOffScriptElements.get(0));
               if (powerOffScriptElements.size() == 2)
               {
                  settings.setPowerOffScriptParameters(powerOffScriptElements.get(1));
               }
            }
         }
      }
      
      private void populatePostSyncScriptAndParams(DALObjectStore.DALPartialObject po, FarmInfoV7.FarmCustomizationScriptSettings settings)
      {
         String postSyncScriptAndParams = po.get(FarmEntityDefinition.IC_CUST_POSTSYNC_SCRIPT);
         
         if (!RestStringUtils.isBlank(postSyncScriptAndParams))
         {
            List<String> postSyncScriptElements = FarmCustomizationSettingsAttrTransform.getScriptElements(postSyncScriptAndParams);
         
            if (!postSyncScriptElements.isEmpty())
            {
               settings.setPostSynchronizationScriptName(postSyncScriptElements.get(0));
               if (postSyncScriptElements.size() == 2)
               {
                  settings.setPostSynchronizationScriptParameters(postSyncScriptElements.get(1));
               }
            }
         }
      }
   }
   
   /**
    * A null settings object writes nothing. Otherwise both script attributes are overwritten with
    * whatever getScriptWithParam builds from the four fields, even when some of them are null.
    */
   static class CustomizationScriptSettingsCreateTransform extends AbstractWriteOnlyMultiAttrTransform<FarmCreateSpecV5.FarmCustomizationScriptSettings>
   {

      public CustomizationScriptSettingsCreateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, FarmCreateSpecV5.FarmCustomizationScriptSettings custScriptSettings)
      {
         if (custScriptSettings == null)
         {
            return;
         }
         
         handleICScriptSettings(po, custScriptSettings.getPowerOffScriptName(), custScriptSettings.getPowerOffScriptParameters(),
           custScriptSettings.getPostSynchronizationScriptName(),  custScriptSettings.getPostSynchronizationScriptParameters());
      }
      
   }
   
   /**
    * The update counterpart of the V5 create transform; it follows the same null rule and writes
    * the same two attributes.
    */
   static class CustomizationScriptSettingsUpdateTransform extends AbstractWriteOnlyMultiAttrTransform<FarmUpdateSpecV5.FarmCustomizationScriptSettings>
   {

      public CustomizationScriptSettingsUpdateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, FarmUpdateSpecV5.FarmCustomizationScriptSettings custScriptSettings)
      {
         if (custScriptSettings == null)
         {
            return;
         }
         
         handleICScriptSettings(po, custScriptSettings.getPowerOffScriptName(), custScriptSettings.getPowerOffScriptParameters(),
            custScriptSettings.getPostSynchronizationScriptName(), custScriptSettings.getPostSynchronizationScriptParameters());
      }
   }
   
   
   /**
    * Writes both script attributes first, then the priming computer account. The caller's settings
    * object is changed in place when its account is cleared. The type parameter lets subtypes of
    * the create settings use this method.
    */
   static <T extends FarmCreateSpec.FarmCloneprepCustomizationSettings> void populateCloneprepCustomizationSettings(DALObjectStore.DALPartialObject po, T customizationSettings)
   {
      if (customizationSettings == null)
      {
         return;
      }
      
      handleICScriptSettings(po, customizationSettings.getPowerOffScriptName(), customizationSettings.getPowerOffScriptParameters(),
         customizationSettings.getPostSynchronizationScriptName(), customizationSettings.getPostSynchronizationScriptParameters());
      
      // Boolean.parseBoolean gives false for null, so a farm with no reuse flag stored also has
      // its priming account cleared before validation.
      if (!Boolean.parseBoolean(po.get(FarmEntityDefinition.REUSE_COMPUTER_ACCOUNT)))
      {
         customizationSettings.setPrimingComputerAccount(null);
      }
      // The value checked here is the one stored on the next line, so a cleared account is
      // validated as null.
      InventoryUtil.validatePrimingComputerAccount(customizationSettings.getPrimingComputerAccount());
      po.set(FarmEntityDefinition.PRIMING_COMPUTER_ACCOUNT, customizationSettings.getPrimingComputerAccount());
   }
   
   /**
    * Mirrors populateCloneprepCustomizationSettings for update settings: a null object writes
    * nothing, the script attributes are written first, and the account is cleared unless the reuse
    * flag parses as true.
    */
   static <T extends FarmUpdateSpec.FarmCloneprepCustomizationSettings>  void updateCloneprepCustomizationSettings(DALObjectStore.DALPartialObject po, T customizationSettings)
   {
      if (customizationSettings == null)
      {
         return;
      }
      
      handleICScriptSettings(po, customizationSettings.getPowerOffScriptName(), customizationSettings.getPowerOffScriptParameters(),
         customizationSettings.getPostSynchronizationScriptName(), customizationSettings.getPostSynchronizationScriptParameters());
      
      if (!Boolean.parseBoolean(po.get(FarmEntityDefinition.REUSE_COMPUTER_ACCOUNT)))
      {
         customizationSettings.setPrimingComputerAccount(null);
      }
      InventoryUtil.validatePrimingComputerAccount(customizationSettings.getPrimingComputerAccount());
      po.set(FarmEntityDefinition.PRIMING_COMPUTER_ACCOUNT, customizationSettings.getPrimingComputerAccount());
   }
   
   /**
    * Always overwrites both script attributes. Each stored value comes from
    * InventoryUtil.getScriptWithParam for its own name and parameter pair.
    */
   private static void handleICScriptSettings(DALObjectStore.DALPartialObject po, String powerOffScriptName, String powerOffScriptParameters,
         String postSynchronizationScriptName, String postSynchronizationScriptParamaters)
   {
      String powerOffScript = InventoryUtil.getScriptWithParam(powerOffScriptName, powerOffScriptParameters);
      po.set(FarmEntityDefinition.IC_CUST_POWEROFF_SCRIPT, powerOffScript);
      String postSyncScript =  InventoryUtil.getScriptWithParam(postSynchronizationScriptName, postSynchronizationScriptParamaters);
      po.set(FarmEntityDefinition.IC_CUST_POSTSYNC_SCRIPT, postSyncScript);
   }

   
   /**
    * Parses a stored script string of the form quote, name, quote, optional space and parameters.
    * It is used for both the power-off and the post-synchronization attributes, whatever the
    * parameter name says. The returned list is empty, holds only the name, or holds the name and
    * the parameters.
    */
   public static List<String> getScriptElements(String postSyncScript)
   {
      List<String> scriptElements = new ArrayList<>();
      // Strings shorter than three characters return an empty list, so "\"\"" yields no name,
      // while "\"a\"" yields the name a.
      if (RestStringUtils.isBlank(postSyncScript) || !postSyncScript.startsWith("\"") ||
            (postSyncScript.length() < 3))
      {
         return scriptElements;
      }
      // Drops the opening quote. "\"a.cmd\" -v" becomes "a.cmd\" -v", which the split below turns
      // into ["a.cmd", "-v"].
      postSyncScript = postSyncScript.substring(1);
      if (postSyncScript.contains("\" "))
      {
         // Only the first closing quote plus space separates the name from the parameters, so any
         // later occurrence stays in the parameter text.
         String [] parts = postSyncScript.split("\" ", 2);
         if (parts.length == 2)
         {
            scriptElements.add(parts[0]);
            scriptElements.add(parts[1]);
         }
      }
      else
      {
         // With no quote-space separator the final character is removed. "\"a.cmd\"" becomes
         // "a.cmd\"" after the first quote is dropped, and then "a.cmd".
         scriptElements.add(postSyncScript.substring(0, postSyncScript.length() - 1));
      }
      
      
      return scriptElements;
   }

}
