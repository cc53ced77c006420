/*
 * Describes one Active Directory user or group as returned by a list API, as a plain bean of
 * eighteen fields with a getter and setter for each and no other logic. The class and field
 * annotations declare which filter types a search query may use. The class-level mask lists five
 * filter types, and nine fields carry their own Filterable list. The other nine fields appear in
 * the generated OpenAPI schema but have no filter annotation. No field depends on another, so the
 * accessors may be called in any order, and every setter stores the value it is given without
 * checks or copying.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Every field-level filter list in this class draws only from the three leaf filters named here
 * (Equals, StartsWith and Contains); And and Or appear only at this level, as the combinators that
 * join them.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = """
                Summary information related to AD Users or Groups.
                 List API returning this summary information can use search filter query to filter on specific fields supported by filters.
                 Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.
                See the field description to know the filter types it supports.""")
public class ADUserOrGroupSummary {
    // Only Equals is declared, so prefix or substring matching on the SID is not among this
    // field's declared filter types; matching several ids goes through an Or of Equals, as the
    // description states.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = """
        Unique SID representing this AD User or Group.
        Supported Filters : 'Equals'.'Or' filter chain of 'Equals' filter can be used to query for more than one id. For this model, if 'Or' filter is used, then it should nest only 'Equals' filter on 'domain' or 'id' field.""", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String id;

    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = """
                GUID of the user or group in RFC 4122 format.
                Supported Filters : 'Equals'.""", example = "5F5A45D9-15C0-4654-8FCF-D589C0EF3ECA")
    private String guid;

    // A primitive boolean defaults to false, so an object built without calling setGroup reports
    // the same value as a real user, and the two cases cannot be told apart; it also carries no
    // Filterable annotation.
    @Schema(description = """
                Indicates if this object represents a group.
                This field is NOT supported in filter string. To use any filter on 'group', use 'group_only' query param directly.""", example = "false")
    private boolean group;

    // Like id and guid, this field declares Equals only, so three fields here are exact-match
    // only; id and domain are the two that the Or rule in the descriptions names.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(description = """
                DNS name of the domain in which this user or group belongs.
                Supported Filters : 'Equals'.
                 Also, if 'Or' filter is used anywhere in filter string for this model class, then that 'Or' filter should nest only 'Equals' filter on 'domain' or 'id' field.""", example = "example.com")
    private String domain;

    @Schema(description = "Active Directory distinguished name for this user or group.", example = "CN=Test User,CN=Users,DC=example,DC=com")
    private String distinguishedName;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = """
                Name of this user or group.
                 Supported Filters : 'Equals', 'StartsWith', 'Contains'.""", example = "Test User")
    private String name;

    // Neither firstName nor lastName carries a Filterable annotation, so among the name-like
    // fields only name, loginName and userPrincipalName declare matching filters.
    @Schema(description = "First name of this user or group.", example = "Test")
    private String firstName;

    @Schema(description = "Last name of this user or group.", example = "User")
    private String lastName;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = """
                Login name of this user or group.
                 Supported Filters : 'Equals', 'StartsWith', 'Contains'.""", example = "testuser")
    private String loginName;

    // The source literal holds four backslashes, which the Java string turns into two backslash
    // characters between the domain and the login name.
    @Schema(description = "Login name with domain of this user or group.", example = "example.com\\\\testuser")
    private String displayName;

    // No method here builds this value from loginName, domain and name; whatever composition the
    // description names is done by the caller of setLongDisplayName, and the field stays null if
    // that is never called.
    @Schema(description = "Login name, domain and name for this user or group, else display name", example = "testuser@example.com (Test User)")
    private String longDisplayName;

    @Schema(description = "User or group's display name. This corresponds with displayName attribute in AD.", example = "Test User")
    private String userDisplayName;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = """
                Email address of this user or group.
                Supported Filters : 'Equals', 'StartsWith', 'Contains'.""", example = "testuser@example.com")
    private String email;

    // A primitive boolean like group, so it reads false when never set and has no Filterable
    // annotation.
    @Schema(description = """
                Indicates if this user or group is a "kiosk user" that supports client authentication. Client authentication is the process of supporting client devices directly logging into resources.""", example = "false")
    private boolean kioskUser;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = """
                Phone number of this user.
                Supported Filters : 'Equals', 'StartsWith', 'Contains'.""", example = "1-877-486-9273")
    private String phone;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = """
                Description number of this user or group.
                Supported Filters : 'Equals', 'StartsWith', 'Contains'.""", example = "Test User account")
    private String description;

    @Schema(description = "AD container for this user or group.", example = "example.com/Users")
    private String container;

    // This field is one of six that declare the wider Equals, StartsWith and Contains set; the
    // others are name, loginName, email, phone and description.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Schema(description = """
                User Principal name(UPN) of this user.
                Supported Filters : 'Equals', 'StartsWith', 'Contains'.""", example = "testuser@example.com")
    private String userPrincipalName;

    // Each getter returns the stored value directly, so any String field never set comes back as
    // null, and nothing substitutes a default.
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    // Following the JavaBean rule for an is-prefixed boolean getter, Jackson names this property
    // group, not isGroup; isKioskUser maps to kioskUser in the same way.
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    public boolean isKioskUser() {
        return kioskUser;
    }

    public void setKioskUser(boolean kioskUser) {
        this.kioskUser = kioskUser;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    public void setUserPrincipalName(String userPrincipalName) {
        this.userPrincipalName = userPrincipalName;
    }
}
