// Stand-in for the host's database wrapper: how the event database is signed in to
// (a SQL login, or a Windows service account / gMSA through the host's database service).
package com.solbevo.vdi.dbwrapper;

import java.util.Locale;

public enum DatabaseAuthMode {
   SQL_USER_AUTH,
   DOMAIN_USER_AUTH,
   MANAGED_SA_AUTH;

   /** Case-insensitive name match; null means the default SQL login, unknown text throws IllegalArgumentException. */
   public static DatabaseAuthMode parse(String value) {
      if (value == null || value.isBlank()) {
         return SQL_USER_AUTH;
      }
      return valueOf(value.trim().toUpperCase(Locale.ROOT));
   }

   public static boolean isWindowsAuth(DatabaseAuthMode mode) {
      return mode == DOMAIN_USER_AUTH || mode == MANAGED_SA_AUTH;
   }
}
