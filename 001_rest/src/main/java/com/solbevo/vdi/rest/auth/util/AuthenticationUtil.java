package com.solbevo.vdi.rest.auth.util;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.auth.entity.KeyDerivationContext;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The Class AuthenticationUtil.
 */
public class AuthenticationUtil {

    /**
     * Instantiates a new authentication util.
     */
    private AuthenticationUtil() {
        // Private and throwing, so callers use only the static accessors.
        throw new IllegalStateException("AuthenticationUtil is utility class");
    }

    /**
     * Gets the principal authentication.
     *
     * @return the principal authentication
     */
    public static Optional<Authentication> getPrincipalAuthentication() {
        // Reads the security context bound to the current thread, so every accessor here reflects
        // only the request being served on this thread.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication(); // NOSONAR
        // Only a username/password token whose principal is a PrincipalUser counts. Anonymous or
        // other token types yield empty rather than a failed cast later.
        if (auth instanceof UsernamePasswordAuthenticationToken
                && auth.getPrincipal() != null && auth.getPrincipal() instanceof PrincipalUser) {
            return Optional.of(auth);
        }
        return Optional.empty();
    }

    /**
     * Gets the principal user.
     *
     * @return the principal user
     */
    public static Optional<PrincipalUser> getPrincipalUser() {
        Optional<Authentication> auth = getPrincipalAuthentication();
        // The cast is safe because the filter above admits only PrincipalUser principals.
        return auth.map(authentication -> (PrincipalUser) authentication.getPrincipal());
    }

    /**
     * Gets the principal username.
     *
     * @return the principal username
     */
    public static Optional<String> getPrincipalUsername() {
        Optional<PrincipalUser> user = getPrincipalUser();
        // Empty means no authenticated PrincipalUser. If the user has no username, Optional.map
        // also yields empty, so callers cannot tell those two cases apart.
        return user.map(PrincipalUser::getUsername);
    }

    /**
     * Gets the principal domain.
     *
     * @return the principal domain
     */
    public static Optional<String> getPrincipalDomain() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getDomain);
    }

    /**
     * Gets the principal broker id.
     *
     * @return the principal broker id
     */
    public static Optional<String> getPrincipalBrokerId() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getBrokerId);
    }

    /**
     * Checks if is cloud admin.
     *
     * @return the optional
     */
    public static Optional<Boolean> isCloudAdmin() {
        // Returns Optional<Boolean> rather than boolean, so a missing principal stays
        // distinguishable from a non-admin one.
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::isCloudAdmin);
    }

    /**
     * Gets the locale language.
     *
     * @return the locale language
     */
    public static Optional<String> getPrincipalLocale() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getLocaleLanguage);
    }

    /**
     * Gets the user sid.
     *
     * @return the user sid
     */
    public static Optional<String> getPrincipalUserSID() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getUserSID);
    }

    /**
     * Gets the user privilege map.
     *
     * @return the user privilege map
     */
    public static Optional<Map<String, Set<AdminPrivilege>>> getPrincipalUserEffectivePrivileges() {
        // The returned map is whatever the principal holds, not a copy, so callers should treat it
        // as read-only.
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getEffectivePrivilegesMap);
    }

    /**
     * Gets the global folder privilege map.
     *
     * @return the global folder privilege map
     */
    public static Optional<Map<String, Set<AdminPrivilege>>> getPrincipalUserEffectiveGlobalFolderPrivileges() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getEffectiveGlobalFolderPrivilegesMap);
    }

    /**
     * Gets the domain trust relationship.
     *
     * @return the domain trust relationship
     */
    public static Optional<ADDomainMonitorEnums.TrustRelationShip> getDomainTrustRelationship() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getDomainTrustRelationship);
    }

    /**
     * Gets the user VDI context.
     *
     * @return the user VDI context
     */
    public static Optional<VDIContext> getUserVDIContext() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getUserVDIContext);
    }

    /**
     * Gets the key derivation context.
     *
     * @return the key derivation context
     */
    public static Optional<KeyDerivationContext> getKeyDerivationContext() {
        Optional<PrincipalUser> user = getPrincipalUser();
        return user.map(PrincipalUser::getKeyDerivationContext);
    }
}
