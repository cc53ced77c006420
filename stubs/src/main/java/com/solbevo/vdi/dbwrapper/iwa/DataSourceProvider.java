// Stand-in for the host's database wrapper: keeps the event database settings last handed to
// it and opens JDBC connections to that database through the served drivers.
package com.solbevo.vdi.dbwrapper.iwa;

import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dbwrapper.DatabaseConfig;
import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class DataSourceProvider {

   private static volatile DatabaseConfig lastConfig;

   private DataSourceProvider() {
   }

   /** The settings last configured, or null when no event database is configured. */
   public static DatabaseConfig peekLastConfig() {
      return lastConfig;
   }

   public static void configure(DatabaseConfig config) {
      lastConfig = config;
   }

   public static void clear() {
      lastConfig = null;
   }

   public static Connection getConnection() throws DBConnectionException {
      DatabaseConfig config = lastConfig;
      if (config == null) {
         throw new DBConnectionException("No database is configured");
      }
      return getConnection(config);
   }

   public static Connection getConnection(DatabaseConfig config) throws DBConnectionException {
      try {
         return DriverManager.getConnection(config.getJdbcUrl(), config.getUsername(),
               config.getPassword() == null ? null : SecurityManagerUtil.decryptAsText(config.getPassword()));
      } catch (SQLException | IllegalArgumentException e) {
         throw new DBConnectionException("Cannot connect to " + config.getHost() + ":" + config.getPort(), e);
      }
   }
}
