/*
 * Maps each supported event database vendor to its JDBC driver class and to a builder for its
 * connection URL. The builders read the SSL, strict-encryption and IP-preference settings from
 * AbstractJDBCConnectionFactory and NetworkAddressUtil at call time, so those settings must be in
 * place before a URL is requested. With SSL on, the SQL Server and PostgreSQL builders also
 * register certificate context for the host and port, and SQL Server may replace the JVM-wide
 * default HTTPS socket factory, so getConnectionURL has effects beyond returning a string.
 */
package com.solbevo.vdi.rest.common.eventdb.config;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;
import com.solbevo.vdi.commonutils.JCA;
import com.solbevo.vdi.commonutils.NetworkAddressUtil;
import com.solbevo.vdi.dbwrapper.connector.AbstractJDBCConnectionFactory;
import com.solbevo.vdi.dbwrapper.servers.DatabaseCertificateContext;
import com.solbevo.vdi.dbwrapper.servers.postgresql.PostgresqlJDBCConnectionFactory;
import com.solbevo.vdi.dbwrapper.servers.sqlserver.SQLServerJDBCConnectionFactory;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.InvalidEventDbTypeException;

import javax.net.ssl.HttpsURLConnection;

import oracle.jdbc.OracleDriver;

import org.postgresql.Driver;

public enum DatabaseType {

	ORACLE(OracleDriver.class) {
		@Override
		public String getConnectionURL(String url, int port, String dbName) {
			// With SSL the URL is a TNS descriptor that names the tcps protocol and passes the
			// database name as the SID; otherwise the short thin form ends with ':' and the name.
			if (AbstractJDBCConnectionFactory.isSslEnabled()) {
				return new StringBuilder().append("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=tcps)(HOST=")
						.append(url).append(")(PORT=").append(port).append("))(CONNECT_DATA=(SID=").append(dbName)
						.append(")))").toString();
			}

			return new StringBuilder().append("jdbc:oracle:thin:@")
					.append(NetworkAddressUtil.buildSocketAddressString(url, port)).append(':').append(dbName)
					.toString();
		}
	},
	SQLSERVER(SQLServerDriver.class) {
		@Override
		public String getConnectionURL(String url, int port, String dbName) {
			StringBuilder sb = new StringBuilder().append("jdbc:sqlserver://").append(";server=").append(url)
					.append(";port=").append(port).append(";databaseName=").append(dbName);
			if (!AbstractJDBCConnectionFactory.isSslEnabled()) {
				sb.append(";encrypt=false");
			} else {
				// The identity check replaces the process-wide default only when it differs, and
				// the new default also applies to every other HttpsURLConnection in the JVM.
				if (HttpsURLConnection.getDefaultSSLSocketFactory() != SQLServerJDBCConnectionFactory.SQL_SERVER_SSL_FACTORY) {
					HttpsURLConnection.setDefaultSSLSocketFactory(SQLServerJDBCConnectionFactory.SQL_SERVER_SSL_FACTORY);
				}
				if (!AbstractJDBCConnectionFactory.isDbForceStrictEncrypt()) {
					sb.append(";").append(
							"authentication=SqlPassword;trustServerCertificate=false;trustManagerClass=com.solbevo.vdi.dbwrapper.servers.sqlserver.SQLServerTrustManager;encrypt=true"); //$NON-NLS-1$
					if (JCA.isFips()) {
						sb.append(";fips=true"); //$NON-NLS-1$
					}
					DatabaseCertificateContext.setupContext(url, port, SQLServerJDBCConnectionFactory.SQL_SERVER_SSL_FACTORY);
				} else {
					// In strict mode the server certificate path is required; when it is null,
					// only a debug message is logged and no encryption options are added to the
					// URL.
					String dbServerCertificatePath = AbstractJDBCConnectionFactory.getDbServerCertificatePath();
					if(null != dbServerCertificatePath) {
						sb.append(";").append("trustServerCertificate=false;encrypt=strict")
				           .append(";serverCertificate=").append(dbServerCertificatePath);
					} else {
						LOGGER.debug("If the pae-enableDbForceStrictEncrypt is set to true, the pae-enableDbServerCertificatePath should be configured with the valid path to the database server certificate");	
					}
				}
			}
			if (NetworkAddressUtil.isIPv6Only() || NetworkAddressUtil.isIPv6Preferred()) {
				sb.append(";ipaddresspreference=IPV6First");
			} else {
				sb.append(";ipaddresspreference=IPV4First");
			}	
			return sb.toString();
		}
	},
	POSTGRESQL(Driver.class) {
		@Override
		public String getConnectionURL(String url, int port, String dbName) {
			StringBuilder sb = new StringBuilder();
			sb.append("jdbc:postgresql").append("://") //$NON-NLS-1$ //$NON-NLS-2$
			.append(NetworkAddressUtil.buildSocketAddressString(url, port)) //$NON-NLS-1$
			.append('/').append(dbName);
			// With verify-ca, the driver checks the server certificate chain through the named SSL
			// factory class but does not check the host name.
			if (AbstractJDBCConnectionFactory.isSslEnabled()) {
				sb.append('?').append("sslmode=verify-ca&sslfactory=com.solbevo.vdi.dbwrapper.servers.postgresql.PostgresqlSSLFactory");
				DatabaseCertificateContext.setupContext(url, port, PostgresqlJDBCConnectionFactory.POSTGRESQL_SSL_FACTORY);
			}
			return sb.toString();
		}
		
	};

	private static final Logger LOGGER = Logger.getLogger(DatabaseType.class);

	private Class<? extends java.sql.Driver> driverClass;

	DatabaseType(Class<? extends java.sql.Driver> driverClass) {
		this.driverClass = driverClass;
	}

	public Class<? extends java.sql.Driver> getDriverClass() {
		return driverClass;
	}

	public abstract String getConnectionURL(String dbServer, int port, String dbName);

	/**
	 * Matches the exact, case-sensitive constant name, so "POSTGRESQL" works, but "postgresql"
	 * raises InvalidEventDbTypeException wrapping the original IllegalArgumentException.
	 */
	public static DatabaseType convertFromLdapAttributeToDatabaseType(String type) throws InvalidEventDbTypeException {
		try {
			return valueOf(type);
		} catch (IllegalArgumentException e) {
			throw new InvalidEventDbTypeException("Invalid DB server type :" + type, e);
		}
	}
}
