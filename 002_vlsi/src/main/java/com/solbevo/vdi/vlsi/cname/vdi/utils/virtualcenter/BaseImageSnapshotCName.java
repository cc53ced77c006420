/*
 * Builds dot-separated property paths for base image snapshot data: a flat set of snapshot
 * properties plus a nested class for incompatibility flags. The info class's constructor creates
 * one CName per property by appending its name to the prefix. It hands that prefix plus
 * "incompatibleReasons" to the flag class, so the flags become two-segment paths such as
 * "incompatibleReasons.poweredOn". Every path is fixed once the instance is built.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.BaseImageSnapshotId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.BaseImageSnapshot;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.Calendar;

public class BaseImageSnapshotCName
{
    /**
     * Boolean flag paths, one per incompatibility reason named by the fields; the info class
     * embeds it, and the no-arg constructor gives bare names when used alone.
     */
    public static class BaseImageSnapshotIncompatibleReasonsCName extends CName<BaseImageSnapshot.BaseImageSnapshotIncompatibleReasons>
    {
        public final CName<Boolean> poweredOn;
        public final CName<Boolean> incompatibleInstantCloneVmHwVersion;

        public BaseImageSnapshotIncompatibleReasonsCName()
        {
            this(null);
        }

        @Deprecated
        public BaseImageSnapshotIncompatibleReasonsCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.poweredOn = new CName<>(p + "poweredOn");
            this.incompatibleInstantCloneVmHwVersion = new CName<>(p + "incompatibleInstantCloneVmHwVersion");
        }
    }

    public static class BaseImageSnapshotInfoCName extends CName<BaseImageSnapshot.BaseImageSnapshotInfo>
    {
        public final CName<BaseImageSnapshotId> id;
        public final CName<String> name;
        public final CName<String> path;
        public final CName<VirtualCenterId> virtualCenter;
        public final CName<String> description;
        public final CName<Calendar> createTime;
        public final CName<Integer> hardwareVersion;
        public final CName<String> vGPUType;
        public final CName<Integer> maxNumberOfMonitors;
        /**
         * Size properties use three numeric types: Double here, Integer for memoryMB and Long for
         * memoryReservationMB and diskSizeInBytes. Code reading values through these paths must
         * use the matching type.
         */
        public final CName<Double> totalVideoMemoryMB;
        public final CName<String> maxResolutionOfAnyOneMonitor;
        public final CName<Boolean> enable3DSupport;
        public final CName<String> renderer3D;
        public final BaseImageSnapshotIncompatibleReasonsCName incompatibleReasons;
        public final CName<Integer> memoryMB;
        public final CName<Long> diskSizeInBytes;
        public final CName<Long> memoryReservationMB;
        public final CName<String> refId;
        public final CName<Boolean> carbonBlackReadyToClone;
        public final CName<Integer> carbonBlackScanPercentage;
        public final CName<Integer> numCPU;
        public final CName<Integer> numCoresPerSocket;

        public BaseImageSnapshotInfoCName()
        {
            this(null);
        }

        @Deprecated
        public BaseImageSnapshotInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            // With prefix "snap" the id path is "snap.id" and a nested flag is
            // "snap.incompatibleReasons.poweredOn"; with null the prefix part and its dot are
            // dropped.
            String p = prefix == null ? "" : prefix + ".";
            this.id = new CName<>(p + "id");
            this.name = new CName<>(p + "name");
            this.path = new CName<>(p + "path");
            this.virtualCenter = new CName<>(p + "virtualCenter");
            this.description = new CName<>(p + "description");
            this.createTime = new CName<>(p + "createTime");
            this.hardwareVersion = new CName<>(p + "hardwareVersion");
            this.vGPUType = new CName<>(p + "vGPUType");
            this.maxNumberOfMonitors = new CName<>(p + "maxNumberOfMonitors");
            this.totalVideoMemoryMB = new CName<>(p + "totalVideoMemoryMB");
            this.maxResolutionOfAnyOneMonitor = new CName<>(p + "maxResolutionOfAnyOneMonitor");
            this.enable3DSupport = new CName<>(p + "enable3DSupport");
            this.renderer3D = new CName<>(p + "renderer3D");
            // Receives p plus its own name, so its two flags sit one level below this class's
            // prefix while the surrounding fields stay single-segment.
            this.incompatibleReasons = new BaseImageSnapshotIncompatibleReasonsCName(p + "incompatibleReasons");
            this.memoryMB = new CName<>(p + "memoryMB");
            this.diskSizeInBytes = new CName<>(p + "diskSizeInBytes");
            this.memoryReservationMB = new CName<>(p + "memoryReservationMB");
            this.refId = new CName<>(p + "refId");
            this.carbonBlackReadyToClone = new CName<>(p + "carbonBlackReadyToClone");
            this.carbonBlackScanPercentage = new CName<>(p + "carbonBlackScanPercentage");
            this.numCPU = new CName<>(p + "numCPU");
            this.numCoresPerSocket = new CName<>(p + "numCoresPerSocket");
        }
    }
}
