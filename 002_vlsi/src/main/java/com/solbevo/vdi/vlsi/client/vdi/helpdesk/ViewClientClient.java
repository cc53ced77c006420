package com.solbevo.vdi.vlsi.client.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper around the ViewClient bindings: ViewClientInfo, and the DisplayTopology entries it
 * contains.
 */
public class ViewClientClient {
    public static class ViewClientInfoClient {
        /**
         * Creates a new ViewClientInfo Vlsi binding.
         *
         * @return ViewClientInfo Vlsi binding.
         */
        public static com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.ViewClientInfo create() {
            return new com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.ViewClientInfo();
        }

        /**
         * Every getter dereferences this binding, so it must be non-null before any read.
         */
        private com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.ViewClientInfo vlsi;
        private String prefix;
        private Map<String, Object> updates;

        /**
         * Constructs a ViewClientInfo Client passing null as updates and prefix arguments. ViewClientInfo Vlsi binding will be created.
         */
        public ViewClientInfoClient() {
            this(create(), null, null);
        }

        /**
         * Constructs a ViewClientInfo Client passing null as updates and prefix arguments.
         *
         * @param vlsi Vlsi binding.
         */
        public ViewClientInfoClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.ViewClientInfo vlsi) {
            this(vlsi, null, null);
        }

        /**
         * Constructs a ViewClientInfo Client.
         *
         * @param vlsi Vlsi binding of the client.
         * @param prefix Prefix for implicated properties.
         * @param updates Map of updates that have been invoked for the object the client represents.
         */
        public ViewClientInfoClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.ViewClientInfo vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            // A null prefix becomes empty, so keys would be bare property names.
            this.prefix = prefix == null ? "" : prefix;
            // A caller's map is shared by reference, not copied; null gives this client its own
            // map.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Null is replaced with a fresh map rather than stored, so the updates field always holds
         * a map.
         */
        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Gets the VLSI binding of the ViewClientInfo Client.
         *
         * @return The VLSI binding of the ViewClientInfo Client.
         */
        public com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.ViewClientInfo getVlsi() {
            return vlsi;
        }

        /**
         * The ViewClientInfo property remoteIpAddress.
         *
         * @return The property value.
         */
        public String getRemoteIpAddress() {
            return vlsi.remoteIpAddress;
        }

        /**
         * The ViewClientInfo property ipAddress.
         *
         * @return The property value.
         */
        public String getIpAddress() {
            return vlsi.ipAddress;
        }

        /**
         * The ViewClientInfo property loggedOnDomainName.
         *
         * @return The property value.
         */
        public String getLoggedOnDomainName() {
            return vlsi.loggedOnDomainName;
        }

        /**
         * The ViewClientInfo property loggedOnUserName.
         *
         * @return The property value.
         */
        public String getLoggedOnUserName() {
            return vlsi.loggedOnUserName;
        }

        /**
         * The ViewClientInfo property macAddress.
         *
         * @return The property value.
         */
        public String getMacAddress() {
            return vlsi.macAddress;
        }

        /**
         * The ViewClientInfo property domainName.
         *
         * @return The property value.
         */
        public String getDomainName() {
            return vlsi.domainName;
        }

        /**
         * The ViewClientInfo property machineName.
         *
         * @return The property value.
         */
        public String getMachineName() {
            return vlsi.machineName;
        }

        /**
         * The ViewClientInfo property type.
         *
         * @return The property value.
         */
        public String getType() {
            return vlsi.type;
        }

        /**
         * The ViewClientInfo property brokerDnsName.
         *
         * @return The property value.
         */
        public String getBrokerDnsName() {
            return vlsi.brokerDnsName;
        }

        /**
         * The ViewClientInfo property version.
         *
         * @return The property value.
         */
        public String getVersion() {
            return vlsi.version;
        }

