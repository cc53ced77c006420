/*
 * Defines typed field-name holders for the image management version bindings: an info holder and a
 * base holder. Each constructor maps a null prefix to an empty root name and joins a non-null
 * prefix to each field with a dot. The info holder nests the base under "base", so version base
 * paths such as "base.status" come from the static info instance.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.imagemanagement;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementStreamId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementVersionId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementVersion;
import com.solbevo.vdi.vlsi.cname.CName;

public class ImageManagementVersionCName {
    public static class ImageManagementVersionInfoCName extends CName<ImageManagementVersion.ImageManagementVersionInfo> {
        /**
         * Static root with no prefix, so its id name is "id" and its base description name is
         * "base.description".
         */
        public static final ImageManagementVersionInfoCName IMAGE_MANAGEMENT_VERSION_INFO_CNAME = new ImageManagementVersionInfoCName();

        public final CName<ImageManagementVersionId> id;
        public final ImageManagementVersionBaseCName base;
        public final CName<String> refId;

        public ImageManagementVersionInfoCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementVersionInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.id = new CName<ImageManagementVersionId>(prefix1 + "id");
            // Chains the path through "base": an info prefix of "v" makes the base name field
            // "v.base.name".
            this.base = new ImageManagementVersionBaseCName(prefix1 + "base");
            this.refId = new CName<String>(prefix1 + "refId");
        }
    }

    /**
     * Base version names include a stream id name typed as ImageManagementStreamId, linking a
     * version to its stream.
     */
    public static class ImageManagementVersionBaseCName extends CName<ImageManagementVersion.ImageManagementVersionBase> {
        public final CName<String> name;
        public final CName<String> description;
        public final CName<String> status;
        public final CName<ImageManagementStreamId> imageManagementStream;
        public final CName<MapEntry[]> additionalDetails;

        public ImageManagementVersionBaseCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementVersionBaseCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // The dot is added only for a non-null prefix, so a base built with null names its
            // fields "name", "status" and so on.
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.name = new CName<String>(prefix1 + "name");
            this.description = new CName<String>(prefix1 + "description");
            this.status = new CName<String>(prefix1 + "status");
            this.imageManagementStream = new CName<ImageManagementStreamId>(prefix1 + "imageManagementStream");
            this.additionalDetails = new CName<MapEntry[]>(prefix1 + "additionalDetails");
        }
    }
}
