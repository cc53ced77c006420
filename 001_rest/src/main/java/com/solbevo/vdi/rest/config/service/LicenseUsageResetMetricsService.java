/*
 * Resets two license usage counters held by the DesktopTracker singleton, after first checking
 * that the caller holds the global configuration management privilege. Each reset reads the
 * current counter, performs the reset, and then logs the value it read, so the log records the
 * figure as it stood before the reset.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LicenseUsageResetMetricsService {
   private static final Logger LOGGER = Logger.getLogger(LicenseUsageResetMetricsService.class);

   PermissionHelper permissionHelper;

   @Autowired
   public LicenseUsageResetMetricsService(PermissionHelper permissionHelper) {
      this.permissionHelper = permissionHelper;
   }

   public void resetNamedUserMetrics() {
      enforceGlobalConfigManagementPrivilege();

      // Because of the null check below, when no tracker instance is returned nothing is reset or
      // logged and the method just returns.
      DesktopTracker desktopTracker = DesktopTracker.getInstance();
      int nuCount = 0;

      if (desktopTracker != null) {
         nuCount = desktopTracker.getSessionCounters().getNumNUCount();

         desktopTracker.resetNUList();

         LOGGER.info("The highest historical number of named users ({}) will be reset to zero.", nuCount);
      }
   }

   public void resetHighestUsageMetrics() {
      enforceGlobalConfigManagementPrivilege();

      DesktopTracker desktopTracker = DesktopTracker.getInstance();
      int ccuHigh = 0;

      if (desktopTracker != null) {
         // This value is read before resetSessionCounters runs, so the logged number is the high
         // value as it stood before the reset.
         ccuHigh = desktopTracker.getSessionCounters().getNumCCUCountHigh();

         desktopTracker.resetSessionCounters();

         LOGGER.info("The highest historical number of concurrent connections ({}) is reset to the current number", ccuHigh);
      }
   }

   /**
    * Both public methods call this first, so any failure it raises stops them before the tracker
    * is read or changed.
    */
   private void enforceGlobalConfigManagementPrivilege() {
      permissionHelper.enforcePrivileges("config.license-usage-metrics.reset.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }
}
