package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.helpdesk.util.LHTicketCryptoUtil;
import com.solbevo.vdi.sessionclientapi.HelpdeskOperationCode;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Requests Remote Assistance tickets. A fresh password is generated for each call; only the
 * derived AES key and pass stub are sent to the session, and the plain password is added to the
 * returned map.
 */
@Component
public class LHTicketHelper {

  private Logger logger = Logger.getLogger(LHTicketHelper.class);
  /**
   * Sixty seconds for the remote operation to produce the ticket.
   */
  private static final int TIME_OUT_MS = 60000;

  public static final String TICKET_KEY = "TICKET";
  public static final String PASSWORD_KEY = "PASSWORD";

  /**
   * Performs a HELPDESK REMOTEASSISTANT operation for a local (non-federated) session.
   *
   * @return A map containing the Remote Assistance TICKET and the one-time PASSWORD
   */
  public Map<String, Object> performHelpdeskOperationForLocalSession(RemoteSession remoteSession)
      throws Exception {

    HashMap<String, Object> paramMap = new HashMap<>();
    String password = prepareLHTicketParams(paramMap);

    Map<String, Object> result =
        remoteSession.helpdeskOperation(
            HelpdeskOperationCode.REMOTEASSISTANT, paramMap, TIME_OUT_MS);

    return buildResult(result, password);
  }

  /**
   * Performs a HELPDESK REMOTEASSISTANT operation for a global (federated) session via Linked Mode
   * brokering.
   *
   * @param hostingPodId The hosting pod CN
   * @param scaSessionId The SCA session ID
   * @return A map containing the Remote Assistance TICKET and the one-time PASSWORD
   */
  public Map<String, Object> performHelpdeskOperationForGlobalSession(
      String hostingPodId, String scaSessionId) throws Exception {

    HashMap<String, Object> paramMap = new HashMap<>();
    String password = prepareLHTicketParams(paramMap);

    LinkedModeBrokeringService.LinkedModeSessionId id =
        new LinkedModeBrokeringService.LinkedModeSessionId(hostingPodId, scaSessionId);

    Map<String, Object> result =
        LinkedModeBrokeringService.getInstance()
            .helpdeskOperation(id, HelpdeskOperationCode.REMOTEASSISTANT, paramMap, TIME_OUT_MS);

    return buildResult(result, password);
  }

  /**
   * Fills paramMap with AES_KEY, Base64-encoded, and PASS_STUB, both derived from one new
   * password, and returns that password for the caller.
   */
  private String prepareLHTicketParams(HashMap<String, Object> paramMap) {
    String password = LHTicketCryptoUtil.generatePassword();
    byte[] aesKey = LHTicketCryptoUtil.deriveAesKey(password);
    String aesKeyBase64 = Base64.getEncoder().encodeToString(aesKey);
    String passStub = LHTicketCryptoUtil.derivePassStub(password);

    paramMap.put("AES_KEY", aesKeyBase64);
    paramMap.put("PASS_STUB", passStub);

    return password;
  }

  private Map<String, Object> buildResult(Map<String, Object> result, String password) {
    // A null result yields an empty map, so callers get neither TICKET nor PASSWORD.
    if (result == null) {
      return new HashMap<>();
    }
    // Writes into the map that was returned, so that map must be mutable.
    result.put(PASSWORD_KEY, password);
    return result;
  }
}
