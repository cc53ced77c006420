package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.adamwrapper.adam.ADAMCommonConfigManager;
import com.solbevo.vdi.adamwrapper.adam.ADAMConnectionBrokerManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CommonConfiguration;
import com.solbevo.vdi.adamwrapper.objects.ConnectionBroker;
import com.solbevo.vdi.adamwrapper.objects.LDAPInstanceReplicationInfo;
import com.solbevo.vdi.adamwrapper.utilities.ReplicationStatusCollector;
import com.solbevo.vdi.coreadmin.monitor.CBMonitor;
import com.solbevo.vdi.coreadmin.monitor.ClusterCertificateHealthMonitor;
import com.solbevo.vdi.coreadmin.monitor.SGMonitor;
import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;
import com.solbevo.vdi.vcsupport25.VCUtils;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class is responsible for computing the health for connection server.
 */
public class ConnectionServerHandler implements HealthStatusComputationHandler {

  private static final Logger LOGGER = Logger.getLogger(ConnectionServerHandler.class);
  private final ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();
  /**
   * Per-call scratch state written by extractConnectionServerHealthFromCbStatus and read right
   * after in the loop; because it lives on the instance, concurrent computeHealth calls on one
   * handler would share it.
   */
  protected boolean isCBStatusHealthy;
  private final VDIContext vdiContext;

  private enum ComanagerHealth {
    PSG_AND_BSG_NOT_WORKING, PSG_NOT_WORKING, BSG_NOT_WORKING, OK
  }

  @Autowired
  public ConnectionServerHandler(VDIContext vdiContext) {
    this.vdiContext = vdiContext;
  }

