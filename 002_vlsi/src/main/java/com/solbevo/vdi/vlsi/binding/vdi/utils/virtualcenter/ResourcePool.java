/*
 * Declares a remotely callable managed object whose one operation, getResourcePoolTree, takes a
 * HostOrClusterId and returns resource pools as a tree of ResourcePoolInfo nodes. Each node holds
 * an identifier, a ResourcePoolData record of name, path, type and cluster flag, an optional array
 * of child nodes of the same class, and an optional refId. The vmodl annotations give each type
 * and member its wire name, its place in the property order and its version class; isCluster is
 * tagged version14 and refId version20, while the other members are tagged version1. Both data
 * classes print themselves as indented, nested text through toString.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.HostOrClusterId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ResourcePoolId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version14;
import com.solbevo.vdi.vlsi.binding.vdi.version.version20;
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
 * Binding for the managed object; the Java name, the fully qualified vmodl name and the wsdl name
 * are given separately, so renaming the interface leaves the wire names unchanged.
 */
@fullyQualifiedVmodlName("vdi.utils.virtualcenter.ResourcePool")
@managed
@versionClass(version1.class)
@wsdlName("ResourcePool")
public interface ResourcePool extends ManagedObject {

    //  ResourcePool platform methods
    @versionClass(version1.class)
    @wsdlName("ResourcePool_GetResourcePoolTree")
    ResourcePoolInfo getResourcePoolTree(@name("hostOrCluster")
    @versionClass(version1.class)
    HostOrClusterId hostOrCluster);


//
//  Platform specific data objects for this managed platform object.
//

