/*
 * Declares the PersistentDisk managed object type and eleven data objects. These are specs for the
 * attach, detach, delete, replace and recreate-machine operations, and records for general,
 * storage, info, incompatible-reason and recreate-machine data. None declares a field and none
 * extends another; each extends DynamicDataImpl directly and takes its wire name from @wsdlName.
 */
package com.solbevo.vdi.vlsi.binding.vdi.resources;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("PersistentDisk")
public interface PersistentDisk extends ManagedObject {
   /**
    * Short Java names such as AttachSpec, DeleteSpec, DetachSpec, RecreateMachineSpec and
    * ReplaceSpec carry the PersistentDisk prefix only on the wire, so lookups by wire name must
    * include it.
    */
   @wsdlName("PersistentDiskAttachSpec")
   @data
   public static class AttachSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskDeleteSpec")
   @data
   public static class DeleteSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskDetachSpec")
   @data
   public static class DetachSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Here the Java and wire names match, unlike the shorter spec classes.
    */
   @wsdlName("PersistentDiskGeneralData")
   @data
   public static class PersistentDiskGeneralData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskIncompatibleReasons")
   @data
   public static class PersistentDiskIncompatibleReasons extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskInfo")
   @data
   public static class PersistentDiskInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * Pairs by name with RecreateMachineSpec further down, but the two are separate classes that
    * share no fields and no base beyond DynamicDataImpl.
    */
   @wsdlName("PersistentDiskRecreateMachineInfo")
   @data
   public static class PersistentDiskRecreateMachineInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskSpec")
   @data
   public static class PersistentDiskSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskStorageData")
   @data
   public static class PersistentDiskStorageData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskRecreateMachineSpec")
   @data
   public static class RecreateMachineSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("PersistentDiskReplaceSpec")
   @data
   public static class ReplaceSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
