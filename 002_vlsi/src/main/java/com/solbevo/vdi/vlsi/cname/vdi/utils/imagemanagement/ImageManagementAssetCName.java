/*
 * Builds typed, dot-separated field paths for the image management asset bindings, with one CName
 * subclass each for the info, base and spec types. Each constructor takes an optional prefix and
 * turns null into an empty root name. It adds a dot only when a prefix is present, so each field
 * name is either prefix plus dot plus field, or the bare field name. The info holder nests a base
 * holder under the segment "base", so base field paths are reached through it. Code can start from
 * the shared static info instance, which has no prefix.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.imagemanagement;

import com.solbevo.vdi.vlsi.binding.vdi.entity.BaseImageSnapshotId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.BaseImageVmId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DatacenterId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementAssetId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementStreamId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementVersionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VmTemplateId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementAsset;
import com.solbevo.vdi.vlsi.cname.CName;

public class ImageManagementAssetCName {
    public static class ImageManagementAssetInfoCName extends CName<ImageManagementAsset.ImageManagementAssetInfo> {
        /**
         * Shared root built with a null prefix, so its own name is the empty string, id is "id",
         * refId is "refId", and every base field carries the "base." prefix, for example
         * "base.vmMoid".
         */
        public static final ImageManagementAssetInfoCName IMAGE_MANAGEMENT_ASSET_INFO_CNAME = new ImageManagementAssetInfoCName();

        public final CName<ImageManagementAssetId> id;
        /**
         * Typed as the nested holder rather than a plain CName, so callers can walk into the base
         * fields; the prefix this holder received already includes this object's prefix followed
         * by "base".
         */
        public final ImageManagementAssetBaseCName base;
        public final CName<String> refId;

        /**
         * Delegates with null, which produces the same names as the static instance: an empty root
         * name and unprefixed field names.
         */
        public ImageManagementAssetInfoCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementAssetInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // The dot goes on only when a prefix exists, so no name starts with a dot: a prefix of
            // "asset" gives "asset.id", and a null prefix gives just "id".
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.id = new CName<ImageManagementAssetId>(prefix1 + "id");
            // Passing prefix1 plus "base" chains the path one level deeper: with a prefix of
            // "asset", the base status field gets the name "asset.base.status".
            this.base = new ImageManagementAssetBaseCName(prefix1 + "base");
            this.refId = new CName<String>(prefix1 + "refId");
        }
    }

    /**
     * Names the fields of an asset's base part; each field's type argument records the Java type
     * of that value, such as VmTemplateId for vmTemplateId against String for vmTemplateMoid.
     */
    public static class ImageManagementAssetBaseCName extends CName<ImageManagementAsset.ImageManagementAssetBase> {
        public final CName<String> status;
        public final CName<String> cloneType;
        public final CName<String> imageType;
        public final CName<String> vmTemplateMoid;
        public final CName<VmTemplateId> vmTemplateId;
        public final CName<String> vmMoid;
        public final CName<BaseImageVmId> vmId;
        public final CName<String> vmSnapshotMoid;
        public final CName<BaseImageSnapshotId> vmSnapshotId;
        public final CName<ImageManagementStreamId> imageManagementStream;
        public final CName<ImageManagementVersionId> imageManagementVersion;
        public final CName<VirtualCenterId> virtualCenter;
        public final CName<DatacenterId> datacenter;
        public final CName<MapEntry[]> additionalDetails;

        public ImageManagementAssetBaseCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementAssetBaseCName(String prefix) {
            // A null prefix gives the empty string as this holder's own name; a non-null prefix is
            // used as given, without the trailing dot that child names get.
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.status = new CName<String>(prefix1 + "status");
            this.cloneType = new CName<String>(prefix1 + "cloneType");
            this.imageType = new CName<String>(prefix1 + "imageType");
            this.vmTemplateMoid = new CName<String>(prefix1 + "vmTemplateMoid");
            this.vmTemplateId = new CName<VmTemplateId>(prefix1 + "vmTemplateId");
            this.vmMoid = new CName<String>(prefix1 + "vmMoid");
            this.vmId = new CName<BaseImageVmId>(prefix1 + "vmId");
            this.vmSnapshotMoid = new CName<String>(prefix1 + "vmSnapshotMoid");
            this.vmSnapshotId = new CName<BaseImageSnapshotId>(prefix1 + "vmSnapshotId");
            this.imageManagementStream = new CName<ImageManagementStreamId>(prefix1 + "imageManagementStream");
            this.imageManagementVersion = new CName<ImageManagementVersionId>(prefix1 + "imageManagementVersion");
            this.virtualCenter = new CName<VirtualCenterId>(prefix1 + "virtualCenter");
            this.datacenter = new CName<DatacenterId>(prefix1 + "datacenter");
            // Typed as an array of MapEntry, so this one name covers the whole details array
            // rather than single entries.
            this.additionalDetails = new CName<MapEntry[]>(prefix1 + "additionalDetails");
        }
    }

    /**
     * Spec counterpart of the base names. It keeps the moid strings but has no vmTemplateId, vmId,
     * vmSnapshotId or datacenter names, and it has no static instance, so callers construct it
     * themselves.
     */
    public static class ImageManagementAssetSpecCName extends CName<ImageManagementAsset.ImageManagementAssetSpec> {
        public final CName<String> status;
        public final CName<String> cloneType;
        public final CName<String> imageType;
        public final CName<String> vmTemplateMoid;
        public final CName<String> vmMoid;
        public final CName<String> vmSnapshotMoid;
        public final CName<ImageManagementStreamId> imageManagementStream;
        public final CName<ImageManagementVersionId> imageManagementVersion;
        public final CName<VirtualCenterId> virtualCenter;
        public final CName<MapEntry[]> additionalDetails;

        public ImageManagementAssetSpecCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementAssetSpecCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // The same dot rule as the other holders, so a spec built with prefix "spec" names its
            // status field "spec.status".
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.status = new CName<String>(prefix1 + "status");
            this.cloneType = new CName<String>(prefix1 + "cloneType");
            this.imageType = new CName<String>(prefix1 + "imageType");
            this.vmTemplateMoid = new CName<String>(prefix1 + "vmTemplateMoid");
            this.vmMoid = new CName<String>(prefix1 + "vmMoid");
            this.vmSnapshotMoid = new CName<String>(prefix1 + "vmSnapshotMoid");
            this.imageManagementStream = new CName<ImageManagementStreamId>(prefix1 + "imageManagementStream");
            this.imageManagementVersion = new CName<ImageManagementVersionId>(prefix1 + "imageManagementVersion");
            this.virtualCenter = new CName<VirtualCenterId>(prefix1 + "virtualCenter");
            this.additionalDetails = new CName<MapEntry[]>(prefix1 + "additionalDetails");
        }
    }
}
