/*
 * Authenticates a REST admin login by smart-card certificate and returns a VDIContext, or throws
 * InvalidUserCredentialException with a message key. It first reads the certificate auth mode and
 * publishes it as a request attribute and a response header. It then rejects the login when the
 * mode is OFF or the certificate filter recorded an error code, and checks that the extracted
 * certificate values carry a signature. Next it tries the user mappings in a fixed order:
 * certificate SID, custom alternate security IDs, then legacy UPNs, each enabled by a bit in the
 * cert mapping control. Directory connection failures during login send a REST_AUTH_LOGIN_FAILURE
 * event before throwing.
 */
package com.solbevo.vdi.rest.auth.helper;

import com.solbevo.vdi.adamwrapper.ad.AdAdapter;
import com.solbevo.vdi.adamwrapper.ad.AdUserAuthInfo;
import com.solbevo.vdi.adamwrapper.ad.WinAuthAdAdapter;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.CommonUserManager;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.messagesecurity.JMSMessageSecurity;
import com.solbevo.vdi.messagesecurity.MessageSecurityException;
import com.solbevo.vdi.messagesecurity.MessageSecurityHandler;
import com.solbevo.vdi.messagesecurity.WrappedMessageSecurityHandler;
import com.solbevo.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.servercommon.auth.CertificateAuthHandler;
import com.solbevo.vdi.servercommon.auth.CertificateAuthHandler.CertAuthMode;
import com.solbevo.vdi.servercommon.auth.CertificateExtractedValues;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Helper class for Smart card login.
 */
@Component
public class SmartCardHelper {

  private static final Logger LOGGER = Logger.getLogger(SmartCardHelper.class);

  /**
   * Name of the request attribute that carries the mode name for later processing of the same
   * request.
   */
  private static final String CERT_AUTH_MODE = "CertAuthMode";

  public static final String HEADER_CERT_AUTH_MODE = "X-VDM-SmartCardSupportForAdmin";

  /**
   * Bit flags tested against the cert mapping control; for example a control value of 5 enables
   * LEGACY and SID but not CUSTOM.
   */
  private static final int LEGACY = 1 << 0;
  private static final int CUSTOM = 1 << 1;
  private static final int SID = 1 << 2;

  private final CertificateAuthHandler certificateAuthHandler;

  /**
   * Default constructor.
   */
  public SmartCardHelper() {
    this.certificateAuthHandler = CertificateAuthHandler.getCertificateAuthHandler();
  }

