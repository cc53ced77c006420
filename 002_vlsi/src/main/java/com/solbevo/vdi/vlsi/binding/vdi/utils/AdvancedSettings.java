package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Managed object for reading and writing advanced settings. Every call takes an optional EntityId;
 * a null id is allowed by all three operations. Keys, values and parameters are sent as maps of
 * MapEntry pairs.
 */
@versionClass(version1.class)
@wsdlName("AdvancedSettings")
@managed()
@fullyQualifiedVmodlName("vdi.utils.AdvancedSettings")
public interface AdvancedSettings extends ManagedObject
{
   /**
    * Gets specified advanced settings.
    *
    * @param id
    *   entity ID, may be null
    *
    * @param keys
    *   keys of required advanced settings
    *
    * @return result
    *   values of required advanced settings
    */
   @versionClass(version1.class)
   @wsdlName("AdvancedSettings_Get")
   @map()
   public MapEntry[] get(
      @name("id")
      @versionClass(version1.class)
      @optional()
      EntityId id,
      @name("keys")
      @versionClass(version1.class)
      @map()
      String[] keys);

   /**
    * Sets specified advanced settings.
    *
    * @param id
    *   entity ID, may be null
    *
    * @param values
    *   new values of advanced settings
    */
   @versionClass(version1.class)
   @wsdlName("AdvancedSettings_Set")
   public void set(
      @name("id")
      @versionClass(version1.class)
      @optional()
      EntityId id,
      @name("values")
      @versionClass(version1.class)
      @map()
      MapEntry[] values);

   /**
    * Performs specified operation.
    *
    * @param id
    *   entity ID, may be null
    *
    * @param operationName
    *   operation name
    *
    * @param parameters
    *   parameters for the operation (optional)
    *
    * @return result
    *   operation result
    */
   @versionClass(version1.class)
   @wsdlName("AdvancedSettings_Perform")
   @optional()
   public Object perform(
      @name("id")
      @versionClass(version1.class)
      @optional()
      EntityId id,
      @name("operationName")
      @versionClass(version1.class)
      String operationName,
      @name("parameters")
      @versionClass(version1.class)
      @optional()
      @map()
      MapEntry[] parameters);
}
