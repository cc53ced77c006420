/*
 * Defines typed field-name holders for the image management tag bindings: info, base and query
 * spec. Every constructor turns a null prefix into an empty root name and prefixes each field with
 * the given prefix and a dot only when one exists. The info holder nests the base holder under
 * "base", so base paths such as "base.imageManagementVersion" come from walking info.base. Only
 * the info holder provides a static shared instance.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.imagemanagement;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementStreamId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementTagId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementVersionId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementTag;
import com.solbevo.vdi.vlsi.cname.CName;

public class ImageManagementTagCName {
    public static class ImageManagementTagInfoCName extends CName<ImageManagementTag.ImageManagementTagInfo> {
        /**
         * Static root built with no prefix, so id is "id", refId is "refId" and the base name
         * field is "base.name".
         */
        public static final ImageManagementTagInfoCName IMAGE_MANAGEMENT_TAG_INFO_CNAME = new ImageManagementTagInfoCName();

        public final CName<ImageManagementTagId> id;
        public final ImageManagementTagBaseCName base;
        public final CName<String> refId;

        /**
         * Delegates with null, yielding the same names as the static instance.
         */
        public ImageManagementTagInfoCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementTagInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.id = new CName<ImageManagementTagId>(prefix1 + "id");
            // Chains the path through "base": with an info prefix of "t", the base stream field
            // becomes "t.base.imageManagementStream".
            this.base = new ImageManagementTagBaseCName(prefix1 + "base");
            this.refId = new CName<String>(prefix1 + "refId");
        }
    }

    /**
     * Base tag names point to both a stream and a version, each typed with its own id class, so
     * the two can't be swapped without a type error.
     */
    public static class ImageManagementTagBaseCName extends CName<ImageManagementTag.ImageManagementTagBase> {
        public final CName<String> name;
        public final CName<ImageManagementStreamId> imageManagementStream;
        public final CName<ImageManagementVersionId> imageManagementVersion;
        public final CName<MapEntry[]> additionalDetails;

        public ImageManagementTagBaseCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementTagBaseCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.name = new CName<String>(prefix1 + "name");
            this.imageManagementStream = new CName<ImageManagementStreamId>(prefix1 + "imageManagementStream");
            this.imageManagementVersion = new CName<ImageManagementVersionId>(prefix1 + "imageManagementVersion");
            this.additionalDetails = new CName<MapEntry[]>(prefix1 + "additionalDetails");
        }
    }

    /**
     * Query spec names are flat and have no static instance; fetchAvailableAssetsOnly is the one
     * Boolean-typed name here.
     */
    public static class ImageManagementTagQuerySpecCName extends CName<ImageManagementTag.ImageManagementTagQuerySpec> {
        public final CName<Boolean> fetchAvailableAssetsOnly;
        public final CName<String> provisioningType;
        public final CName<String> resourceType;
        public final CName<ImageManagementStreamId> imageManagementStream;
        public final CName<VirtualCenterId> virtualCenter;

        public ImageManagementTagQuerySpecCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementTagQuerySpecCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // With prefix "q" the flag's name becomes "q.fetchAvailableAssetsOnly"; with null it
            // is just "fetchAvailableAssetsOnly".
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.fetchAvailableAssetsOnly = new CName<Boolean>(prefix1 + "fetchAvailableAssetsOnly");
            this.provisioningType = new CName<String>(prefix1 + "provisioningType");
            this.resourceType = new CName<String>(prefix1 + "resourceType");
            this.imageManagementStream = new CName<ImageManagementStreamId>(prefix1 + "imageManagementStream");
            this.virtualCenter = new CName<VirtualCenterId>(prefix1 + "virtualCenter");
        }
    }
}
