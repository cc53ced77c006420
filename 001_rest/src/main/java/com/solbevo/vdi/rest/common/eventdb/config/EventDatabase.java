/*
 * Holds the event database connection settings as immutable values. The constructor takes boxed
 * numbers and the auth mode as text, and converts each once. Equality then compares every field,
 * the password by its characters.
 */
package com.solbevo.vdi.rest.common.eventdb.config;

import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;

import java.util.Arrays;
import java.util.Objects;

/**
 * The event database settings as stored in LDAP; two settings are equal when every field is.
 */
public class EventDatabase {

   private final String url;
   private final String dbName;
   private final int port;
   private final String userName;
   private final char[] password;
   private final int queryTimeOut;
   private final String prefix;
   private final String databaseServerType;
   private final DatabaseAuthMode databaseAuthMode;

   /**
    * The port and query timeout arrive as Integer and are unboxed into int fields, so passing null
    * for either throws NullPointerException here.
    */
   public EventDatabase(String url, String dbName, Integer port, String userName, char[] password,
         Integer queryTimeOut, String prefix, String databaseServerType, String databaseAuthMode) {
      this.url = url;
      this.dbName = dbName;
      this.port = port;
      this.userName = userName;
      this.password = password;
      this.queryTimeOut = queryTimeOut;
      this.prefix = prefix;
      this.databaseServerType = databaseServerType;
      // The auth mode text is parsed once at construction, so equals can compare the result by
      // enum identity.
      this.databaseAuthMode = DatabaseAuthMode.parse(databaseAuthMode);
   }

   public String getUrl() {
      return url;
   }

   public String getDbName() {
      return dbName;
   }

   public int getPort() {
      return port;
   }

   public String getUserName() {
      return userName;
   }

   public char[] getPassword() {
      return password;
   }

   public int getQueryTimeOut() {
      return queryTimeOut;
   }

   public String getPrefix() {
      return prefix;
   }

   public String getDatabaseServerType() {
      return databaseServerType;
   }

   public DatabaseAuthMode getDatabaseAuthMode() {
      return databaseAuthMode;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof EventDatabase)) {
         return false;
      }
      EventDatabase other = (EventDatabase) o;
      // Arrays.equals compares the password by content; the array's own equals would only match
      // the same array object.
      return port == other.port && queryTimeOut == other.queryTimeOut && Objects.equals(url, other.url)
            && Objects.equals(dbName, other.dbName) && Objects.equals(userName, other.userName)
            && Arrays.equals(password, other.password) && Objects.equals(prefix, other.prefix)
            && Objects.equals(databaseServerType, other.databaseServerType)
            && databaseAuthMode == other.databaseAuthMode;
   }

   @Override
   public int hashCode() {
      // The hash uses only a subset of the fields that equals compares, leaving out password,
      // timeout and auth mode. Objects that are equal therefore still hash alike.
      return Objects.hash(url, dbName, port, userName, prefix, databaseServerType);
   }
}
