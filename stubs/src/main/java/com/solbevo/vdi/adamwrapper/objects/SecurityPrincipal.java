/*
 * Stand-in for the host: a user or group of the AD domain as DirectoryQueryManager reads it
 * (id is the SID, formattedObjectGuid the objectGUID in string form).
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.Comparator;

public class SecurityPrincipal {

    /** Orders by display name, then login name, ignoring case. */
    public static final Comparator<SecurityPrincipal> NAME_COMPARATOR =
            Comparator.comparing((SecurityPrincipal p) -> String.valueOf(p.getDisplayName()), String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(p -> String.valueOf(p.getLoginName()), String.CASE_INSENSITIVE_ORDER);

    private String id;
    private String formattedObjectGuid;
    private boolean group;
    private String distinguishedName;
    private String cn;
    private String displayName;
    private String domain;
    private String nbDomain;
    private String givenName;
    private String sn;
    private String loginName;
    private String longDisplayName;
    private String userDisplayName;
    private String email;
    private boolean clientAuthUser;
    private String telephoneNumber;
    private String description;
    private String inFolder;
    private String userPrincipalName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormattedObjectGuid() {
        return formattedObjectGuid;
    }

    public void setFormattedObjectGuid(String formattedObjectGuid) {
        this.formattedObjectGuid = formattedObjectGuid;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNbDomain() {
        return nbDomain;
    }

    public void setNbDomain(String nbDomain) {
        this.nbDomain = nbDomain;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLongDisplayName() {
        return longDisplayName;
    }

    public void setLongDisplayName(String longDisplayName) {
        this.longDisplayName = longDisplayName;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isClientAuthUser() {
        return clientAuthUser;
    }

    public void setClientAuthUser(boolean clientAuthUser) {
        this.clientAuthUser = clientAuthUser;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInFolder() {
        return inFolder;
    }

    public void setInFolder(String inFolder) {
        this.inFolder = inFolder;
    }

    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    public void setUserPrincipalName(String userPrincipalName) {
        this.userPrincipalName = userPrincipalName;
    }
}