  @Override
  public HealthMetricsInfo computeHealth() {
    HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();

    healthMetricsInfo.setComponent(HealthMetricsEnums.Component.CONNECTION_SERVER);
    // Total starts at the number of monitored servers, and may grow later in the loop for
    // unrecognized-request warnings, so total can exceed the server count.
    List<String> cbs = viewMonitor.getCBMonitorIdentities();
    healthMetricsInfo.setTotalCount(cbs.size());
    for (String cb : cbs) {
      CBMonitor cbMonitor = viewMonitor.getCBMonitor(cb);
      // A server listed without a monitor is counted in total but in no other bucket.
      if (cbMonitor == null) {
        continue;
      }

      // Only the first status decides the server's base health; the whole list is checked again
      // below for gateway availability.
      List<CBMonitor.CBStatus> cbstatus = cbMonitor.getStatusInfo();

      // setting warning count, error count, unknown count and healthy status.
      // isCBStatusHealthy field is also being set to true or false.
      extractConnectionServerHealthFromCbStatus(cbstatus.get(0), healthMetricsInfo);

      // if the cb status is not OK there is no point in continuing further
      if (!isCBStatusHealthy) {
        // A server whose first status is not OK has already been counted as unknown, warning or
        // error, so it is skipped to avoid counting it twice.
        continue;
      }

      ConnectionBroker broker = null;
      try {
        // A lookup failure is only logged; the null check below then records it as an error.
        broker = (ConnectionBroker) ADAMConnectionBrokerManager.Factory.getInstance().getById(vdiContext, cb);
      } catch (ADAMServerException e) {
        LOGGER.error("Error while fetching the broker by id ", e);
      }
      if (broker == null) {
        LOGGER.warn("Unable to find broker entry in ADAM.");
        LOGGER.debug("Incrementing the error count : Reason : Unable to find broker entry in ADAM ");
        healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
        continue;
      }
      // setting warning count and error count and skipping healthy count status should be 
      // in integer value and >=0.
      ComanagerHealth comanagerHealth = extractComanagerHealthFromSgStatus(cbstatus,
              broker.isAllowBypassAppBlastGateway(), broker.isAllowBypassPCoIPGateway());
      // Any gateway problem ends this server's checks, so a server with a gateway warning is never
      // also checked for certificates or replication.
      if (ComanagerHealth.OK != comanagerHealth) {
        if (ComanagerHealth.PSG_AND_BSG_NOT_WORKING == comanagerHealth) {
          LOGGER.debug("Incrementing the error count : Reason : {}  ",
                  ComanagerHealth.PSG_AND_BSG_NOT_WORKING);
          healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
        } else if (ComanagerHealth.BSG_NOT_WORKING == comanagerHealth
                || ComanagerHealth.PSG_NOT_WORKING == comanagerHealth) {
          LOGGER.debug("Incrementing the warning count : Reason : {} or {} ",
                  ComanagerHealth.BSG_NOT_WORKING, ComanagerHealth.PSG_NOT_WORKING);
          healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);

        }
        continue;
      }

      // Defaults to false, so when the common configuration cannot be read the certificate-down
      // status stays enabled.
      boolean disableSGCertDownStatus = false;
      try {
        CommonConfiguration common = (CommonConfiguration) ADAMCommonConfigManager.Factory.getInstance().getById(vdiContext,
                "COMMON");
        disableSGCertDownStatus = common.getDisableSGCertDownStatus();
      } catch (ADAMServerException adamServerException) {
        // keep the default value when the common configuration cannot be read
      }

      SGMonitor sgMonitor = ViewMonitor.getViewMonitor().getSGMonitor(cb);
      // A missing or dead security gateway monitor is an error, and the remaining certificate
      // checks need it.
      if (sgMonitor == null || !sgMonitor.isAlive()) {
        LOGGER.debug("Incrementing the error count : Reason : Unable to access the sgMonitor ");
        healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
        continue;
      }
      // setting warning count 
      if (cbMonitor.getUnrecognizedXMLApiRequestsCount() > 0
              || sgMonitor.getUnrecognizedPcoipRequestsCount() > 0
              || sgMonitor.getUnrecognizedTunnelRequestsCount() > 0) {
        LOGGER.debug("Incrementing the warning count : Reason : unrecognized request detected ");
        healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
        // For the warning cases the total count has to increment.
        healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + 1);
      }
      // setting error and warning count and skipping healthy count status should be in integer value
      // and >=0.
      if (!disableSGCertDownStatus
              && sgMonitor != null && (StringUtils.isBlank(sgMonitor.getCertValid())
              && VCUtils.compareVersions(cbMonitor.getSoftwareVersion(), "5.1.0") < 0
              || !StringUtils.equals("true", sgMonitor.getCertValid())
              || StringUtils.equals("true", sgMonitor.getCertAboutToExpire()))) {
        // Certificate problems take the place of the replication and unauthenticated-access
        // checks; this server gets no healthy count on this path.
        setSystemHealthCounterForCertificate(sgMonitor, cbMonitor, healthMetricsInfo);
      } else {
        LDAPInstanceReplicationInfo replicationInfo
                = ReplicationStatusCollector.getInstance().getReplicationStatusForInstance(
                        broker.getCN());
        // Only a RED replication status is an error; a missing replication entry counts as no
        // problem.
        if (replicationInfo != null && replicationInfo.getStatus()
                == LDAPInstanceReplicationInfo.ReplicationStatus.RED) {
          LOGGER.debug("Incrementing the error count : Reason : Replica Sever Status is {}",
                  LDAPInstanceReplicationInfo.ReplicationStatus.RED);
          healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
        } else if (broker.isUnauthenticatedAccess() && broker.getDefaultUnauthenticatedUser() == null) {
          LOGGER.debug("Incrementing the error count : Reason : Unauthenticated Access "
                  + "feature is enabled and default user is not set");
          healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
        } else {
          // if no error count increment happened then definitely it is healthy .
          healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
        }
      }
    }

    // Extract the cch from the viewMonitor.
    ClusterCertificateHealthMonitor cchm = viewMonitor.getClusterHealthMonitor(CommonConfigCache.
            getInstance().getClusterGUID());

    // Update the health metrics object for:
    // - VDM signing certificate
    setSystemHealthCounterForSigningCertificate(cchm, healthMetricsInfo);
    // - VDM encryption certificate
    setSystemHealthCounterForEncryptionCertificate(cchm, healthMetricsInfo);
    // - SAML signing certificate
    setSystemHealthCounterForSAMLSigningCertificate(cchm, healthMetricsInfo);
    // - SAML encryption certificate
    setSystemHealthCounterForSAMLEncryptionCertificate(cchm, healthMetricsInfo);

    return healthMetricsInfo;
  }

  /**
   * Extract the connection server health from CBStatus. It also set the error, warning,
   * unknown count in healthMetricsInfo and healthy status in isCBStatusHealthy field.
   *
   * @param status CBMonitor status.
   * @param healthMetricsInfo health metrics info of connection server.
   */
  private void extractConnectionServerHealthFromCbStatus(CBMonitor.CBStatus status, HealthMetricsInfo healthMetricsInfo) {
    // Reset first so the previous server's result never carries over.
    isCBStatusHealthy = false;

    switch (status) {
      case OK:
        // Case of no error, mark the status as healthy.
        isCBStatusHealthy = true;
        break;

      case NOT_FOUND:
      case NOT_KNOWN:
        LOGGER.debug("Incrementing the unknown count : Reason : one of the CBStatus value is : {} ", status);
        healthMetricsInfo.setUnknownCount(healthMetricsInfo.getUnknownCount() + 1);
        break;

      // Warning count will increment for this case.    
      case RESTART_REQUIRED:
        LOGGER.debug("Incrementing the warning count : Reason : one of the CBStatus value is : {}", status);
        healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
        break;

      // Error count will increment for this.
      default:
        LOGGER.debug("Incrementing the error count : Reason : one of the CBStatus value is : {} ", status);
        healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
    }

  }

  /**
   * Extract co-manager health status from status list.
   *
   * @param statusList the status list.
   * @param byPassBSG whether or not to bypass BSG.
   * @param byPassPSG whether or not to bypass PSG.
   * @return BSG and PSG health in enum.
   */
  private ComanagerHealth extractComanagerHealthFromSgStatus(List<CBMonitor.CBStatus> statusList, boolean byPassBSG, boolean byPassPSG) {
    ComanagerHealth gatewayHealth = ComanagerHealth.OK;
    if (null != statusList) {
      // Both gateways are down only when neither is bypassed and both statuses are present;
      // otherwise the BSG check comes before the PSG one, so one result is returned even if both
      // are reported.
      if (!byPassBSG && !byPassPSG && statusList.contains(CBMonitor.CBStatus.PSG_NOT_AVAILABLE)
              && statusList.contains(CBMonitor.CBStatus.BSG_NOT_AVAILABLE)) {
        gatewayHealth = ComanagerHealth.PSG_AND_BSG_NOT_WORKING;
      } else if (!byPassBSG && statusList.contains(CBMonitor.CBStatus.BSG_NOT_AVAILABLE)) {
        gatewayHealth = ComanagerHealth.BSG_NOT_WORKING;
      } else if (!byPassPSG && statusList.contains(CBMonitor.CBStatus.PSG_NOT_AVAILABLE)) {
        gatewayHealth = ComanagerHealth.PSG_NOT_WORKING;
      }
    }
    return gatewayHealth;
  }

  /**
   * Sets the system health counter for the VMs certificate either as warning or error
   *
   * @param sgMonitor the sg monitor.
   * @param cbMonitor the cb monitor.
   * @param healthMetricsInfo the health metrics info object to set the counter on.
   */
  private void setSystemHealthCounterForCertificate(SGMonitor sgMonitor, CBMonitor cbMonitor,
          HealthMetricsInfo healthMetricsInfo) {
    // Returns without counting anything if no gateway monitor is given.
    if (sgMonitor == null) {
      return;
    }
    // certExpires is parsed as epoch milliseconds; a value that is not a number throws
    // NumberFormatException out of computeHealth. An expired or untrusted certificate is an error
    // even if it is marked about to expire.
    if (StringUtils.isBlank(sgMonitor.getCertValid())
            && VCUtils.compareVersions(cbMonitor.getSoftwareVersion(),
                    "5.1.0") < 0
            || !StringUtils.equals("true", sgMonitor.getCertValid())
            || (sgMonitor.getCertExpires() != null
            && System.currentTimeMillis() > Long.parseLong(sgMonitor.getCertExpires()))
            || sgMonitor.getCertInvalidReasons() != null
            && sgMonitor.getCertInvalidReasons().contains("NOT_TRUSTED")) {
      LOGGER.debug("Incrementing the error count : Reason : Certificate is invalid");
      healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
    } else if ("true".equals(sgMonitor.getCertAboutToExpire())) {
      LOGGER.debug("Incrementing the warning count : Reason : Certificate is about to expire");
      healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
    }
  }

  /**
   * Sets the system health counter for the VDM Signing Certificate.
   *
   * @param cchm the CCH monitor
   * @param info the health metrics info object to set the counter on.
   */
  private void setSystemHealthCounterForSigningCertificate(ClusterCertificateHealthMonitor cchm, HealthMetricsInfo info) {
    updateCertHealthCounters(info,
            cchm.getSigningCertExists(),
            cchm.getSigningCertValid(),
            cchm.getSigningCertEnd(),
            cchm.getSigningCertAboutToExpire(),
            cchm.getSigningCertInvalidReason(),
            true,
            "vdm.ec"
    );
  }

  /**
   * Sets the system health counter for the VDM Encryption Certificate.
   *
   * @param cchm the CCH monitor
   * @param info the health metrics info object to set the counter on.
   */
  private void setSystemHealthCounterForEncryptionCertificate(ClusterCertificateHealthMonitor cchm, HealthMetricsInfo info) {
    updateCertHealthCounters(info,
            cchm.getEncryptionCertExists(),
            cchm.getEncryptionCertValid(),
            cchm.getEncryptionCertEnd(),
            cchm.getEncryptionCertAboutToExpire(),
            cchm.getEncryptionCertInvalidReason(),
            true,
            "vdm.enc"
    );
  }

  /**
   * Sets the system health counter for the SAML Signing Certificate.
   *
   * @param cchm the CCH monitor.
   * @param info the health metrics info.
   */
  private void setSystemHealthCounterForSAMLSigningCertificate(ClusterCertificateHealthMonitor cchm, HealthMetricsInfo info) {
    updateCertHealthCounters(info,
            cchm.getSAMLSigningCertExists(),
            cchm.getSAMLSigningCertValid(),
            cchm.getSAMLSigningCertEnd(),
            cchm.getSAMLSigningCertAboutToExpire(),
            cchm.getSAMLSigningCertInvalidReason(),
            false,
            "saml.sig"
    );
  }

  /**
   * Sets the system health counter for the SAML Encryption Certificate.
   *
   * @param cchm the CCH monitor.
   * @param info the health metrics info.
   */
  private void setSystemHealthCounterForSAMLEncryptionCertificate(
          ClusterCertificateHealthMonitor cchm,
          HealthMetricsInfo info
  ) {
    updateCertHealthCounters(info,
            cchm.getSAMLEncryptionCertExists(),
            cchm.getSAMLEncryptionCertValid(),
            cchm.getSAMLEncryptionCertEnd(),
            cchm.getSAMLEncryptionCertAboutToExpire(),
            cchm.getSAMLEncryptionCertInvalidReason(),
            false,
            "saml.enc"
    );
  }

  /**
   * Updates the health metrics based on certificate information.
   *
   * @param healthMetricsInfo the health metrics info instance used for glue for counters.
   * @param certExists does the certificate exists.
   * @param certValid is the certificate valid.
   * @param certEnd when does the certificate end. Note: the certificate is valid for "now"..certEnd
   * @param certAboutToExpire is the certificate about to expired.
   * @param certInvalidReason if the certificate is invalid, what was the reason.
   * @param warnWhenAbsent should we warn when cert does not exists.
   * @param certFriendlyName a friendly name for displaying logs
   */
  private void updateCertHealthCounters(
          final HealthMetricsInfo healthMetricsInfo, 
          final int certExists,
          final int certValid, 
          final String certEnd,
          final int certAboutToExpire, 
          final String certInvalidReason,
          final boolean warnWhenAbsent,
          final String certFriendlyName
  ) {
    // The flags are ints where 1 means true; any value other than 1 counts as missing, and then
    // validity and expiry are not checked.
    if (certExists != 1) {
      if (warnWhenAbsent) {
        LOGGER.debug("Incrementing the warning count : Reason : No valid {} exist", certFriendlyName);
        healthMetricsInfo.setWarningCount(1 + healthMetricsInfo.getWarningCount());
      }
      return;
    }

    // certEnd must parse to a calendar; the null default means a value that cannot be parsed ends
    // in a NullPointerException on the next line.
    Calendar certEndCal = Util.stringToCalendar(certEnd, null);
    final boolean isExpired = certEndCal.getTimeInMillis() < System.currentTimeMillis();
    final boolean isNotTrusted = StringUtils.isNotBlank(certInvalidReason) && certInvalidReason.contains("NOT_TRUSTED");
    // Error checks come first, so an expired certificate that is also flagged as about to expire
    // adds only one error, never a warning as well.
    if (certValid == 0 || isExpired || isNotTrusted) {
      LOGGER.debug("Incrementing the error count : Reason : {} is invalid, reason {}", certFriendlyName, certInvalidReason);
      healthMetricsInfo.setErrorCount(1 + healthMetricsInfo.getErrorCount());
    } else if (certAboutToExpire == 1) {
      LOGGER.debug("Incrementing the warning count : Reason : {} is about to expire", certFriendlyName);
      healthMetricsInfo.setWarningCount(1 + healthMetricsInfo.getWarningCount());
    }
  }

}
