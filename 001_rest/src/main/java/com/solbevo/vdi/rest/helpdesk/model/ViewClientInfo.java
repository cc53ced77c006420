/*
 * Reports what the client endpoint says about itself: addresses, logged-on user, machine identity,
 * client type, connected server and version. It also carries a list of display layouts held in the
 * nested DisplayTopology class. Both classes are plain get/set beans. DisplayTopology stores its
 * numbers as nullable Integers but exposes them as int, which turns a missing value into 0.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about display protocol performance.")
public class ViewClientInfo {

    /**
     * No format check is done on either address string. The two may differ, and nothing here
     * compares them.
     */
    @Schema(description = "The uplink IP address of View client. It might be a public IP after NAT.", example = "203.0.113.1")
    private String remoteIpAddress;

    @Schema(description = "The local IP address detected by View client.", example = "203.0.113.1")
    private String ipAddress;

    /**
     * The loggedOn pair names the user on the endpoint, while domainName and machineName below
     * name the endpoint machine itself. All four are independent strings.
     */
    @Schema(description = "The domain name of the user logged on the endpoint machine.", example = "test")
    private String loggedOnDomainName;

    @Schema(description = " The user name of the user logged on the endpoint machine.", example = "User1")
    private String loggedOnUserName;

    @Schema(description = "The MAC address of the endpoint machine.", example = "00-50-56-88-13-09")
    private String macAddress;

    @Schema(description = "The domain name of the endpoint machine.", example = "test")
    private String domainName;

    @Schema(description = "The machine name of the endpoint machine.", example = "vm1")
    private String machineName;

    @Schema(description = "The type of the client installed on endpoint machine.", example = "Windows")
    private String type;

    @Schema(description = "The DNS name of the connected connection server.", example = "vm1.test.local")
    private String brokerDnsName;

    @Schema(description = "The version of horizon client.", example = "8.13.0")
    private String version;

    /**
     * Null until set. The getter returns the stored list reference as is, so a caller that
     * modifies the returned list changes this object's list.
     */
    @Schema(description = "The Display Topology.")
    private List<DisplayTopology> displayTopologyList;

    public String getRemoteIpAddress() {return remoteIpAddress; }

    public void setRemoteIpAddress(String remoteIpAddress) {this.remoteIpAddress = remoteIpAddress; }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getLoggedOnDomainName() {
        return loggedOnDomainName;
    }

    public void setLoggedOnDomainName(String loggedOnDomainName) {
        this.loggedOnDomainName = loggedOnDomainName;
    }

    public String getLoggedOnUserName() {
        return loggedOnUserName;
    }

    public void setLoggedOnUserName(String loggedOnUserName) {
        this.loggedOnUserName = loggedOnUserName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrokerDnsName() {
        return brokerDnsName;
    }

    public void setBrokerDnsName(String brokerDnsName) {
        this.brokerDnsName = brokerDnsName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DisplayTopology> getDisplayTopologyList() {
        return displayTopologyList;
    }

    public void setDisplayTopologyList(List<DisplayTopology> displayTopologyList) {
        this.displayTopologyList = displayTopologyList;
    }

    /**
     * Describes one display's position, size, HDR setting, DPI and refresh rate. The boxed fields
     * stay null when no value was given, and the numeric getters then report 0.
     */
    public static class DisplayTopology {

        @Schema(description = "x value.", example = "0")
        private Integer xCoordinate;

        @Schema(description = "y value.", example = "0")
        private Integer yCoordinate;

        @Schema(description = "Display Width.", example = "3808")
        private Integer width;

        @Schema(description = "Display Height.", example = "2081")
        private Integer height;

        @Schema(description = "HDR Value.", example = "Enabled")
        private String hdr;

        @Schema(description = "DPI Value.", example = "240")
        private Integer dpi;

        @Schema(description = "Refresh Rate.", example = "60")
        private Integer refreshRate;

        /**
         * Unboxes with a null check, so a display whose x was never set reports 0. That is the
         * same as a real origin at x = 0, so callers cannot tell the two apart.
         */
        public int getxCoordinate() {
            return xCoordinate == null ? 0 : xCoordinate;
        }

        /**
         * Takes an int and autoboxes it, so a value stored through this setter is never null.
         */
        public void setxCoordinate(int xCoordinate) {
            this.xCoordinate = xCoordinate;
        }

        public int getyCoordinate() {
            return yCoordinate == null ? 0 : yCoordinate;
        }

        public void setyCoordinate(int yCoordinate) {
            this.yCoordinate = yCoordinate;
        }

        /**
         * For example, a display set with width 3808 and height 2081 reports those values, while
         * one without a height reports getHeight() as 0.
         */
        public int getWidth() {
            return width == null ? 0 : width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height == null ? 0 : height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Unlike the numeric getters, this one does no null defaulting, so an unset HDR value
         * comes back as null. The value is a free-form string such as Enabled.
         */
        public Object getHdr() {
            return hdr;
        }

        public void setHdr(String hdr) {
            this.hdr = hdr;
        }

        public int getDpi() {
            return dpi == null ? 0 : dpi;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }

        /**
         * Follows the same null-to-0 rule: a layout with refreshRate 60 reports 60, and one
         * without a value reports 0.
         */
        public int getRefreshRate() {
            return refreshRate == null ? 0 : refreshRate;
        }

        public void setRefreshRate(int refreshRate) {
            this.refreshRate = refreshRate;
        }
    }
}
