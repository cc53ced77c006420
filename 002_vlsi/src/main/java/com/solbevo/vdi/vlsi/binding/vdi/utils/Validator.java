package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The methods for this object validate the uniqueness of an input string with
 * respect to existing names.
 */
@managed
@wsdlName("Validator")
@fullyQualifiedVmodlName("vdi.utils.Validator")
@versionClass(version13.class)
public interface Validator extends com.vmware.vim.binding.vmodl.ManagedObject {
    /**
     * Validates the uniqueness of a name.
     *
     * @param spec  Specification of name and its type (desktop, manager and
     *             acess group) to check the uniqueness.
     * @return ValidationResponse indicating the status of the validation.
     */
    @wsdlName("Validator_validateName")
    @versionClass(version13.class)
    public ValidationResponse validateName(
            @name("spec")
            @versionClass(version13.class)
            ValidationSpec spec) ;

    /**
     * Encapsulates the validation specification.
     */
    @data
    @wsdlName("ValidationSpec")
    @propertyOrder({ "type", "name" })
    @versionClass(version1.class)
    public static class ValidationSpec
        extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

        private static final long serialVersionUID = 1L;

        // Both fields are plain Strings with no optional mark, so the spec is meant to be sent
        // with each set; nothing in this class rejects null.
        public String type;
        public String name;

        @Override
         public String toString() {
            final StringBuilder sb = new StringBuilder(160);
            sb.append("(vdi.utils.ValidationSpec) {\n");
            sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            sb.append("   ").append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                for (int i=0; i < getDynamicProperty().length; ++i) {
                    sb.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ").append("]");
            }
            sb.append(",\n");
            // Fields print in propertyOrder, type then name; a null value prints as null.
            sb.append("   ").append("type = ").append(getType()).append(",\n");
            sb.append("   ").append("name = ").append(getName()).append("\n");
            sb.append("}");
            return sb.toString();
        }
          
        /** 
         * Type of the object name.
         * 
         */
        @versionClass(version1.class)
        public String getType() {
            return this.type;
        }

        /** 
         * Type of the object name.
         * 
         */
        @versionClass(version1.class)
        public void setType(String type) {
            this.type = type;
        }

        /** 
         * Name of the object.
         * 
         */
        @versionClass(version1.class)
        public String getName() {
            return this.name;
        }

        /** 
         * Name of the object.
         * 
         */
        @versionClass(version1.class)
        public void setName(String name) {
            this.name = name;
        }

        /**
         * constructor
         * 
         */
        public ValidationSpec() {
        }

        /**
         * constructor
         * 
         * @param type  Type of the object name.
         * @param name  Name of the object.
         */
        public ValidationSpec(
                String type,
                String name) {
            // Values are stored exactly as passed, with no trimming or case change.
            this.type = type;
            this.name = name;
        }

    }

    /**
     * ValidationResponse object encapsulates the response.
     */
    @data
    @wsdlName("ValidationResponse")
    @propertyOrder({ "isUnique" })
    @versionClass(version1.class)
    public static class ValidationResponse
        extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

        private static final long serialVersionUID = 1L;

        // Primitive boolean, so a response built with the no-argument constructor reads as false,
        // meaning not unique.
        public boolean isUnique;

        @Override
         public String toString() {
            final StringBuilder sb = new StringBuilder(120);
            sb.append("(vdi.utils.ValidationResponse) {\n");
            sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            sb.append("   ").append("dynamicProperty = ");
            if (getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                for (int i=0; i < getDynamicProperty().length; ++i) {
                    sb.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    if (i < getDynamicProperty().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ").append("]");
            }
            sb.append(",\n");
            // The accessor is named isIsUnique because the field itself begins with is and the
            // boolean getter adds another is prefix.
            sb.append("   ").append("isUnique = ").append(isIsUnique()).append("\n");
            sb.append("}");
            return sb.toString();
        }
          
        /** 
         * true if the given name is unique, false otherwise.
         * 
         */
        @versionClass(version1.class)
        public boolean isIsUnique() {
            return this.isUnique;
        }

        /** 
         * true if the given name is unique, false otherwise.
         * 
         */
        @versionClass(version1.class)
        public void setIsUnique(boolean isUnique) {
            // Setter keeps the field name isUnique, without the doubled prefix of the getter.
            this.isUnique = isUnique;
        }

        /**
         * constructor
         * 
         */
        public ValidationResponse() {
        }

        /**
         * constructor
         * 
         * @param isUnique  true if the given name is unique, false otherwise.
         */
        public ValidationResponse(
                boolean isUnique) {
            this.isUnique = isUnique;
        }

    }

}
