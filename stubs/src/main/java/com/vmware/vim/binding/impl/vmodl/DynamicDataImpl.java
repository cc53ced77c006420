/*
 * Stand-in for the host's binding runtime: the base class of the generated data objects. It holds
 * the dynamic type and the dynamic properties that a data object may carry beside its own fields;
 * the stand-in server sends none, so they stay unset.
 */
package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.DataObject;

import java.io.Serializable;

public class DynamicDataImpl implements DataObject, Serializable {
   private static final long serialVersionUID = 1L;

   private String dynamicType;
   private Object[] dynamicProperty;

   public String getDynamicType() {
      return dynamicType;
   }

   public Object[] getDynamicProperty() {
      return dynamicProperty;
   }
}
