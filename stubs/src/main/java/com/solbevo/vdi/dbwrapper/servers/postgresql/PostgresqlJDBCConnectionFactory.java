// Stand-in for the host's database wrapper: the PostgreSQL connection factory's TLS factory.
package com.solbevo.vdi.dbwrapper.servers.postgresql;

import com.solbevo.vdi.dbwrapper.servers.DatabaseSSLFactory;

public class PostgresqlJDBCConnectionFactory {
   public static final DatabaseSSLFactory POSTGRESQL_SSL_FACTORY = new DatabaseSSLFactory();
}
