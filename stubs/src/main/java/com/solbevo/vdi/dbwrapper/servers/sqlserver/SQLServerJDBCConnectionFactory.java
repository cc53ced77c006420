// Stand-in for the host's database wrapper: the SQL Server connection factory's TLS factory.
package com.solbevo.vdi.dbwrapper.servers.sqlserver;

import com.solbevo.vdi.dbwrapper.servers.DatabaseSSLFactory;

public class SQLServerJDBCConnectionFactory {
   public static final DatabaseSSLFactory SQL_SERVER_SSL_FACTORY = new DatabaseSSLFactory();
}
