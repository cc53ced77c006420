/*
 * Authenticates an administrator over REST from the client certificate on the request, returning a
 * VDIContext or throwing InvalidUserCredentialException. The public authenticate first reports the
 * certificate auth mode. It then rejects the request when the mode is OFF or the request carries a
 * positive certificate error code. Otherwise it builds CertificateExtractedValues and tries the
 * enabled mappings in a fixed order: SID, then custom strings matched against alternate security
 * identities, then legacy UPNs. The SID and custom paths both log in through authenticateBySid,
 * and the UPN path uses the private authenticate overload; an LDAP connection failure in either
 * goes through adamConnectionFailedException, which sends a failure event and throws.
 */
package com.vmware.vdi.rest.auth.helper;

import com.vmware.vdi.adamwrapper.ad.AdAdapter;
import com.vmware.vdi.adamwrapper.ad.AdUserAuthInfo;
import com.vmware.vdi.adamwrapper.ad.WinAuthAdAdapter;
import com.vmware.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.CommonUserManager;
import com.vmware.vdi.common.winauth.WinAuthException;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.messagesecurity.JMSMessageSecurity;
import com.vmware.vdi.messagesecurity.MessageSecurityException;
import com.vmware.vdi.messagesecurity.MessageSecurityHandler;
import com.vmware.vdi.messagesecurity.WrappedMessageSecurityHandler;
import com.vmware.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.servercommon.auth.CertificateAuthHandler;
import com.vmware.vdi.servercommon.auth.CertificateExtractedValues;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class SmartCardHelper {
    private static final Logger LOGGER = Logger.getLogger(SmartCardHelper.class);

    /**
     * Request attribute name under which authenticate stores the current mode's name.
     */
    private static final String CERT_AUTH_MODE = "CertAuthMode";

    /**
     * Header carrying the mode name back to the client; it is added on every call to authenticate,
     * including calls that then throw because the mode is OFF.
     */
    public static final String HEADER_CERT_AUTH_MODE = "X-VDM-SmartCardSupportForAdmin";

    // Certificate authentication mapping control flags

    // Mapping by the legacy UPNs found in the certificate.
    private static final int LEGACY = 1;
    // Mapping by custom strings matched against the user's alternate security identities.
    private static final int CUSTOM = 2;
    // Mapping by the security identifier (SID) embedded in the certificate.
    private static final int SID = 4;

    /**
     * Obtained once from the static accessor at construction; the mode itself is asked of it on
     * every call rather than stored here.
     */
    private final CertificateAuthHandler certificateAuthHandler;

    public SmartCardHelper() {
        this.certificateAuthHandler = CertificateAuthHandler.getCertificateAuthHandler();
    }

    /**
     * Returns the context from the first mapping that succeeds and never returns null: every
     * failing path throws InvalidUserCredentialException with a message key. gatewayPaths only
     * reach the event logger on the UPN path.
     */
    public VDIContext authenticate(
            HttpServletRequest request,
            HttpServletResponse response,
            RestEventLogger eventLogger,
            List<String> gatewayPaths,
            Map<EventAttribute, String> eventAttributeMap) {
        final CertificateAuthHandler.CertAuthMode certAuthMode = certificateAuthHandler.getCertAuthMode();
        // The mode is published on both the request and the response before the OFF check, so even
        // a rejected request carries it.
        request.setAttribute(CERT_AUTH_MODE, certAuthMode.name());
        response.addHeader(HEADER_CERT_AUTH_MODE, certAuthMode.name());

        if (certAuthMode == CertificateAuthHandler.CertAuthMode.OFF) {
            throw new InvalidUserCredentialException("auth.smart.card.disabled.error", null);
        }

        // A null attribute, or a value of zero or below, lets processing continue, and the parsed
        // code is still handed to CertificateExtractedValues.
        final String error = (String)request.getAttribute("com.vmware.vdi.cert.int.error");
        final Integer errorCode = error == null ? null : Integer.valueOf(error);

        // For example, error "3" stores the key filters.auth.smartcard.3 in the session, creating
        // one if needed, and throws the invalid-card error.
        if (errorCode != null && errorCode > 0) {
            request
                .getSession(true)
                .setAttribute("certAuthMessageKey", "filters.auth.smartcard." + errorCode);

            // Code 1 gets a mode-specific message: OPTIONAL reports that a card was not needed,
            // and any other remaining mode reports that one is required, since OFF was already
            // rejected above.
            if (errorCode == 1) {
                throw new InvalidUserCredentialException(
                    certAuthMode == CertificateAuthHandler.CertAuthMode.OPTIONAL
                    ? "auth.smart.card.not_needed.error"
                    : "auth.smart.card.required.error",
                    null);
            } else {
                throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
            }
        }

        // extract the values from the client certificate
        final MessageSecurityHandler messageSecurityHandler = new WrappedMessageSecurityHandler(JMSMessageSecurity.getHandler());
        final CertificateExtractedValues values;

        // The catch always throws, which keeps the final values definitely assigned after the
        // block.
        try {
            values = new CertificateExtractedValues(request, errorCode, messageSecurityHandler);
        } catch (MessageSecurityException e) {
            LOGGER.error("Certificate Verification failed: {}", new Object[] {e.getMessage()});
            throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
        }

        // A certificate without a signature is refused before any mapping is tried.
        if (values.signature == null) {
            throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
        }

        // Try to authenticate user's domain credentials based on certificate mapping control settings.
        int certMappingControl = CommonConfigCache.getInstance().getCertAuthMappingControl();
        // Try authenticate by SID if SID mapping is enabled and a SID is returned.
        if (values.sid != null && (certMappingControl & SID) == SID) {
            try {
                VDIContext vdiContext = authenticateBySid(values.sid, eventLogger, eventAttributeMap);
                if (vdiContext != null) {
                    return vdiContext;
                } else {
                    LOGGER.error("Cannot create context using certificate SID extension");
                    throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
                }
            } catch (final Exception e) {
                LOGGER.error("Cannot authenticate using certificate SID extension: " + e.getMessage());
                throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
            }
        }

        // try to match CustomStrings if they are present and if the custom certificate mapping is enabled
        // otherwise go directly to Legacy mapping
        if (!values.customStrings.isEmpty() && (certMappingControl & CUSTOM) == CUSTOM) {
            final AdAdapter adAdapter = WinAuthAdAdapter.getInstance();

            try {
                final Set<String> altSecIds = new HashSet<String>(values.customStrings);
                AdUserAuthInfo uInfow = adAdapter.getUserByMatchingAltSecIds(altSecIds, true,  null);
                if (uInfow == null) {
                    LOGGER.debug("Cannot lookup user using altSecIds");
                } else {
                    // The SID of the matched directory user, not anything taken from the
                    // certificate, is used for login.
                    VDIContext vdiContext = authenticateBySid(uInfow.getUserSid(), eventLogger, eventAttributeMap);
                    if (vdiContext != null) {
                        return vdiContext;
                    } else {
                        LOGGER.debug("Cannot authenticate user using altSecIds");
                    }
                }
            } catch (final Exception e) {
                if (!(e instanceof WinAuthException)) {
                    LOGGER.error("Exception while finding user by altSecIds:{}", new Object[] {e.getMessage()});
                    throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
                } else {
                    LOGGER.debug("Cannot lookup user using altSecIds");
                }
            }
        }

        // Reached when the earlier mappings were disabled, had no data, or fell through; if this
        // mapping is disabled or there are no UPNs, the final throw below runs.
        if(!values.legacyUpns.isEmpty() && (certMappingControl & LEGACY) == LEGACY) {
            // Try using Legacy certificate mapping
            final Set<String> upns = new HashSet<String>(values.legacyUpns);
            VDIContext vdiContext = authenticate(upns, eventLogger, gatewayPaths, eventAttributeMap);
            if (vdiContext != null) {
                return vdiContext;
            } else {
                LOGGER.error("Cannot authenticate user using UPNs");
                throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
            }
        }

        LOGGER.debug("Smart Card auth failed for Admin.");
        throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null);
    }

    private VDIContext authenticate(
            Set<String> upns,
            RestEventLogger eventLogger,
            List<String> gatewayPaths,
            Map<EventAttribute, String> eventAttributeMap) {
        // getLogonUpn reduces the set to the single UPN used for login, and that UPN is registered
        // with the event logger before the login is attempted.
        String upn = CertificateAuthHandler.getLogonUpn(upns);
        eventLogger.addAuthContext(gatewayPaths, upn, eventAttributeMap);
        try {
            VDIContext vdiContext = CommonUserManager.loginWithoutUIPrivilege(upn);
            String submittedName = vdiContext.getUserContext().getUPN();

            LOGGER.debug("vdi context created. submittedName: {}", new Object[] {submittedName});
            return vdiContext;
        } catch (ADAMConnectionFailedException e) {
            return adamConnectionFailedException(eventLogger, eventAttributeMap, e);
        }
    }

    /**
     * Declared to return VDIContext only so the login methods can return its result; it always
     * throws, after sending REST_AUTH_LOGIN_FAILURE built from eventAttributeMap, and keeps e as
     * the cause.
     */
    private VDIContext adamConnectionFailedException(
            RestEventLogger eventLogger,
            Map<EventAttribute, String> eventAttributeMap,
            ADAMConnectionFailedException e) {
        LOGGER.debug("Error occurred during Authentication: {}", new Object[] {e.getMessage()});

        eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);

        throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null, e);
    }

    /**
     * Serves both the certificate's own SID and the SID of a user found by alternate security
     * identities; the UPN read from the context is used only for the debug log.
     */
    private VDIContext authenticateBySid(
            String sid,
            RestEventLogger eventLogger,
            Map<EventAttribute, String> eventAttributeMap) {
        try {
            VDIContext vdiContext = CommonUserManager.loginBySid(sid);
            String submittedName = vdiContext.getUserContext().getUPN();
            LOGGER.debug("vdi context created. submittedName: {}", new Object[] {submittedName});
            return vdiContext;
        } catch (ADAMConnectionFailedException e) {
            return adamConnectionFailedException(eventLogger, eventAttributeMap, e);
        }
    }

    /**
     * Asks the handler on each call, so the result matches what authenticate would read at that
     * moment.
     */
    public CertificateAuthHandler.CertAuthMode getCertAuthMode() {
        return certificateAuthHandler.getCertAuthMode();
    }

}
