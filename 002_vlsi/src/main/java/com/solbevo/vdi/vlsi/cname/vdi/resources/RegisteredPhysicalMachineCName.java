/*
 * Defines typed path names for the fields of the registered physical machine model types, with one
 * nested class per model type. Each constructor turns an optional prefix into the object's own
 * name. It then builds one child name per field by joining the prefix, a dot and the field name,
 * so nested name objects compose into dotted paths. The info class embeds the base and message
 * security name classes under its own field names. It also exposes a shared unprefixed instance,
 * so from there the paths read "id", "status" or "machineBase.dnsName".
 */
package com.solbevo.vdi.vlsi.cname.vdi.resources;

import com.solbevo.vdi.vlsi.binding.vdi.entity.MachineId;
import com.solbevo.vdi.vlsi.binding.vdi.resources.RegisteredPhysicalMachine;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Registered physical machine composite names for VLSI processing model classes
 *
 **/

public class RegisteredPhysicalMachineCName {

    /**
     * Names for the descriptive machine fields; when built inside the info class every path
     * carries a "machineBase." prefix, e.g. "machineBase.operatingSystem".
     */
    public static class RegisteredPhysicalMachineBaseCName extends CName<RegisteredPhysicalMachine.RegisteredPhysicalMachineBase> {
        public final CName<String> name;

        public final CName<String> dnsName;

        public final CName<String> description;

        public final CName<String> operatingSystem;

        public RegisteredPhysicalMachineBaseCName() {
            // Passing null gives an empty own name and no separator, so each child path is just
            // the field name, e.g. "dnsName".
            this(null);
        }

        @Deprecated
        public RegisteredPhysicalMachineBaseCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // Only null drops the separator; any other prefix, even an empty string, gets a
            // trailing dot, so prefix "" yields child paths such as ".name".
            String base = (prefix == null ? "" : prefix + '.');
            name = new CName<String>(base + "name");
            dnsName = new CName<String>(base + "dnsName");
            description = new CName<String>(base + "description");
            operatingSystem = new CName<String>(base + "operatingSystem");
        }
    }

    /**
     * Names for the message security fields; one is typed Boolean and the other String, so reads
     * through them keep those types.
     */
    public static class MessageSecurityDataCName extends CName<RegisteredPhysicalMachine.MessageSecurityData> {
        public final CName<String> messageSecurityMode;

        public final CName<Boolean> messageSecurityEnhancedModeSupported;

        public MessageSecurityDataCName() {
            this(null);
        }

        @Deprecated
        public MessageSecurityDataCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            messageSecurityMode = new CName<String>(base + "messageSecurityMode");
            messageSecurityEnhancedModeSupported = new CName<Boolean>(base + "messageSecurityEnhancedModeSupported");
        }
    }

    public static class RegisteredPhysicalMachineInfoCName extends CName<RegisteredPhysicalMachine.RegisteredPhysicalMachineInfo> {
        /**
         * Built once when the class initializes, with no prefix, and its nested base and message
         * security name objects are built along with it.
         */
        public static final RegisteredPhysicalMachineInfoCName REGISTERED_PHYSICAL_MACHINE_INFO_CNAME = new RegisteredPhysicalMachineInfoCName();

        public final CName<MachineId> id;

        public final CName<String> status;

        public final RegisteredPhysicalMachineBaseCName machineBase;

        public final MessageSecurityDataCName messageSecurityData;

        public final CName<String> refId;

        public RegisteredPhysicalMachineInfoCName() {
            this(null);
        }

        @Deprecated
        public RegisteredPhysicalMachineInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            id = new CName<MachineId>(base + "id");
            status = new CName<String>(base + "status");
            // Handing base plus the field name to the nested constructor makes its children two
            // levels deep: prefix "p" gives "p.machineBase.description".
            machineBase = new RegisteredPhysicalMachineBaseCName(base + "machineBase");
            // Same nesting for security data: with no prefix the mode path is
            // "messageSecurityData.messageSecurityMode".
            messageSecurityData = new MessageSecurityDataCName(base + "messageSecurityData");
            refId = new CName<String>(base + "refId");
        }
    }

    /**
     * Names for the registration request fields; these are flat paths with no nested name objects.
     */
    public static class RegisterSpecCName extends CName<RegisteredPhysicalMachine.RegisterSpec> {
        public final CName<String> dnsName;

        public final CName<String> operatingSystem;

        public final CName<String> source;

        public RegisterSpecCName() {
            this(null);
        }

        @Deprecated
        public RegisterSpecCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            dnsName = new CName<String>(base + "dnsName");
            operatingSystem = new CName<String>(base + "operatingSystem");
            source = new CName<String>(base + "source");
        }
    }

    /**
     * Names for the registration result, holding the MachineId-typed id and the pairing token
     * string.
     */
    public static class RegisterResultCName extends CName<RegisteredPhysicalMachine.RegisterResult> {
        public final CName<MachineId> id;

        public final CName<String> pairingToken;

        public RegisterResultCName() {
            this(null);
        }

        @Deprecated
        public RegisterResultCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            id = new CName<MachineId>(base + "id");
            pairingToken = new CName<String>(base + "pairingToken");
        }
    }

}
