// Stand-in for the host's certificate SSO (True SSO) definitions: the tracker keys under which
// the host publishes the state of enrollment servers, domains, CAs and templates.
package com.solbevo.vdi.certssoutil;

import java.util.Locale;

public final class CertSsoDefs {

   private CertSsoDefs() {
   }

   public static String createGlobalEnrollmentServerListTrackerKey() {
      return "CertSso-EnrollmentServerList";
   }

   public static String createEnrollmentServerTopologyTrackerKey(String esDnsName) {
      return "CertSso-Topology-" + lower(esDnsName);
   }

   public static String createEnrollmentServerTrackerKey(String esDnsName) {
      return "es:" + lower(esDnsName);
   }

   public static String createDomainTrackerKey(String domainDnsName) {
      return "domain:" + lower(domainDnsName);
   }

   public static String createCaServerTrackerKey(String forestDnsName, String caName) {
      return "ca:" + lower(forestDnsName) + ":" + caName;
   }

   public static String createTemplateTrackerKey(String forestDnsName, String templateName) {
      return "template:" + lower(forestDnsName) + ":" + templateName;
   }

   private static String lower(String s) {
      return s == null ? null : s.toLowerCase(Locale.ROOT);
   }
}
