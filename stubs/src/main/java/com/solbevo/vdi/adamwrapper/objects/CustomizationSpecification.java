/*
 * Stand-in for the host: a guest customization specification that cloud pools and farms
 * refer to by DN, as ADAMCustomizationSpecificationManager keeps it in the directory.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomizationSpecification {

    private String cn;
    private String objectGUID;
    private String name;
    private String description;
    private String ownerName;
    private String ownerOrg;
    private String passwordCipherString;
    private Boolean autoLogon;
    private Integer autoLogonAttempts;
    private String timeZone;
    private List<String> commands;
    private Set<String> associatedDesktopDNs = new HashSet<>();

    public CustomizationSpecification() {
    }

    public CustomizationSpecification(String cn, String objectGUID, String name) {
        this.cn = cn;
        this.objectGUID = objectGUID;
        this.name = name;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getObjectGUID() {
        return objectGUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerOrg() {
        return ownerOrg;
    }

    public void setOwnerOrg(String ownerOrg) {
        this.ownerOrg = ownerOrg;
    }

    public String getPasswordCipherString() {
        return passwordCipherString;
    }

    public void setPasswordCipherString(String passwordCipherString) {
        this.passwordCipherString = passwordCipherString;
    }

    public Boolean getAutoLogon() {
        return autoLogon;
    }

    public void setAutoLogon(Boolean autoLogon) {
        this.autoLogon = autoLogon;
    }

    public Integer getAutoLogonAttempts() {
        return autoLogonAttempts;
    }

    public void setAutoLogonAttempts(Integer autoLogonAttempts) {
        this.autoLogonAttempts = autoLogonAttempts;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public Set<String> getAssociatedDesktopDNs() {
        return associatedDesktopDNs;
    }

    public void setAssociatedDesktopDNs(Set<String> associatedDesktopDNs) {
        this.associatedDesktopDNs = associatedDesktopDNs;
    }


}
