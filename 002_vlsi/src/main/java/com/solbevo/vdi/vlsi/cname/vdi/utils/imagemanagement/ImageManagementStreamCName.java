/*
 * Defines typed field-name holders for the image management stream bindings: info, base and query
 * spec. Each constructor maps a null prefix to an empty root name and builds every field name as
 * prefix plus dot plus field, or as the bare field when no prefix is given. The info holder nests
 * a base holder under "base", so stream base fields resolve to paths such as "base.name". Only the
 * info holder has a shared static instance.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.imagemanagement;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ImageManagementStreamId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagementStream;
import com.solbevo.vdi.vlsi.cname.CName;

public class ImageManagementStreamCName {
    public static class ImageManagementStreamInfoCName extends CName<ImageManagementStream.ImageManagementStreamInfo> {
        /**
         * Static root with no prefix, so its id name is "id" and its base operatingSystem name is
         * "base.operatingSystem".
         */
        public static final ImageManagementStreamInfoCName IMAGE_MANAGEMENT_STREAM_INFO_CNAME = new ImageManagementStreamInfoCName();

        public final CName<ImageManagementStreamId> id;
        public final ImageManagementStreamBaseCName base;
        public final CName<String> refId;

        /**
         * Delegates with null, giving the same unprefixed names as the static instance.
         */
        public ImageManagementStreamInfoCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementStreamInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.id = new CName<ImageManagementStreamId>(prefix1 + "id");
            // Chains the path through "base": an info prefix of "s" would make the base publisher
            // name "s.base.publisher".
            this.base = new ImageManagementStreamBaseCName(prefix1 + "base");
            this.refId = new CName<String>(prefix1 + "refId");
        }
    }

    public static class ImageManagementStreamBaseCName extends CName<ImageManagementStream.ImageManagementStreamBase> {
        public final CName<String> name;
        public final CName<String> description;
        public final CName<String> operatingSystem;
        public final CName<String> status;
        public final CName<String> source;
        public final CName<String> publisher;
        public final CName<MapEntry[]> additionalDetails;
        /**
         * The only Boolean-typed name in the base holder; the other scalar names are String-typed.
         */
        public final CName<Boolean> tagAvailable;

        public ImageManagementStreamBaseCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementStreamBaseCName(String prefix) {
            // A null prefix becomes the empty string as this holder's own name, so a base built
            // standalone with no prefix names its fields without any leading segment.
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.name = new CName<String>(prefix1 + "name");
            this.description = new CName<String>(prefix1 + "description");
            this.operatingSystem = new CName<String>(prefix1 + "operatingSystem");
            this.status = new CName<String>(prefix1 + "status");
            this.source = new CName<String>(prefix1 + "source");
            this.publisher = new CName<String>(prefix1 + "publisher");
            this.additionalDetails = new CName<MapEntry[]>(prefix1 + "additionalDetails");
            this.tagAvailable = new CName<Boolean>(prefix1 + "tagAvailable");
        }
    }

    /**
     * Query spec names are flat, with no nested holder and no static instance; a spec built with
     * prefix "q" names its virtualCenter field "q.virtualCenter".
     */
    public static class ImageManagementStreamQuerySpecCName extends CName<ImageManagementStream.ImageManagementStreamQuerySpec> {
        public final CName<String> status;
        public final CName<String> provisioningType;
        public final CName<String> resourceType;
        public final CName<VirtualCenterId> virtualCenter;

        public ImageManagementStreamQuerySpecCName() {
            this(null);
        }

        @Deprecated
        public ImageManagementStreamQuerySpecCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String prefix1 = prefix == null ? "" : (prefix + ".");
            this.status = new CName<String>(prefix1 + "status");
            this.provisioningType = new CName<String>(prefix1 + "provisioningType");
            this.resourceType = new CName<String>(prefix1 + "resourceType");
            this.virtualCenter = new CName<VirtualCenterId>(prefix1 + "virtualCenter");
        }
    }
}
