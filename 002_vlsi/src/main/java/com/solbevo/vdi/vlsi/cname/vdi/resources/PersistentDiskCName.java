/*
 * Builds dotted property-path names for the PersistentDisk binding types. The outer class and each
 * nested class are marked deprecated. Each constructor turns a null root into "" for CName and a
 * dot-terminated prefix for its fields, then creates one CName per field. PersistentDiskInfoCName
 * is the only composite: it nests general-data and storage-data subtrees under "general." and
 * "storage.", and keeps a shared instance with no root. The other classes hold only leaf names for
 * specs of disk operations, such as attach, detach, replace, delete and machine recreation.
 */
package com.solbevo.vdi.vlsi.cname.vdi.resources;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DatastorePathId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.PersistentDiskId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualDiskId;
import com.solbevo.vdi.vlsi.binding.vdi.resources.PersistentDisk;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

@Deprecated
public class PersistentDiskCName {
   /**
    * 
    * @see {@link PersistentDisk.PersistentDiskSpec }
    *
    */
   @Deprecated
   public static class PersistentDiskSpecCName extends CName<PersistentDisk.PersistentDiskSpec> {
      /**
       * Four leaves, each typed by an id class. With a null root they are named "virtualDisk",
       * "accessGroup", "desktop" and "user".
       */
      public final CName<VirtualDiskId> virtualDisk;

      public final CName<AccessGroupId> accessGroup;

      public final CName<DesktopId> desktop;

      public final CName<UserOrGroupId> user;


      public PersistentDiskSpecCName() {
         this(null);
      }


      @Deprecated
      public PersistentDiskSpecCName(String rootName) {
         // A null root is passed up as "". Only a non-null root adds a leading segment and dot to
         // the names below.
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         virtualDisk = new CName<VirtualDiskId>(prefix + "virtualDisk");
         accessGroup = new CName<AccessGroupId>(prefix + "accessGroup");
         desktop = new CName<DesktopId>(prefix + "desktop");
         user = new CName<UserOrGroupId>(prefix + "user");
      }
   }


   /**
    * @deprecated This is a nested property of {@link #PersistentDiskInfoCName}
    * @see {@link PersistentDisk.PersistentDiskGeneralData }
    *
    */
   @Deprecated
   public static class PersistentDiskGeneralDataCName extends CName<PersistentDisk.PersistentDiskGeneralData> {
      /**
       * Ten leaves. lastAttachedTime is typed java.util.Calendar, and usage and status are plain
       * Strings.
       */
      public final CName<String> name;

      public final CName<DesktopId> desktop;

      public final CName<String> desktopName;

      public final CName<UserOrGroupId> user;

      public final CName<MachineId> machine;

      public final CName<String> machineName;

      public final CName<AccessGroupId> accessGroup;

      public final CName<String> usage;

      public final CName<String> status;

      public final CName<Calendar> lastAttachedTime;


      public PersistentDiskGeneralDataCName() {
         this(null);
      }


      @Deprecated
      public PersistentDiskGeneralDataCName(String rootName) {
         // With root "general", as passed by PersistentDiskInfoCName with no root, machineName
         // becomes "general.machineName".
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         name = new CName<String>(prefix + "name");
         desktop = new CName<DesktopId>(prefix + "desktop");
         desktopName = new CName<String>(prefix + "desktopName");
         user = new CName<UserOrGroupId>(prefix + "user");
         machine = new CName<MachineId>(prefix + "machine");
         machineName = new CName<String>(prefix + "machineName");
         accessGroup = new CName<AccessGroupId>(prefix + "accessGroup");
         usage = new CName<String>(prefix + "usage");
         status = new CName<String>(prefix + "status");
         lastAttachedTime = new CName<Calendar>(prefix + "lastAttachedTime");
      }
   }


   /**
    * @deprecated This is a nested property of {@link #PersistentDiskInfoCName}
    * @see {@link PersistentDisk.PersistentDiskStorageData }
    *
    */
   @Deprecated
   public static class PersistentDiskStorageDataCName extends CName<PersistentDisk.PersistentDiskStorageData> {
      /**
       * capacityMB is typed Long. The other two are an id-typed name and a String name.
       */
      public final CName<VirtualCenterId> virtualCenter;

      public final CName<String> datastoreName;

      public final CName<Long> capacityMB;


      public PersistentDiskStorageDataCName() {
         this(null);
      }


      @Deprecated
      public PersistentDiskStorageDataCName(String rootName) {
         // With root "storage", datastoreName becomes "storage.datastoreName".
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         virtualCenter = new CName<VirtualCenterId>(prefix + "virtualCenter");
         datastoreName = new CName<String>(prefix + "datastoreName");
         capacityMB = new CName<Long>(prefix + "capacityMB");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.DeleteSpec }
    *
    */
   @Deprecated
   public static class DeleteSpecCName extends CName<PersistentDisk.DeleteSpec> {
      /**
       * A single Boolean leaf, named "deleteFromDisk" when there is no root.
       */
      public final CName<Boolean> deleteFromDisk;


      public DeleteSpecCName() {
         this(null);
      }