    @versionClass(version1.class)
    @wsdlName("ResourcePoolData")
    @data
    @propertyOrder({
            "name",
            "path",
            "type",
            "isCluster"
    })
    public static class ResourcePoolData
            extends DynamicDataImpl
    {
        // Fixed serialization version; changing it makes instances serialized under the old value
        // fail to deserialize.
        private static final long serialVersionUID = 1L;
        // Leaves every field null; callers fill the record through the public fields or the
        // setters.
        public ResourcePoolData()
        {
        }

        /**
         * Construct with Field Values
         */
        public ResourcePoolData(
                String name,
                String path,
                String type,
                Boolean isCluster)
        {
            // Arguments are stored as given, with no checks, so any of the four may be null.
            this.name = name;
            this.path = path;
            this.type = type;
            this.isCluster = isCluster;
        }

        // Folder name.
        public String name;

        // Path from root folder (ex. rootFolder/level1/level2).
        public String path;

        // VirtualCenter type.
        public String type;

        // Is cluster flag associated with inventory path.
        public Boolean isCluster;


        /**
         * Folder name.
         */
        @versionClass(version1.class)
        public String getName() {
            // Reads the public field directly, so a value written to the field and one passed to
            // the setter are the same thing.
            return this.name;
        }

        /**
         * Folder name.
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
         * VirtualCenter type.
         */
        @versionClass(version1.class)
        public String getType() {
            return this.type;
        }

        /**
         * VirtualCenter type.
         */
        @versionClass(version1.class)
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Is cluster flag associated with inventory path.
         */
        @Deprecated
        @optional
        @versionClass(version14.class)
        public Boolean isIsCluster() {
            // Deprecated twin of getIsCluster that reads the same field; toString still calls this
            // one, so both must keep returning isCluster.
            return this.isCluster;
        }

        /**
         * Is cluster flag associated with inventory path.
         */
        @optional
        @versionClass(version14.class)
        public Boolean getIsCluster() {
            // Returns the boxed Boolean, which is null when the flag was never set; unboxing it
            // without a check throws NullPointerException.
            return this.isCluster;
        }

        /**
         * Is cluster flag associated with inventory path.
         */
        @optional
        @versionClass(version14.class)
        public void setIsCluster(Boolean isCluster) {
            this.isCluster = isCluster;
        }

        // Builds one "   key = value" line per property, in the order dynamicType,
        // dynamicProperty, name, path, type, isCluster. Every line but the last ends with a comma.
        // For name "p1" and no dynamic properties, the name line reads "   name = p1,". The 240
        // passed to StringBuilder is only a starting capacity; longer output makes the builder
        // grow.
        public String toString() {
            final StringBuilder buf = new StringBuilder(240);
            buf.append("(vdi.utils.virtualcenter.ResourcePoolData) {\n");

            buf.append("   ");
            buf.append("dynamicType");
            buf.append(" = ");
            buf.append(this.getDynamicType());
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("dynamicProperty");
            buf.append(" = ");
            // A missing dynamicProperty array prints the word null; an array that is present but
            // empty prints an opening "[" line followed by "   ]".
            if (this.getDynamicProperty() == null) {
                buf.append("null");
            } else {
                buf.append("(vmodl.DynamicProperty) [\n");
                for (int i = 0; i < this.getDynamicProperty().length; ++i) {
                    buf.append("      ");
                    // Each element is turned into text by string concatenation, so a null element
                    // prints "null" instead of throwing.
                    buf.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                    // Puts a comma after every element except the last; with three elements,
                    // commas follow indexes 0 and 1 only.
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
            // Appending a null String writes the text "null", so unset fields print without a
            // special case.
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
            buf.append("type");
            buf.append(" = ");
            buf.append(this.getType());
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("isCluster");
            buf.append(" = ");
            // A null Boolean also prints as "null"; otherwise it prints true or false.
            buf.append(this.isIsCluster());
            // The final property takes no trailing comma, and this line also closes the brace that
            // opened the output.
            buf.append("\n}");

            return buf.toString();
        }
    }
    /**
     * One node of the resource pool tree; children holds nodes of this same class, so a whole
     * subtree nests inside a single returned object.
     */
    @versionClass(version1.class)
    @wsdlName("ResourcePoolInfo")
    @data
    @propertyOrder({
            "id",
            "resourcePoolData",
            "children",
            "refId"
    })
    public static class ResourcePoolInfo
            extends DynamicDataImpl
    {
        // Same fixed serialization version as ResourcePoolData; keep it unchanged for the same
        // reason.
        private static final long serialVersionUID = 1L;
        public ResourcePoolInfo()
        {
        }

        /**
         * Construct with Field Values
         */
        public ResourcePoolInfo(
                ResourcePoolId id,
                ResourcePoolData resourcePoolData,
                ResourcePoolInfo[] children,
                String refId)
        {
            this.id = id;
            this.resourcePoolData = resourcePoolData;
            // The children array is kept by reference and not copied, so later changes to the
            // caller's array show up in this node.
            this.children = children;
            this.refId = refId;
        }

        // Resource pool identifier.
        public ResourcePoolId id;

        // Resource pool attributes.
        public ResourcePoolData resourcePoolData;

        // List of Resource pool tree objects.
        public ResourcePoolInfo[] children;

        // Resource pool Ref Id doe MoRefs
        // Only specify if entityId does not contain moRef
        public String refId;


        /**
         * Resource pool identifier.
         */
        @versionClass(version1.class)
        public ResourcePoolId getId() {
            return this.id;
        }

        /**
         * Resource pool identifier.
         */
        @versionClass(version1.class)
        public void setId(ResourcePoolId id) {
            this.id = id;
        }

        /**
         * Resource pool attributes.
         */
        @versionClass(version1.class)
        public ResourcePoolData getResourcePoolData() {
            return this.resourcePoolData;
        }

        /**
         * Resource pool attributes.
         */
        @versionClass(version1.class)
        public void setResourcePoolData(ResourcePoolData resourcePoolData) {
            this.resourcePoolData = resourcePoolData;
        }

        /**
         * List of Resource pool tree objects.
         */
        @optional
        @list
        @versionClass(version1.class)
        public ResourcePoolInfo[] getChildren() {
            // Returns the stored array itself, so a caller that changes its elements changes this
            // node; a null result means no children were set.
            return this.children;
        }

        /**
         * List of Resource pool tree objects.
         */
        @optional
        @list
        @versionClass(version1.class)
        public void setChildren(ResourcePoolInfo[] children) {
            // Replaces the whole child list; pass null to clear it.
            this.children = children;
        }

        /**
         * Resource pool Ref Id doe MoRefs
         * Only specify if entityId does not contain moRef
         */
        @optional
        @versionClass(version20.class)
        public String getRefId() {
            return this.refId;
        }

        /**
         * Resource pool Ref Id doe MoRefs
         * Only specify if entityId does not contain moRef
         */
        @optional
        @versionClass(version20.class)
        public void setRefId(String refId) {
            this.refId = refId;
        }

        // Prints the same layout as ResourcePoolData, in the order dynamicType, dynamicProperty,
        // id, resourcePoolData, children, refId. Each child is printed through its own toString,
        // so the output nests one level deeper for each tree level. For a root with two leaf
        // children, the children block holds two nested node blocks separated by one comma.
        public String toString() {
            final StringBuilder buf = new StringBuilder(240);
            buf.append("(vdi.utils.virtualcenter.ResourcePoolInfo) {\n");

            buf.append("   ");
            buf.append("dynamicType");
            buf.append(" = ");
            buf.append(this.getDynamicType());
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("dynamicProperty");
            buf.append(" = ");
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
            buf.append("id");
            buf.append(" = ");
            // id and resourcePoolData print "null" when absent; when present they are indented
            // with the flag false, whereas array elements use true.
            if (this.getId() == null) {
                buf.append("null");
            } else {
                buf.append(StringUtil.indent("" + this.getId(), false));
            }
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("resourcePoolData");
            buf.append(" = ");
            if (this.getResourcePoolData() == null) {
                buf.append("null");
            } else {
                buf.append(StringUtil.indent("" + this.getResourcePoolData(), false));
            }
            buf.append(",");
            buf.append("\n");

            buf.append("   ");
            buf.append("children");
            buf.append(" = ");
            if (this.getChildren() == null) {
                buf.append("null");
            } else {
                buf.append("(vdi.utils.virtualcenter.ResourcePoolInfo) [\n");
                // The array is read again through getChildren on each pass of the loop; a null
                // element prints "null" through string concatenation.
                for (int i = 0; i < this.getChildren().length; ++i) {
                    buf.append("      ");
                    buf.append(StringUtil.indent("" + this.getChildren()[i], true));
                    if (i < this.getChildren().length - 1) {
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
            buf.append("refId");
            buf.append(" = ");
            // refId is the last property, so no comma follows it; a null refId prints "null".
            buf.append(this.getRefId());
            buf.append("\n}");

            return buf.toString();
        }
    }

}
