/*
 * Declares a remote managed object that lists StorageAcceleratorHostInfo records, either by
 * VirtualCenterId or by Certificate.ServerDefinition. Each record holds a host name, an inventory
 * path and a host version; the version field is tagged version18, while everything else is tagged
 * version1. Both list operations are annotated @list and @optional, so a result may come back as
 * an array or be absent. The record prints itself as indented text through toString.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version18;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Binding for the managed object; its Java name and wire names are declared separately.
 */
@fullyQualifiedVmodlName("vdi.utils.virtualcenter.StorageAcceleratorHost")
@managed
@versionClass(version1.class)
@wsdlName("StorageAcceleratorHost")
public interface StorageAcceleratorHost extends ManagedObject {

    //  StorageAcceleratorHost platform methods
    @versionClass(version1.class)
    @wsdlName("StorageAcceleratorHost_ListByVirtualCenter")
    @list
    @optional
    StorageAcceleratorHostInfo[] listByVirtualCenter(@name("virtualCenter")
    @versionClass(version1.class)
    VirtualCenterId virtualCenter);


    /**
     * Takes a server definition instead of a registered identifier, and gives the same record type
     * with the same optional array result.
     */
    @versionClass(version1.class)
    @wsdlName("StorageAcceleratorHost_ListByServerDefinition")
    @list
    @optional
    StorageAcceleratorHostInfo[] listByServerDefinition(@name("serverDefinition")
    @versionClass(version1.class)
    Certificate.ServerDefinition serverDefinition);
//
//  Platform specific data objects for this managed platform object.
//

    @versionClass(version1.class)
    @wsdlName("StorageAcceleratorHostInfo")
    @data
    @propertyOrder({
            "name",
            "path",
            "hostVersion"
    })
    public static class StorageAcceleratorHostInfo
            extends DynamicDataImpl
    {
        // Fixed serialization version; changing it breaks deserialization of earlier serialized
        // instances.
        private static final long serialVersionUID = 1L;
        // Leaves all three fields null; callers set them through the public fields or the setters.
        public StorageAcceleratorHostInfo()
        {
        }

        /**
         * Construct with Field Values
         */
        public StorageAcceleratorHostInfo(
                String name,
                String path,
                String hostVersion)
        {
            // Values are stored as given, so any of them may be null, including hostVersion.
            this.name = name;
            this.path = path;
            this.hostVersion = hostVersion;
        }

        // Host ESX name.
        public String name;

        // Path from root folder (ex. rootFolder/level1/level2).
        public String path;

        // Host ESX version.
        public String hostVersion;


        /**
         * Host ESX name.
         */
        @versionClass(version1.class)
        public String getName() {
            return this.name;
        }

        /**
         * Host ESX name.
         */
        @versionClass(version1.class)
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Path from root folder (ex. rootFolder/level1/level2).
         */
        @versionClass(version1.class)
        public String getPath() {
            // Reads the public field directly; the setter and a direct field write have the same
            // effect.
            return this.path;
        }

        /**
         * Path from root folder (ex. rootFolder/level1/level2).
         */
        @versionClass(version1.class)
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Host ESX version.
         */
        @optional
        @versionClass(version18.class)
        public String getHostVersion() {
            // Tagged version18 and optional, so callers should handle null here.
            return this.hostVersion;
        }

        /**
         * Host ESX version.
         */
        @optional
        @versionClass(version18.class)
        public void setHostVersion(String hostVersion) {
            this.hostVersion = hostVersion;
        }

        // Prints dynamicType, dynamicProperty, name, path and hostVersion, one per line, each line
        // but the last ending with a comma. A null field prints as "null". The 200 passed to
        // StringBuilder is only a starting capacity, and the builder grows for longer output.
        public String toString() {
            final StringBuilder buf = new StringBuilder(200);
            buf.append("(vdi.utils.virtualcenter.StorageAcceleratorHostInfo) {\n");

            buf.append("   ");
            buf.append("dynamicType");
            buf.append(" = ");
            buf.append(this.getDynamicType());
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("dynamicProperty");
            buf.append(" = ");
            // A null dynamicProperty array prints "null"; otherwise each element is printed
            // indented, with a comma after all but the last element.
            if (this.getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < this.getDynamicProperty().length; ++i) {
                    buf.append("      ");
                    buf.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                    if (i < this.getDynamicProperty().length - 1) {
                        buf.append(",");
                    }
                    buf.append("\n");
                }
                buf.append("   ");
                buf.append("]");
            }
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("name");
            buf.append(" = ");
            buf.append(this.getName());
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("path");
            buf.append(" = ");
            buf.append(this.getPath());
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("hostVersion");
            buf.append(" = ");
            // hostVersion closes the output, so it takes no comma, and the closing brace is
            // appended on the same line.
            buf.append(this.getHostVersion());
            buf.append("\n}");

            return buf.toString();
        }
    }

}