      @Deprecated
      public DeleteSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         deleteFromDisk = new CName<Boolean>(prefix + "deleteFromDisk");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.RecreateMachineSpec }
    *
    */
   @Deprecated
   public static class RecreateMachineSpecCName extends CName<PersistentDisk.RecreateMachineSpec> {
      /**
       * Pairs a PersistentDiskId name with a String machine-name leaf.
       */
      public final CName<PersistentDiskId> id;

      public final CName<String> machineName;


      public RecreateMachineSpecCName() {
         this(null);
      }


      @Deprecated
      public RecreateMachineSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<PersistentDiskId>(prefix + "id");
         machineName = new CName<String>(prefix + "machineName");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.PersistentDiskRecreateMachineInfo }
    *
    */
   @Deprecated
   public static class PersistentDiskRecreateMachineInfoCName extends CName<PersistentDisk.PersistentDiskRecreateMachineInfo> {
      /**
       * Same id leaf as RecreateMachineSpecCName, but paired with a MachineId-typed name instead
       * of a String one.
       */
      public final CName<PersistentDiskId> id;

      public final CName<MachineId> machine;


      public PersistentDiskRecreateMachineInfoCName() {
         this(null);
      }


      @Deprecated
      public PersistentDiskRecreateMachineInfoCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<PersistentDiskId>(prefix + "id");
         machine = new CName<MachineId>(prefix + "machine");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.AttachSpec }
    *
    */
   @Deprecated
   public static class AttachSpecCName extends CName<PersistentDisk.AttachSpec> {
      /**
       * A single leaf naming the target machine by MachineId.
       */
      public final CName<MachineId> machine;


      public AttachSpecCName() {
         this(null);
      }


      @Deprecated
      public AttachSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         machine = new CName<MachineId>(prefix + "machine");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.DetachSpec }
    *
    */
   @Deprecated
   public static class DetachSpecCName extends CName<PersistentDisk.DetachSpec> {
      /**
       * A single leaf typed DatastorePathId.
       */
      public final CName<DatastorePathId> archiveDatastorePath;


      public DetachSpecCName() {
         this(null);
      }


      @Deprecated
      public DetachSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         archiveDatastorePath =
                  new CName<DatastorePathId>(prefix + "archiveDatastorePath");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.ReplaceSpec }
    *
    */
   @Deprecated
   public static class ReplaceSpecCName extends CName<PersistentDisk.ReplaceSpec> {
      /**
       * Uses the same field strings as AttachSpecCName.machine and
       * DetachSpecCName.archiveDatastorePath. Under the same root, these give identical paths.
       */
      public final CName<MachineId> machine;

      public final CName<DatastorePathId> archiveDatastorePath;


      public ReplaceSpecCName() {
         this(null);
      }


      @Deprecated
      public ReplaceSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         machine = new CName<MachineId>(prefix + "machine");
         archiveDatastorePath =
                  new CName<DatastorePathId>(prefix + "archiveDatastorePath");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.PersistentDiskInfo }
    *
    */
   @Deprecated
   public static class PersistentDiskInfoCName extends CName<PersistentDisk.PersistentDiskInfo> {
      /**
       * Shared instance with no root: PERSISTENT_DISK_INFO_CNAME.storage.capacityMB is named
       * "storage.capacityMB".
       */
      public static final PersistentDiskInfoCName PERSISTENT_DISK_INFO_CNAME = new PersistentDiskInfoCName();

      public final CName<PersistentDiskId> id;

      public final PersistentDiskGeneralDataCName general;

      public final PersistentDiskStorageDataCName storage;


      public PersistentDiskInfoCName() {
         this(null);
      }


      @Deprecated
      public PersistentDiskInfoCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<PersistentDiskId>(prefix + "id");
         // With root "disk", general.lastAttachedTime is named "disk.general.lastAttachedTime" and
         // storage.virtualCenter is named "disk.storage.virtualCenter".
         general = new PersistentDiskGeneralDataCName(prefix + "general");
         storage = new PersistentDiskStorageDataCName(prefix + "storage");
      }
   }


   /**
    * 
    * @see {@link PersistentDisk.PersistentDiskIncompatibleReasons }
    *
    */
   @Deprecated
   public static class PersistentDiskIncompatibleReasonsCName extends CName<PersistentDisk.PersistentDiskIncompatibleReasons> {
      /**
       * Three leaves. incompatibleReasons names the whole String array as one path rather than
       * per-reason paths.
       */
      public final CName<PersistentDiskId> id;

      public final CName<Boolean> compatible;

      public final CName<String[]> incompatibleReasons;


      public PersistentDiskIncompatibleReasonsCName() {
         this(null);
      }


      @Deprecated
      public PersistentDiskIncompatibleReasonsCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         // With a null root, the names are "id", "compatible" and "incompatibleReasons".
         id = new CName<PersistentDiskId>(prefix + "id");
         compatible = new CName<Boolean>(prefix + "compatible");
         incompatibleReasons =
                  new CName<String[]>(prefix + "incompatibleReasons");
      }
   }
}
