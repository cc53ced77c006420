package com.solbevo.vdi.vlsi.binding.vdi;

import com.vmware.vim.vmomi.core.types.impl.VmodlContextMetadata;

/**
 * Context metadata for the VDI bindings. Sets the version, the version list and the
 * namespace, then loads the WSDL names, the types and the data object names and types.
 */
public class $ContextMetadata extends VmodlContextMetadata {

   /**
    * Configures the fields inherited from VmodlContextMetadata, then fills the name and type
    * tables. All the values are constants, so every instance ends up with the same version list
    * and namespace.
    */
   public $ContextMetadata() {
      this.version = 2;
      this.hideMoRef = true;
      // The list runs newest first, from dev down to version1, and each public name is directly
      // followed by its internal counterpart. That gives 68 entries: 2 for dev plus 2 for each of
      // the 33 numbered versions. A new version keeps that pattern only if its pair goes right
      // after the dev pair.
      this.versions = (new String[]{
         "com.solbevo.vdi.vlsi.binding.vdi.version.dev",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.dev",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version33",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version33",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version32",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version32",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version31",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version31",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version30",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version30",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version29",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version29",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version28",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version28",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version27",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version27",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version26",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version26",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version25",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version25",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version24",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version24",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version23",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version23",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version22",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version22",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version21",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version21",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version20",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version20",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version19",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version19",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version18",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version18",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version17",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version17",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version16",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version16",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version15",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version15",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version14",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version14",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version13",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version13",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version12",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version12",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version11",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version11",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version10",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version10",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version9",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version9",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version8",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version8",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version7",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version7",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version6",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version6",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version5",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version5",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version4",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version4",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version3",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version3",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version2",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version2",
         "com.solbevo.vdi.vlsi.binding.vdi.version.version1",
         "com.solbevo.vdi.vlsi.binding.vdi.version.internal.version1"});
      // The namespace is the same as the last segment of this class's package.
      this.namespace = "vdi";
      // The four loaders run in a fixed order, with the WSDL names first and each set of names
      // loaded before the matching types. They run last, after every field above has been
      // assigned.
      this.loadWsdlNames();
      this.loadTypes();
      this.loadDataObjectNames();
      this.loadDataObjectTypes();
   }

}
