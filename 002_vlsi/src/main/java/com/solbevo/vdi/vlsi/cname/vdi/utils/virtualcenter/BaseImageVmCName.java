/*
 * Builds dot-separated property paths for base image VM data: a class of boolean incompatibility
 * flags, and an info class that embeds it under "incompatibleReasons". Each constructor appends
 * property names to a prefix computed once. An unprefixed info instance yields "operatingSystem"
 * and "incompatibleReasons.noSnapshots", while prefix "vm" yields "vm.operatingSystem" and
 * "vm.incompatibleReasons.noSnapshots".
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.BaseImageVmId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DatacenterId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.BaseImageVm;
import com.solbevo.vdi.vlsi.cname.CName;

public class BaseImageVmCName
{
    /**
     * Eight boolean flag paths, one per reason named by the fields; the info class builds it with
     * a prefix, while the no-arg constructor gives bare names.
     */
    public static class BaseImageVmIncompatibleReasonsCName extends CName<BaseImageVm.BaseImageVmIncompatibleReasons>
    {
        public final CName<Boolean> inUseByDesktop;
        public final CName<Boolean> inUseByLinkedCloneDesktop;
        public final CName<Boolean> viewComposerReplica;
        public final CName<Boolean> unsupportedOSForLinkedCloneFarm;
        public final CName<Boolean> unsupportedOS;
        public final CName<Boolean> noSnapshots;
        public final CName<Boolean> instantInternal;
        public final CName<Boolean> inUseByInstantCloneDesktop;

        public BaseImageVmIncompatibleReasonsCName()
        {
            this(null);
        }

        @Deprecated
        public BaseImageVmIncompatibleReasonsCName(String prefix)
        {
            // The superclass gets the prefix without a trailing dot, while the field paths below
            // get it with one, so a null prefix gives an empty own name and bare field names.
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.inUseByDesktop = new CName<>(p + "inUseByDesktop");
            this.inUseByLinkedCloneDesktop = new CName<>(p + "inUseByLinkedCloneDesktop");
            this.viewComposerReplica = new CName<>(p + "viewComposerReplica");
            this.unsupportedOSForLinkedCloneFarm = new CName<>(p + "unsupportedOSForLinkedCloneFarm");
            this.unsupportedOS = new CName<>(p + "unsupportedOS");
            this.noSnapshots = new CName<>(p + "noSnapshots");
            this.instantInternal = new CName<>(p + "instantInternal");
            this.inUseByInstantCloneDesktop = new CName<>(p + "inUseByInstantCloneDesktop");
        }
    }

    public static class BaseImageVmInfoCName extends CName<BaseImageVm.BaseImageVmInfo>
    {
        public final CName<BaseImageVmId> id;
        public final CName<String> name;
        public final CName<String> path;
        public final CName<String> operatingSystem;
        public final CName<String> operatingSystemDisplayName;
        /**
         * The virtual center and datacenter are id-typed leaf paths, not nested path classes, so
         * no deeper segments hang off them.
         */
        public final CName<VirtualCenterId> virtualCenter;
        public final CName<DatacenterId> datacenter;
        public final BaseImageVmIncompatibleReasonsCName incompatibleReasons;
        public final CName<String> networkType;
        public final CName<String> refId;
        public final CName<Integer> numNics;

        public BaseImageVmInfoCName()
        {
            this(null);
        }

        @Deprecated
        public BaseImageVmInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.id = new CName<>(p + "id");
            this.name = new CName<>(p + "name");
            this.path = new CName<>(p + "path");
            this.operatingSystem = new CName<>(p + "operatingSystem");
            this.operatingSystemDisplayName = new CName<>(p + "operatingSystemDisplayName");
            this.virtualCenter = new CName<>(p + "virtualCenter");
            this.datacenter = new CName<>(p + "datacenter");
            // The only field with nested paths; the other ten are single-segment leaves under p.
            this.incompatibleReasons = new BaseImageVmIncompatibleReasonsCName(p + "incompatibleReasons");
            this.networkType = new CName<>(p + "networkType");
            this.refId = new CName<>(p + "refId");
            this.numNics = new CName<>(p + "numNics");
        }
    }
}