        /**
         * The ViewClientInfo property displayTopologies.
         *
         * @return The property value.
         */
        public List<com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology> getDisplayTopologies() {
            // A missing list is reported as empty, so callers can iterate without checking for
            // null.
            if (this.vlsi.displayTopologies == null) {
				// The shared immutable empty list is returned; adding to it throws.
				return Collections.emptyList();
			}

            // The list is copied first so later changes to the binding's array or list do not show
            // through the returned view. The elements are the same objects, not copies, so
            // changing one still changes the binding.
            List<com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology> unmodifiableList = new ArrayList<>();
            for (com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology displayTopologiesItem : this.vlsi.displayTopologies) {
                unmodifiableList.add(displayTopologiesItem);
            }
            // The result cannot be modified; adding or removing throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(unmodifiableList);
        }

    }

    /**
     * Read-only client for a single display entry; every numeric getter returns a boxed Integer.
     */
    public static class DisplayTopologyClient {
        /**
         * Creates a new DisplayTopology Vlsi binding.
         *
         * @return DisplayTopology Vlsi binding.
         */
        public static com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology create() {
            return new com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology();
        }

        /**
         * Must be non-null, since each getter reads its fields directly.
         */
        private com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology vlsi;
        private String prefix;
        private Map<String, Object> updates;

        /**
         * Constructs a DisplayTopology Client passing null as updates and prefix arguments. DisplayTopology Vlsi binding will be created.
         */
        public DisplayTopologyClient() {
            this(create(), null, null);
        }

        /**
         * Constructs a DisplayTopology Client passing null as updates and prefix arguments.
         *
         * @param vlsi Vlsi binding.
         */
        public DisplayTopologyClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology vlsi) {
            this(vlsi, null, null);
        }

        /**
         * Constructs a DisplayTopology Client.
         *
         * @param vlsi Vlsi binding of the client.
         * @param prefix Prefix for implicated properties.
         * @param updates Map of updates that have been invoked for the object the client represents.
         */
        public DisplayTopologyClient(com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology vlsi, String prefix, Map<String, Object> updates) {
            this.vlsi = vlsi;
            // Empty when null, matching the other helpdesk clients.
            this.prefix = prefix == null ? "" : prefix;
            // A supplied map is shared rather than copied; null gives this client a private map.
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        public void setUpdates(Map<String, Object> updates) {
            this.updates = updates == null ? new HashMap<>() : updates;
        }

        /**
         * Gets the VLSI binding of the DisplayTopology Client.
         *
         * @return The VLSI binding of the DisplayTopology Client.
         */
        public com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient.DisplayTopology getVlsi() {
            return vlsi;
        }

        /**
         * The DisplayTopology property xCoordinate.
         *
         * @return The property value.
         */
        public Integer getXCoordinate() {
            // The Integer may be null, and unboxing it into an int throws NullPointerException;
            // the same applies to every Integer getter in this class.
            return vlsi.xCoordinate;
        }

        /**
         * The DisplayTopology property yCoordinate.
         *
         * @return The property value.
         */
        public Integer getYCoordinate() {
            return vlsi.yCoordinate;
        }

        /**
         * The DisplayTopology property height.
         *
         * @return The property value.
         */
        public Integer getHeight() {
            return vlsi.height;
        }

        /**
         * The DisplayTopology property width.
         *
         * @return The property value.
         */
        public Integer getWidth() {
            return vlsi.width;
        }

        /**
         * The DisplayTopology property hdrValue.
         *
         * @return The property value.
         */
        public String getHdrValue() {
            // Unlike the numeric properties, this value is held as a String.
            return vlsi.hdrValue;
        }

        /**
         * The DisplayTopology property dpiValue.
         *
         * @return The property value.
         */
        public Integer getDpiValue() {
            return vlsi.dpiValue;
        }

        /**
         * The DisplayTopology property refreshRate.
         *
         * @return The property value.
         */
        public Integer getRefreshRate() {
            return vlsi.refreshRate;
        }

    }
}
