/*
 * Holds dotted string keys for monitor errors as public constants, with no behaviour of its own.
 * Most keys follow the shape monitor, then a hyphenated subject, then an operation such as find or
 * read, then a kind such as permission or unexpected, then error. The final class and the throwing
 * private constructor together leave the constants as its only usable members.
 */
package com.solbevo.vdi.rest.monitor.utils;

/**
 * Class for storing the error keys.
 */
public final class MonitorErrorKeys {

  /**
   * The key names an empty list of ids, not a lookup failure. The global desktop entitlement key
   * follows the same ids.empty shape.
   */
  public static final String DESKTOP_POOL_ID_EMPTY_ERROR =
          "monitor.desktop-pool.ids.empty.error";
  /**
   * The list and get variants differ only in the operation segment, so each can be told apart by
   * its key.
   */
  public static final String VIEW_COMPOSER_LIST_UNSUPPORTED_ERROR =
          "monitor.view-composer.list.unsupported.error";
  public static final String VIEW_COMPOSER_GET_UNSUPPORTED_ERROR =
          "monitor.view-composer.get.unsupported.error";
  public static final String CREATE_INSTANCE_UNEXPECTED_ERROR =
          "monitor.create.instance.unexpected.error";
  public static final String CONNECTION_SERVER_FIND_ERROR =
          "monitor.connection-server.find.error";
  public static final String DESKTOP_POOL_METRICS_READ_PERMISSION_ERROR =
          "monitor.desktop-pool.metrics.read.permission.error";
  public static final String FARM_READ_UNEXPECTED_ERROR =
          "monitor.farm.read.unexpected.error";
  public static final String FARM_FIND_ERROR =
          "monitor.farm.find.error";
  public static final String DESKTOP_FIND_ERROR =
          "monitor.desktop.find.error";
  public static final String DESKTOP_READ_PERMISSION_ERROR =
          "monitor.desktop.read.permission.error";
  public static final String DESKTOP_READ_UNEXPECTED_ERROR =
          "monitor.desktop.read.unexpected.error";
  public static final String DESKTOP_READ_TYPE_RDS_ERROR =
          "monitor.desktop.read.type.rds.error";
  /**
   * This key has no operation segment between the subject and the kind, unlike its neighbours.
   */
  public static final String SERVER_UNEXPECTED_ERROR =
          "monitor.server.unexpected.error";
  public static final String GATEWAY_FIND_ERROR =
          "monitor.gateway.find.error";
  public static final String REMOTE_POD_FIND_ERROR =
          "monitor.remote-pod.find.error";
  public static final String POD_READ_PERMISSION_ERROR =
          "monitor.pod.read.permission.error";
  public static final String RDS_SERVER_READ_UNEXPECTED_ERROR =
          "monitor.rds-server.read.unexpected.error";
  public static final String MACHINE_READ_UNEXPECTED_ERROR =
          "monitor.machine.read.unexpected.error";
  public static final String RDS_SERVER_FIND_ERROR =
          "monitor.rds-server.find.error";
  public static final String SAML_AUTHENTICATOR_FIND_ERROR =
          "monitor.saml-authenticator.find.error";
  public static final String TRUE_SSO_CONNECTOR_FIND_ERROR =
          "monitor.true-sso.connector.find.error";
  public static final String ENROLLMENT_SERVER_FIND_ERROR =
          "monitor.enrollment-server.find.error";
  public static final String VIRTUAL_CENTER_FIND_ERROR =
          "monitor.virtual-center.find.error";
  public static final String HEALTH_METRICS_READ_UNEXPECTED_ERROR =
          "monitor.health-metrics.read.unexpected.error";
  public static final String SYSTEM_METRICS_READ_UNEXPECTED_ERROR =
          "monitor.system-metrics.read.unexpected.error";
  public static final String GLOBAL_DESKTOP_ENTITLEMENT_ID_EMPTY_ERROR =
          "monitor.global-desktop-entitlements.ids.empty.error";
  public static final String GLOBAL_DESKTOP_ENTITLEMENT_METRICS_READ_PERMISSION_ERROR =
          "monitor.global-desktop-entitlements-metrics.read.permission.error";
  public static final String LICENSE_USAGE_METRICS_READ_PERMISSION_ERROR =
          "monitor.license-usage-metrics.read.permission.error";
  public static final String VIRTUAL_CENTER_READ_PERMISSION_ERROR =
          "monitor.virtual-center.read.permission.error";
  public static final String MESSAGE_CLIENT_FIND_ERROR =
          "monitor.message-client.find.error";
  public static final String DATASTORE_READ_PERMISSION_ERROR =
          "monitor.datastore.read.permission.error";
  public static final String DATASTORE_USAGE_METRICS_READ_UNEXPECTED_ERROR =
          "monitor.datastore-usage-metrics.read.unexpected.error";
  public static final String POD_GLOBAL_SESSION_METRICS_READ_PERMISSION_ERROR =
          "monitor.pod-global-session-metrics.read.permission.error";
  public static final String CONNECTION_SERVER_SCHEMA_MASTER_READ_PERMISSION_ERROR =
          "monitor.connection-server-schema-master.read.permission.error";
  /**
   * Both daily peak keys share the monitor.license.daily-peak-ccu prefix: one covers a start date
   * later than the end date, the other a range that is too long.
   */
  public static final String LICENSE_DAILY_PEAK_START_DATE_AFTER_END_DATE_ERROR =
          "monitor.license.daily-peak-ccu.start-date-after-end-date.error";
  public static final String LICENSE_DAILY_PEAK_DATE_RANGE_EXCEEDED_ERROR =
          "monitor.license.daily-peak-ccu.date-range-exceeded.error";

  /**
   * Throwing here, not just hiding the constructor, also makes a reflective instantiation fail
   * with IllegalStateException.
   */
  private MonitorErrorKeys() {
    throw new IllegalStateException("MonitorErrorKeys is a Constants class.");
  }
}