  /**
   * Performs Smart card authentication.
   *
   * @param request           HttpServletRequest object containing client request.
   * @param response          HttpServletResponse object containing server response.
   * @param eventLogger       Event logger object for sending auth events.
   * @param eventAttributeMap Map containing event attributes.
   */
  public VDIContext authenticate(final HttpServletRequest request, final HttpServletResponse response,
                                 final RestEventLogger eventLogger, final List<String> gatewayPaths,
                                 final Map<EventAttribute, String> eventAttributeMap) {
    final CertAuthMode certAuthMode = getCertAuthMode();

    request.setAttribute(CERT_AUTH_MODE, certAuthMode.name());
    // The header is added before the OFF check, so the client also learns the mode from a rejected
    // response.
    response.addHeader(HEADER_CERT_AUTH_MODE, certAuthMode.name());

    if (certAuthMode == CertAuthMode.OFF) {
      throw new InvalidUserCredentialException("auth.smart.card.disabled.error", null /* credentialMsgArgs */);
    }

    // A null attribute means no error was recorded; only codes above zero reject, and zero or
    // negative values pass on to extraction.
    final String error = (String) request.getAttribute("com.solbevo.vdi.cert.int.error");
    final Integer errorCode = (error == null) ? null : Integer.valueOf(error);
    if (errorCode != null && errorCode.intValue() > 0) {
      // The session is created if needed and given a message key built from the code, e.g. code 3
      // gives "filters.auth.smartcard.3".
      request.getSession(true).setAttribute("certAuthMessageKey", "filters.auth.smartcard." + errorCode);

      // error code 1: a certificate was required but not supplied
      if(errorCode.intValue() == 1) {
        // In OPTIONAL mode a missing certificate gets the "not_needed" key; in any other mode it
        // gets the "required" key.
        throw new InvalidUserCredentialException(
            (certAuthMode == CertAuthMode.OPTIONAL) ? "auth.smart.card.not_needed.error" : "auth.smart.card.required.error",
            null /* credentialMsgArgs */);

      } else {
        throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
      }
    }

    final MessageSecurityHandler handler = new WrappedMessageSecurityHandler(JMSMessageSecurity.getHandler());
    final CertificateExtractedValues values;
    try {
      values = new CertificateExtractedValues(request, errorCode, handler);

    } catch (MessageSecurityException e) {
      LOGGER.error("Certificate Verification failed: {}", e.getMessage());
      throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
    }

    // Values without a signature are rejected before any user mapping is tried.
    if (values.signature == null) {
      throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
    }

    final int certMappingControl = CommonConfigCache.getInstance().getCertAuthMappingControl();

    // The SID mapping wins when enabled and present. Any failure here is final and never falls
    // through to the later mappings, and the exception thrown for a null context is also caught
    // below and rethrown with the same key.
    if (values.sid != null && (certMappingControl & SID) == SID) {
      try {

        final VDIContext vdiContext = authenticateBySid(values.sid, eventLogger, eventAttributeMap);
        if (vdiContext == null) {
          LOGGER.error("Cannot create context using certificate SID extension");
          throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
        }

        return vdiContext;
      } catch (Exception e) {
        LOGGER.error("Cannot authenticate using certificate SID extension: " + e.getMessage());
        throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
      }
    }

    // In the custom mapping, a user that is not found or a null context falls through to the
    // legacy mapping, and so does a WinAuthException; any other exception rejects the login.
    if (!values.customStrings.isEmpty() && (certMappingControl & CUSTOM) == CUSTOM) {
      final AdAdapter adAdapter = WinAuthAdAdapter.getInstance();
      try {
        // Copying into a set drops duplicate strings before the directory lookup.
        final Set<String> altSecIds = new HashSet<>(values.customStrings);
        final AdUserAuthInfo uInfow =
            adAdapter.getUserByMatchingAltSecIds(altSecIds, true /* allowCommonUser */, null /* sidMustExist */);
        if (uInfow == null) {
          LOGGER.debug("Cannot lookup user using altSecIds");
        } else {

          final VDIContext vdiContext = authenticateBySid(uInfow.getUserSid(), eventLogger, eventAttributeMap);
          if (vdiContext != null) {
            return vdiContext;
          }

          LOGGER.debug("Cannot authenticate user using altSecIds");
        }
      } catch (Exception e) {
        if (!(e instanceof WinAuthException)) {
          LOGGER.error("Exception while finding user by altSecIds:{}", e.getMessage());
          throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
        }

        LOGGER.debug("Cannot lookup user using altSecIds");
      }
    }

    // The legacy mapping is the last resort, so its failure throws instead of falling through.
    if (!values.legacyUpns.isEmpty() && (certMappingControl & LEGACY) == LEGACY) {
      final Set<String> upns = new HashSet<>(values.legacyUpns);
      final VDIContext vdiContext = authenticate(upns, eventLogger, gatewayPaths, eventAttributeMap);
      if (vdiContext != null) {
        return vdiContext;
      }

      LOGGER.error("Cannot authenticate user using UPNs");
      throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
    }

    // Reached when no enabled mapping had data to work with, or the custom mapping fell through
    // and the legacy mapping was not applicable.
    LOGGER.debug("Smart Card auth failed for Admin.");
    throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */);
  }

  private VDIContext authenticate(final Set<String> upns, final RestEventLogger eventLogger, final List<String> gatewayPaths,
                                  final Map<EventAttribute, String> eventAttributeMap) {
    // CertificateAuthHandler picks the single UPN used for login from the candidate set.
    final String upn = getLogonUpn(upns);

    // The chosen UPN is recorded with the event logger before the login attempt.
    eventLogger.addAuthContext(gatewayPaths, upn, eventAttributeMap);

    final VDIContext vdiContext;
    try {
      vdiContext = CommonUserManager.loginWithoutUIPrivilege(upn);
      final String submittedName = vdiContext.getUserContext().getUPN();
      LOGGER.debug("vdi context created. submittedName: {}", submittedName);
    } catch (ADAMConnectionFailedException e) {
      return adamConnectionFailedException(eventLogger, eventAttributeMap, e);
    }

    return vdiContext;
  }

  /**
   * This always throws; the VDIContext return type lets callers write it as a return statement
   * inside their catch blocks.
   */
  private VDIContext adamConnectionFailedException(final RestEventLogger eventLogger,
                                                   final Map<EventAttribute, String> eventAttributeMap,
                                                   ADAMConnectionFailedException e) {
    LOGGER.debug("Error occurred during Authentication: {}", e.getMessage());
    eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);
    throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null /* credentialMsgArgs */,
        e);
  }

  /**
   * Same flow as the UPN login, but it logs in by SID and records no auth context with the event
   * logger.
   */
  private VDIContext authenticateBySid(final String sid, final RestEventLogger eventLogger,
                                       final Map<EventAttribute, String> eventAttributeMap) {

    final VDIContext vdiContext;
    try {
      vdiContext = CommonUserManager.loginBySid(sid);
      final String submittedName = vdiContext.getUserContext().getUPN();
      LOGGER.debug("vdi context created. submittedName: {}", submittedName);
    } catch (ADAMConnectionFailedException e) {
      return adamConnectionFailedException(eventLogger, eventAttributeMap, e);
    }

    return vdiContext;
  }

  /**
   * Returns certAuthMode.
   */
  public CertAuthMode getCertAuthMode() {
    return certificateAuthHandler.getCertAuthMode();
  }

  protected String getLogonUpn(final Set<String> upns) {
    return CertificateAuthHandler.getLogonUpn(upns);
  }
}
