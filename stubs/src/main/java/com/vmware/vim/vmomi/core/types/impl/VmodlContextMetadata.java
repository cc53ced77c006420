/*
 * Stand-in for the host's binding runtime: the tables a binding package's $ContextMetadata fills
 * (versions, wire names and the data-object types with their names), read by VmodlContext.
 */
package com.vmware.vim.vmomi.core.types.impl;

public abstract class VmodlContextMetadata {
   protected int version;
   protected boolean hideMoRef;
   protected String namespace;
   protected String[] versions;
   protected String[] wsdlNames;
   protected String[] types;
   protected String[] dataObjectNames;
   protected String[] dataObjectTypes;

   public String[] getDataObjectNames() {
      return dataObjectNames;
   }

   public String[] getDataObjectTypes() {
      return dataObjectTypes;
   }
}
