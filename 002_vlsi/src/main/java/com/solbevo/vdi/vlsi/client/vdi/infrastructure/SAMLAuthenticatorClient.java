/*
 * Provides editing wrappers for SAML authenticator structures and static helpers that read an
 * authenticator and push changes back. Each wrapper mutates its underlying structure and records
 * every set value in an updates map under a dotted key path. Nested wrappers share their parent's
 * map and extend its prefix, so that, for example, "general.certificateSSOData.triggerMode"
 * reaches the top-level map. The static update methods send that map through
 * ClientUtils.getUpdates only when it is non-empty. A single property can also be sent directly as
 * one MapEntry named by a CName.
 */
package com.solbevo.vdi.vlsi.client.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SAMLAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SAMLAuthenticator;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.client.Connection;
import com.solbevo.vdi.vlsi.client.utils.ClientUtils;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAMLAuthenticatorClient {
	/**
	 * Wrapper for the certificate-SSO part of general data, recording triggerMode and passwordMode
	 * changes.
	 */
	public static class CertificateSSODataClient {

		private SAMLAuthenticator.CertificateSSOData vlsi;
		private String prefix;
		private Map<String, Object> updates;
		/**
		 * Holds the same value that create() writes into triggerMode, so a new structure reports
		 * this value before any setter is called.
		 */
		public static final String DEFAULT_TRIGGER_MODE = "DISABLED";

		public CertificateSSODataClient() {
			this(create(), null, null);
		}

		public CertificateSSODataClient(SAMLAuthenticator.CertificateSSOData vlsi) {
			this(vlsi, null, null);
		}

		public CertificateSSODataClient(SAMLAuthenticator.CertificateSSOData vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		/**
		 * Sets triggerMode on the new structure directly, not through a setter, so this default is
		 * never recorded in an updates map.
		 */
		public static SAMLAuthenticator.CertificateSSOData create() {
			SAMLAuthenticator.CertificateSSOData ret = new SAMLAuthenticator.CertificateSSOData();
			ret.triggerMode = "DISABLED";
			return ret;
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public SAMLAuthenticator.CertificateSSOData getVlsi() {
			return this.vlsi;
		}
		public String getTriggerMode() {
			return vlsi.triggerMode;
		}
		public void setTriggerMode(String triggerMode) {
			vlsi.triggerMode = triggerMode;
			updates.put(prefix + "triggerMode", vlsi.triggerMode);
		}
		public String getPasswordMode() {
			return vlsi.passwordMode;
		}
		public void setPasswordMode(String passwordMode) {
			vlsi.passwordMode = passwordMode;
			updates.put(prefix + "passwordMode", vlsi.passwordMode);
		}

	}
	public static class GeneralDataClient {

		private SAMLAuthenticator.GeneralData vlsi;
		private String prefix;
		private Map<String, Object> updates;
		public static final boolean DEFAULT_ENFORCE_ENCRYPTED_ASSERTION = false;
		public static final boolean DEFAULT_WORKSPACE_ONE_ENABLED = false;
		public static final boolean DEFAULT_FORCE_SAML_AUTH = false;
		/**
		 * Cached child wrapper, built lazily by getCertificateSSOData or supplied through
		 * setCertificateSSODataClient.
		 */
		private CertificateSSODataClient wrappedCertificateSSOData = null;

		public GeneralDataClient() {
			this(create(), null, null);
		}

		public GeneralDataClient(SAMLAuthenticator.GeneralData vlsi) {
			this(vlsi, null, null);
		}

		public GeneralDataClient(SAMLAuthenticator.GeneralData vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		/**
		 * Pre-fills certificateSSOData with a defaulted structure, so getCertificateSSOData() on a
		 * freshly created object returns a wrapper instead of null.
		 */
		public static SAMLAuthenticator.GeneralData create() {
			SAMLAuthenticator.GeneralData ret = new SAMLAuthenticator.GeneralData();
			ret.certificateSSOData = CertificateSSODataClient.create();
			return ret;
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public SAMLAuthenticator.GeneralData getVlsi() {
			return this.vlsi;
		}
		public String getLabel() {
			return vlsi.label;
		}
		public void setLabel(String label) {
			vlsi.label = label;
			updates.put(prefix + "label", vlsi.label);
		}
		public String getDescription() {
			return vlsi.description;
		}
		public void setDescription(String description) {
			vlsi.description = description;
			updates.put(prefix + "description", vlsi.description);
		}
		/**
		 * Returns null when no structure is present. Otherwise it builds the wrapper once and
		 * reuses it on later calls, so repeated edits go through one object that shares this map.
		 */
		public CertificateSSODataClient getCertificateSSOData() {
			if (vlsi.certificateSSOData == null) {
				return null;
			}
			if (wrappedCertificateSSOData == null) {
				// The child uses this map and a prefix extended with "certificateSSOData.". With
				// an empty parent prefix, setPasswordMode on the child records the key
				// "certificateSSOData.passwordMode".
				wrappedCertificateSSOData = new CertificateSSODataClient(vlsi.certificateSSOData, prefix + "certificateSSOData.", updates);
			}
			return wrappedCertificateSSOData;
		}
		public void setCertificateSSOData(SAMLAuthenticator.CertificateSSOData certificateSSOData) {
			vlsi.certificateSSOData = certificateSSOData;
			updates.put(prefix + "certificateSSOData", vlsi.certificateSSOData);
		}
		/**
		 * Adopts an existing wrapper: records its whole structure under "certificateSSOData" and
		 * caches that wrapper for later getter calls.
		 */
		public void setCertificateSSODataClient(CertificateSSODataClient certificateSSOData) {
			vlsi.certificateSSOData = certificateSSOData.getVlsi();
			updates.put(prefix + "certificateSSOData", vlsi.certificateSSOData);
			wrappedCertificateSSOData = certificateSSOData;
			// Redirects the adopted wrapper's later changes into this map. Only the map is
			// replaced, so its keys still use the prefix it was built with.
			wrappedCertificateSSOData.setUpdates(updates);
		}
		public Boolean getEnforceEncryptedAssertion() {
			return vlsi.enforceEncryptedAssertion;
		}
		public void setEnforceEncryptedAssertion(Boolean enforceEncryptedAssertion) {
			vlsi.enforceEncryptedAssertion = enforceEncryptedAssertion;
			updates.put(prefix + "enforceEncryptedAssertion", vlsi.enforceEncryptedAssertion);
		}
		public Boolean getWorkspaceOneEnabled() {
			return vlsi.workspaceOneEnabled;
		}
		public void setWorkspaceOneEnabled(Boolean workspaceOneEnabled) {
			vlsi.workspaceOneEnabled = workspaceOneEnabled;
			updates.put(prefix + "workspaceOneEnabled", vlsi.workspaceOneEnabled);
		}
		public Boolean getForceSamlAuth() {
			return vlsi.forceSamlAuth;
		}
		public void setForceSamlAuth(Boolean forceSamlAuth) {
			vlsi.forceSamlAuth = forceSamlAuth;
			updates.put(prefix + "forceSamlAuth", vlsi.forceSamlAuth);
		}

	}
	/**
	 * Top-level wrapper for an authenticator as read from the server. It is the object the static
	 * update helpers consume, using its id and accumulated updates.
	 */
	public static class SAMLAuthenticatorInfoClient {

		private SAMLAuthenticator.SAMLAuthenticatorInfo vlsi;
		private String prefix;
		private Map<String, Object> updates;
		/**
		 * Lazily created child wrappers for general and server data, which share this map under
		 * the "general." and "server." prefixes.
		 */
		private GeneralDataClient wrappedGeneral = null;
		private ServerDataClient wrappedServer = null;

		public SAMLAuthenticatorInfoClient() {
			this(create(), null, null);
		}

		public SAMLAuthenticatorInfoClient(SAMLAuthenticator.SAMLAuthenticatorInfo vlsi) {
			this(vlsi, null, null);
		}

		public SAMLAuthenticatorInfoClient(SAMLAuthenticator.SAMLAuthenticatorInfo vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		/**
		 * Fills general and server with defaulted structures, so that getGeneral() and getServer()
		 * return wrappers on a new object.
		 */
		public static SAMLAuthenticator.SAMLAuthenticatorInfo create() {
			SAMLAuthenticator.SAMLAuthenticatorInfo ret = new SAMLAuthenticator.SAMLAuthenticatorInfo();
			ret.general = GeneralDataClient.create();
			ret.server = ServerDataClient.create();
			return ret;
		}
		/**
		 * Assigns the id straight into the structure without recording it, so it names the target
		 * of update() rather than becoming a changed field.
		 */
		public SAMLAuthenticatorInfoClient(SAMLAuthenticatorId id) {
			this();
			vlsi.id = id;
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public SAMLAuthenticator.SAMLAuthenticatorInfo getVlsi() {
			return this.vlsi;
		}
		/**
		 * Delegates to the static helper, which sends nothing when no setter has been called since
		 * this object's map was created or replaced.
		 */
		public void update(SAMLAuthenticator client) {
			SAMLAuthenticatorClient.update(client, this);
		}
		public void update(Connection client) {
			SAMLAuthenticatorClient.update(client, this);
		}
		public SAMLAuthenticatorId getId() {
			return vlsi.id;
		}
		public void setId(SAMLAuthenticatorId id) {
			vlsi.id = id;
			updates.put(prefix + "id", vlsi.id);
		}
		public GeneralDataClient getGeneral() {
			if (vlsi.general == null) {
				return null;
			}
			if (wrappedGeneral == null) {
				wrappedGeneral = new GeneralDataClient(vlsi.general, prefix + "general.", updates);
			}
			return wrappedGeneral;
		}
		public void setGeneral(SAMLAuthenticator.GeneralData general) {
			vlsi.general = general;
			updates.put(prefix + "general", vlsi.general);
		}
		public void setGeneralClient(GeneralDataClient general) {
			vlsi.general = general.getVlsi();
			updates.put(prefix + "general", vlsi.general);
			wrappedGeneral = general;
			wrappedGeneral.setUpdates(updates);
		}
		public ServerDataClient getServer() {
			if (vlsi.server == null) {
				return null;
			}
			if (wrappedServer == null) {
				wrappedServer = new ServerDataClient(vlsi.server, prefix + "server.", updates);
			}
			return wrappedServer;
		}
		public void setServer(SAMLAuthenticator.ServerData server) {
			vlsi.server = server;
			updates.put(prefix + "server", vlsi.server);
		}
		public void setServerClient(ServerDataClient server) {
			vlsi.server = server.getVlsi();
			updates.put(prefix + "server", vlsi.server);
			wrappedServer = server;
			wrappedServer.setUpdates(updates);
		}
		public Certificate.CertificateThumbprint getCertificateOverride() {
			return vlsi.certificateOverride;
		}
		public void setCertificateOverride(Certificate.CertificateThumbprint certificateOverride) {
			vlsi.certificateOverride = certificateOverride;
			updates.put(prefix + "certificateOverride", vlsi.certificateOverride);
		}
		/**
		 * Read-only here: no setter exists, so refId never appears in the updates map.
		 */
		public String getRefId() {
			return vlsi.refId;
		}

	}
	/**
	 * Wrapper for a specification that mirrors the info wrapper's general, server and
	 * certificateOverride handling and adds a connection-server list. It has no id and no update
	 * helpers.
	 */
	public static class SAMLAuthenticatorSpecClient {

		private SAMLAuthenticator.SAMLAuthenticatorSpec vlsi;
		private String prefix;
		private Map<String, Object> updates;
		private GeneralDataClient wrappedGeneral = null;
		private ServerDataClient wrappedServer = null;

		public SAMLAuthenticatorSpecClient() {
			this(create(), null, null);
		}

		public SAMLAuthenticatorSpecClient(SAMLAuthenticator.SAMLAuthenticatorSpec vlsi) {
			this(vlsi, null, null);
		}

		public SAMLAuthenticatorSpecClient(SAMLAuthenticator.SAMLAuthenticatorSpec vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public static SAMLAuthenticator.SAMLAuthenticatorSpec create() {
			SAMLAuthenticator.SAMLAuthenticatorSpec ret = new SAMLAuthenticator.SAMLAuthenticatorSpec();
			ret.general = GeneralDataClient.create();
			ret.server = ServerDataClient.create();
			return ret;
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public SAMLAuthenticator.SAMLAuthenticatorSpec getVlsi() {
			return this.vlsi;
		}
		public GeneralDataClient getGeneral() {
			if (vlsi.general == null) {
				return null;
			}
			if (wrappedGeneral == null) {
				wrappedGeneral = new GeneralDataClient(vlsi.general, prefix + "general.", updates);
			}
			return wrappedGeneral;
		}
		public void setGeneral(SAMLAuthenticator.GeneralData general) {
			vlsi.general = general;
			updates.put(prefix + "general", vlsi.general);
		}
		public void setGeneralClient(GeneralDataClient general) {
			vlsi.general = general.getVlsi();
			updates.put(prefix + "general", vlsi.general);
			wrappedGeneral = general;
			wrappedGeneral.setUpdates(updates);
		}
		public ServerDataClient getServer() {
			if (vlsi.server == null) {
				return null;
			}
			if (wrappedServer == null) {
				wrappedServer = new ServerDataClient(vlsi.server, prefix + "server.", updates);
			}
			return wrappedServer;
		}
		public void setServer(SAMLAuthenticator.ServerData server) {
			vlsi.server = server;
			updates.put(prefix + "server", vlsi.server);
		}
		public void setServerClient(ServerDataClient server) {
			vlsi.server = server.getVlsi();
			updates.put(prefix + "server", vlsi.server);
			wrappedServer = server;
			wrappedServer.setUpdates(updates);
		}
		public Certificate.CertificateThumbprint getCertificateOverride() {
			return vlsi.certificateOverride;
		}
		public void setCertificateOverride(Certificate.CertificateThumbprint certificateOverride) {
			vlsi.certificateOverride = certificateOverride;
			updates.put(prefix + "certificateOverride", vlsi.certificateOverride);
		}
		/**
		 * Returns an unmodifiable copy of the array, or an empty list when the stored array is
		 * null.
		 */
		public List<ConnectionServerId> getConnectionServers() {
			if (vlsi.connectionServers == null) {
				return Collections.emptyList();
			}
			List<ConnectionServerId> ret = new ArrayList<>();
			for (var e: vlsi.connectionServers) {
				ret.add(e);
			}
			return Collections.unmodifiableList(ret);
		}
		/**
		 * A null or empty input stores null, and null is still recorded under "connectionServers"
		 * so the clearing is part of the updates.
		 */
		public void setConnectionServers(List<ConnectionServerId> connectionServers) {
			if (connectionServers == null || connectionServers.size() == 0) {
				vlsi.connectionServers = null;
			} else {
				vlsi.connectionServers = new ConnectionServerId[connectionServers.size()];
				int i = 0;
				for (var e: connectionServers) {
					vlsi.connectionServers[i] = e;
					i++;
				}
			}
			updates.put(prefix + "connectionServers", vlsi.connectionServers);
		}

	}
	/**
	 * Wrapper for server data. The authenticator type is readable but has no setter, so it stays
	 * at the value from create() or from the wrapped structure.
	 */
	public static class ServerDataClient {

		private SAMLAuthenticator.ServerData vlsi;
		private String prefix;
		private Map<String, Object> updates;
		public static final String DEFAULT_AUTHENTICATOR_TYPE = "DYNAMIC";

		public ServerDataClient() {
			this(create(), null, null);
		}

		public ServerDataClient(SAMLAuthenticator.ServerData vlsi) {
			this(vlsi, null, null);
		}

		public ServerDataClient(SAMLAuthenticator.ServerData vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public static SAMLAuthenticator.ServerData create() {
			SAMLAuthenticator.ServerData ret = new SAMLAuthenticator.ServerData();
			// Written directly and not recorded, so it matches DEFAULT_AUTHENTICATOR_TYPE without
			// producing an update entry.
			ret.authenticatorType = "DYNAMIC";
			return ret;
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public SAMLAuthenticator.ServerData getVlsi() {
			return this.vlsi;
		}
		public String getAuthenticatorType() {
			return vlsi.authenticatorType;
		}
		public String getMetadataURL() {
			return vlsi.metadataURL;
		}
		public void setMetadataURL(String metadataURL) {
			vlsi.metadataURL = metadataURL;
			updates.put(prefix + "metadataURL", vlsi.metadataURL);
		}
		public String getAdministratorURL() {
			return vlsi.administratorURL;
		}
		public void setAdministratorURL(String administratorURL) {
			vlsi.administratorURL = administratorURL;
			updates.put(prefix + "administratorURL", vlsi.administratorURL);
		}
		public String getStaticMetadata() {
			return vlsi.staticMetadata;
		}
		public void setStaticMetadata(String staticMetadata) {
			vlsi.staticMetadata = staticMetadata;
			updates.put(prefix + "staticMetadata", vlsi.staticMetadata);
		}

	}
	/**
	 * Fetches by id and wraps the result with an empty prefix and a fresh updates map. If the
	 * service returns null, this method returns null instead of a wrapper.
	 */
	public static SAMLAuthenticatorInfoClient read(SAMLAuthenticator client, SAMLAuthenticatorId vdiid) {
		var ret = client.get(vdiid);
		if (ret == null) {
			return null;
		}
		return new SAMLAuthenticatorInfoClient(ret);
	}
	public static SAMLAuthenticatorInfoClient read(Connection client, SAMLAuthenticatorId vdiid) {
		// Resolves the SAMLAuthenticator service from the connection and then reads through the
		// service overload.
		return read(client.get(SAMLAuthenticator.class), vdiid);
	}
	public static void update(SAMLAuthenticator client, SAMLAuthenticatorInfoClient vdiobj) {
		// Skips the service call when nothing was set. Otherwise it targets the id held in the
		// wrapped structure and converts the collected key paths with ClientUtils.getUpdates.
		if (!vdiobj.updates.isEmpty()) {
			client.update(vdiobj.vlsi.id, ClientUtils.getUpdates(vdiobj.updates));
		}
	}
	public static void update(Connection client, SAMLAuthenticatorInfoClient vdiobj) {
		update(client.get(SAMLAuthenticator.class), vdiobj);
	}
	/**
	 * Sends exactly one change without a wrapper: the property's cname() becomes the key of a
	 * single MapEntry paired with the value. The generic T ties the value's type to the CName.
	 */
	public static <T> void update(SAMLAuthenticator client, SAMLAuthenticatorId id, CName<T> property, T value) {
		client.update(id, new MapEntry[] { new MapEntry(property.cname(), value) });
	}
	public static <T> void update(Connection client, SAMLAuthenticatorId id, CName<T> property, T value) {
		// Same as the overload above, after looking up the SAMLAuthenticator service on the
		// connection.
		update(client.get(SAMLAuthenticator.class), id, property, value);
	}

}
