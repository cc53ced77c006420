package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.version.version11;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * This object is used to retrieve/set global settings for resources.
 */
@managed
@wsdlName("ResourceSettings")
@fullyQualifiedVmodlName("vdi.utils.ResourceSettings")
@versionClass(version11.class)
public interface ResourceSettings extends com.vmware.vim.binding.vmodl.ManagedObject {
    /**
     * Get resource settings
     *
     * @return ResourceSettingsInfo containing the resource settings
     */
    @wsdlName("ResourceSettings_Get")
    @versionClass(version11.class)
    @optional
    public ResourceSettingsInfo get() ;

    /**
     * Settings for a farm pool resources
     *
     */
    @data
    @wsdlName("LogoffSettings")
    @propertyOrder({ "forcedLogoffTimeoutMinutes", "forcedLogoffMessage", "displayWarningBeforeForcedLogoff" })
    @versionClass(version11.class)
    public static class LogoffSettings
        extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

        private static final long serialVersionUID = 1L;

        // Primitive int with no optional mark: it always holds a value and defaults to 0 when
        // never assigned.
        public int forcedLogoffTimeoutMinutes;
        public String forcedLogoffMessage;
        // Boxed Boolean so null can mean not set, apart from true or false; unboxing it without a
        // null check throws NullPointerException.
        public Boolean displayWarningBeforeForcedLogoff;

        // Renders dynamicType, then dynamicProperty, then the declared fields in propertyOrder,
        // each on its own line with a three-space indent.
        @Override
         public String toString() {
            final StringBuilder sb = new StringBuilder(200);
            sb.append("(vdi.utils.LogoffSettings) {\n");
            sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
            sb.append("   ").append("dynamicProperty = ");
            // A null dynamicProperty array prints as the word null rather than an empty bracket
            // list, so null and empty stay distinguishable in logs.
            if (getDynamicProperty() == null) {
                sb.append("null");
            } else {
                sb.append("(vmodl.DynamicProperty) [\n");
                for (int i=0; i < getDynamicProperty().length; ++i) {
                    // Each property is indented as a nested block; the "" + concatenation turns a
                    // null element into the text null instead of throwing.
                    sb.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
                    // A comma follows every element but the last, so two properties give one
                    // comma.
                    if (i < getDynamicProperty().length - 1) {
                        sb.append(",");
                    }
                    sb.append("\n");
                }
                sb.append("   ").append("]");
            }
            sb.append(",\n");
            // An int field, so a value that was never set prints as 0, not null.
            sb.append("   ").append("forcedLogoffTimeoutMinutes = ").append(getForcedLogoffTimeoutMinutes()).append(",\n");
            sb.append("   ").append("forcedLogoffMessage = ").append(getForcedLogoffMessage()).append(",\n");
            // Reads through the deprecated is-accessor; it returns the same field as
            // getDisplayWarningBeforeForcedLogoff, so both forms always agree.
            sb.append("   ").append("displayWarningBeforeForcedLogoff = ").append(isDisplayWarningBeforeForcedLogoff()).append("\n");
            sb.append("}");
            return sb.toString();
        }
          
        /** 
         * Timeout period in minutes for forced log off of users using Persona Disks.
         * 
         */
        @versionClass(version11.class)
        public int getForcedLogoffTimeoutMinutes() {
            return this.forcedLogoffTimeoutMinutes;
        }

        /** 
         * Timeout period in minutes for forced log off of users using Persona Disks.
         * 
         */
        @versionClass(version11.class)
        public void setForcedLogoffTimeoutMinutes(int forcedLogoffTimeoutMinutes) {
            this.forcedLogoffTimeoutMinutes = forcedLogoffTimeoutMinutes;
        }

        /** 
         * Message displayed to users before forced log off if Persona Disks are used.
         * 
         */
        @optional
        @versionClass(version11.class)
        public String getForcedLogoffMessage() {
            return this.forcedLogoffMessage;
        }

        /** 
         * Message displayed to users before forced log off if Persona Disks are used.
         * 
         */
        @optional
        @versionClass(version11.class)
        public void setForcedLogoffMessage(String forcedLogoffMessage) {
            this.forcedLogoffMessage = forcedLogoffMessage;
        }

