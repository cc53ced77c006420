// Stand-in for the host's database wrapper: the settings of one database (the event database)
// and the JDBC URL that reaches it with the served drivers.
package com.solbevo.vdi.dbwrapper;

import java.util.Locale;

public class DatabaseConfig {
   private final String serverType;
   private final String host;
   private final int port;
   private final String databaseName;
   private final String username;
   private final String password;
   private final String tablePrefix;
   private final DatabaseAuthMode databaseAuthMode;

   /**
    * @param serverType POSTGRESQL, SQLSERVER or ORACLE (any case)
    * @param password   the password as a cipher string of SecurityManagerUtil
    */
   public DatabaseConfig(String serverType, String host, int port, String databaseName, String username,
         String password, String tablePrefix, DatabaseAuthMode databaseAuthMode) {
      this.serverType = serverType == null ? "" : serverType.toUpperCase(Locale.ROOT);
      this.host = host;
      this.port = port;
      this.databaseName = databaseName;
      this.username = username;
      this.password = password;
      this.tablePrefix = tablePrefix == null ? "" : tablePrefix;
      this.databaseAuthMode = databaseAuthMode == null ? DatabaseAuthMode.SQL_USER_AUTH : databaseAuthMode;
   }

   public String getServerType() {
      return serverType;
   }

   public String getHost() {
      return host;
   }

   public int getPort() {
      return port;
   }

   public String getUsername() {
      return username;
   }

   public String getPassword() {
      return password;
   }

   public String getTablePrefix() {
      return tablePrefix;
   }

   public DatabaseAuthMode getDatabaseAuthMode() {
      return databaseAuthMode;
   }

   public boolean isPostgres() {
      return "POSTGRESQL".equals(serverType);
   }

   /** Full table name as the event SQL writes it (PostgreSQL names are quoted to keep their case). */
   public String tableName(String table) {
      return isPostgres() ? "\"" + tablePrefix + table + "\"" : tablePrefix + table;
   }

   public String getJdbcUrl() {
      switch (serverType) {
         case "POSTGRESQL":
            return "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
         case "SQLSERVER":
            return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + databaseName + ";encrypt=false";
         case "ORACLE":
            return "jdbc:oracle:thin:@" + host + ":" + port + ":" + databaseName;
         default:
            throw new IllegalArgumentException("Unknown database server type: " + serverType);
      }
   }
}
