package com.solbevo.vdi.rest.auth.entity;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * This class represents the authenticated user context that is used throughout
 * the request to perform tasks such as getting vdi context
 *
 */
public class PrincipalUser implements UserDetails {

    /**
     * Serialization version identifier of this class
     */
    private static final long serialVersionUID = -8502151838134142534L;

    /**
     * username passed in /auth/login
     */
    private final String userName;

    /**
     * domain passed in /auth/login
     */
    private final String domain;

    /**
     * unique id generated for each login request which identifies user session
     */
    private final String userSessionId;

    /**
     * broker id generated for each broker instance so that each session is uniquely
     * mapped to a broker
     */
    private final String brokerId;

    /**
     * time for which session is valid in milli seconds
     */
    private final long sessionExpiryInMillis;

    /**
     * to check if authenticated user is cloud admin
     */
    private final boolean isCloudAdmin;

    /**
     * users SID string
     */
    private final String userSID;

    /** admin roles and their effective privileges map */
    private Map<String, Set<AdminPrivilege>> effectivePrivilegesMap;

    /** effective global folder privileges map */
    private Map<String, Set<AdminPrivilege>> effectiveGlobalFolderPrivilegesMap;

    /**
     * last update time of provider used to load effective privileges
     */
    private Long sequenceNumber;

    /**
     * vdi context with required user information
     */
    private final VDIContext userVDIContext;

    /**
     * This field represents the relationship type of the Active Directory domain
     * the current user belongs to.
     */
    private final ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip;

    /**
     * indicates user preference for language
     */
    private String localeLanguage;

    /**
     * info about user authentication failures
     */
    private AuthFailContext authFailContext;

    /**
     * additional info required to derive the encryption key during each request
     */
    private final KeyDerivationContext keyDerivationContext;

    /**
     * Privileges, sequence number and locale are not set here; they stay null until their setters
     * are called.
     */
    public PrincipalUser(final String userName, final String domain, final String userSessionId, final String brokerId, final long sessionExpiryInMillis,
            final boolean isCloudAdmin, final String userSID, final VDIContext userVDIContext, final ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip,
            final KeyDerivationContext keyDerivationContext, final AuthFailContext authFailContext) {
        this.userName = userName;
        this.domain = domain;
        this.userSessionId = userSessionId;
        this.brokerId = brokerId;
        this.sessionExpiryInMillis = sessionExpiryInMillis;
        this.isCloudAdmin = isCloudAdmin;
        this.userSID = userSID;
        this.userVDIContext = userVDIContext;
        this.domainTrustRelationShip = domainTrustRelationShip;
        this.keyDerivationContext = keyDerivationContext;
        this.authFailContext = authFailContext;
    }

    /**
     * Authorities are always empty, so any check against Spring Security granted authorities never
     * matches this user.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return Collections.emptyList();
    }

    /**
     * No password is kept; the principal exists only after authentication has already happened.
     */
    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getUsername() {
        return this.userName;
    }

    /**
     * All four account state checks always return true, so Spring Security never rejects this
     * principal for expiry, lock or disabled state.
     */
    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public VDIContext getUserVDIContext() {
        return this.userVDIContext;
    }

    public ADDomainMonitorEnums.TrustRelationShip getDomainTrustRelationship() {
        return this.domainTrustRelationShip;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public long getSessionExpiryInMillis() {
        return sessionExpiryInMillis;
    }

    public boolean isCloudAdmin() {
        return this.isCloudAdmin;
    }

    public String getUserSID() {
        return userSID;
    }

    public AuthFailContext getAuthFailContext() {
        return authFailContext;
    }

    public void setAuthFailContext(final AuthFailContext authFailContext) {
        this.authFailContext = authFailContext;
    }

    public Map<String, Set<AdminPrivilege>> getEffectivePrivilegesMap() {
        return effectivePrivilegesMap;
    }

    public void setEffectivePrivilegesMap(final Map<String, Set<AdminPrivilege>> effectivePrivilegesMap) {
        this.effectivePrivilegesMap = effectivePrivilegesMap;
    }

    public Map<String, Set<AdminPrivilege>> getEffectiveGlobalFolderPrivilegesMap() {
        return effectiveGlobalFolderPrivilegesMap;
    }

    public void setEffectiveGlobalFolderPrivilegesMap(final Map<String, Set<AdminPrivilege>> effectiveGlobalFolderPrivilegesMap) {
        this.effectiveGlobalFolderPrivilegesMap = effectiveGlobalFolderPrivilegesMap;
    }

    /**
     * @return last update time of provider
     */
    public Long getSequenceNumber() {
        return this.sequenceNumber;
    }

    /**
     *
     * @param sequenceNumber Time of last updation used to load this context.
     */
    public void setSequenceNumber(final Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getLocaleLanguage() {
        return localeLanguage;
    }

    public void setLocaleLanguage(final String localeLanguage) {
        this.localeLanguage = localeLanguage;
    }

    public KeyDerivationContext getKeyDerivationContext() {
        return keyDerivationContext;
    }

    /**
     * A null fail context counts as zero failures, so callers need not check for null.
     */
    public int getAuthFailCount() {
        int authFailCount = 0;
        if (authFailContext != null) {
            authFailCount = authFailContext.getFailCount();
        }

        return authFailCount;
    }

    /**
     * The fail context is created lazily; the first failure creates it with count 1 instead of
     * incrementing from 0.
     */
    public void incrementFailures() {
        if (authFailContext == null) {
            authFailContext = new AuthFailContext(1);
        } else {
            authFailContext.incrementFailCount();
        }
    }

}