        /** 
         * Set to <code>true</code> to display a "logoff" prompt prior
         * to the timeout for forced log off. Set to <code>false</code>
         * to log the user off immediately.
         * 
         */
        @Deprecated
        @optional
        @versionClass(version12.class)
        public Boolean isDisplayWarningBeforeForcedLogoff() {
            // Kept for callers of the older is-prefixed name; reads the same field as
            // getDisplayWarningBeforeForcedLogoff.
            return this.displayWarningBeforeForcedLogoff;
        }

        /** 
         * Set to <code>true</code> to display a "logoff" prompt prior
         * to the timeout for forced log off. Set to <code>false</code>
         * to log the user off immediately.
         * 
         */
        @optional
        @versionClass(version12.class)
        public Boolean getDisplayWarningBeforeForcedLogoff() {
            return this.displayWarningBeforeForcedLogoff;
        }

        /** 
         * Set to <code>true</code> to display a "logoff" prompt prior
         * to the timeout for forced log off. Set to <code>false</code>
         * to log the user off immediately.
         * 
         */
        @optional
        @versionClass(version12.class)
        public void setDisplayWarningBeforeForcedLogoff(Boolean displayWarningBeforeForcedLogoff) {
            this.displayWarningBeforeForcedLogoff = displayWarningBeforeForcedLogoff;
        }

        /**
         * constructor
         * 
         */
        public LogoffSettings() {
        }

        /**
         * constructor
         * 
         * @param forcedLogoffTimeoutMinutes  Timeout period in minutes for forced log off of users using Persona Disks.
         * @param forcedLogoffMessage  Message displayed to users before forced log off if Persona Disks are used.
         * @param displayWarningBeforeForcedLogoff  Set to <code>true</code> to display a "logoff" prompt prior
         * to the timeout for forced log off. Set to <code>false</code>
         * to log the user off immediately.
         * 
         */
        public LogoffSettings(
                int forcedLogoffTimeoutMinutes,
                String forcedLogoffMessage,
                Boolean displayWarningBeforeForcedLogoff) {
            // Stores the arguments as given; a null message or warning flag is kept as null.
            this.forcedLogoffTimeoutMinutes = forcedLogoffTimeoutMinutes;
            this.forcedLogoffMessage = forcedLogoffMessage;
            this.displayWarningBeforeForcedLogoff = displayWarningBeforeForcedLogoff;
        }

    }

    /**
     * encapsulates the <code>ResourceSettings</code> properties
     */
    @data
    @wsdlName("ResourceSettingsInfo")
    @propertyOrder({ "logoffSettings" })
    @versionClass(version11.class)
    public static class ResourceSettingsInfo
        extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

        private static final long serialVersionUID = 1L;

        // May be null, since the accessors are marked optional; readers need to check before use.
        public LogoffSettings logoffSettings;

        @Override
         public String toString() {
            // Only an initial capacity; the builder grows if the nested text is longer.
            final StringBuilder sb = new StringBuilder(120);
            sb.append("(vdi.utils.ResourceSettingsInfo) {\n");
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
            sb.append("   ").append("logoffSettings = ");
            // A null logoffSettings prints as null; otherwise the nested object's own multi-line
            // text is indented under this field.
            if (getLogoffSettings() == null) {
                sb.append("null");
            } else {
                sb.append(StringUtil.indent("" + getLogoffSettings(), false));
            }
            sb.append("\n");
            sb.append("}");
            return sb.toString();
        }
          
        /** 
         * Contains information on resource settings.
         * 
         */
        @optional
        @versionClass(version11.class)
        public LogoffSettings getLogoffSettings() {
            return this.logoffSettings;
        }

        /** 
         * Contains information on resource settings.
         * 
         */
        @optional
        @versionClass(version11.class)
        public void setLogoffSettings(LogoffSettings logoffSettings) {
            this.logoffSettings = logoffSettings;
        }

        /**
         * constructor
         * 
         */
        public ResourceSettingsInfo() {
        }

        /**
         * constructor
         * 
         * @param logoffSettings  Contains information on resource settings.
         * 
         */
        public ResourceSettingsInfo(
                LogoffSettings logoffSettings) {
            this.logoffSettings = logoffSettings;
        }

    }

}
