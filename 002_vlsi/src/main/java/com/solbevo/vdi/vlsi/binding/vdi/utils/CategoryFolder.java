/*
 * Declares a version11 managed-object interface, CategoryFolder, whose one list call takes no
 * arguments and returns category folders as a String array, marked both as a map and as optional.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.version.version11;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Both the interface and its list method are tagged version11, unlike the version1 types nearby.
 */
@wsdlName("CategoryFolder")
@managed()
@fullyQualifiedVmodlName("vdi.utils.CategoryFolder")
@versionClass(version11.class)
public interface CategoryFolder extends ManagedObject
{
   /**
    * Lists category folders.
    *
    * @return categories
    *   category folders as a map
    */
   @versionClass(version11.class)
   @wsdlName("CategoryFolder_List")
   @map()
   @optional()
   public String[] list();
}
