/*
 * Wraps the RCX client-spec and server-info structures so that each change is both applied and
 * recorded. Every setter writes the new value into the wrapped object and also puts it into an
 * updates map, under the wrapper's prefix plus the field name. List properties are stored as
 * arrays in the wrapped object. They are exposed as read-only list copies, and an empty or null
 * list is stored as null.
 */
package com.solbevo.vdi.vlsi.client.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.RCXServerId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.RCX;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCXClient {
	/**
	 * Wrapper for an RCX.RCXClientSpec that records name, thumbprint and address changes in its
	 * updates map.
	 */
	public static class RCXClientSpecClient {

		private RCX.RCXClientSpec vlsi;
		private String prefix;
		/**
		 * Collects changed fields keyed by prefix + field name, for example "name" when the prefix
		 * is empty. A caller can pass in a shared map so that several wrappers record into one
		 * place.
		 */
		private Map<String, Object> updates;

		public RCXClientSpecClient() {
			this(create(), null, null);
		}

		public RCXClientSpecClient(RCX.RCXClientSpec vlsi) {
			this(vlsi, null, null);
		}

		/**
		 * Null arguments become an empty prefix and a fresh HashMap, so setters can concatenate
		 * and put without null checks. A non-null map is kept by reference, not copied.
		 */
		public RCXClientSpecClient(RCX.RCXClientSpec vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public static RCX.RCXClientSpec create() {
			return new RCX.RCXClientSpec();
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public RCX.RCXClientSpec getVlsi() {
			return this.vlsi;
		}
		public String getName() {
			return vlsi.name;
		}
		public void setName(String name) {
			vlsi.name = name;
			updates.put(prefix + "name", vlsi.name);
		}
		/**
		 * Copies the array into a new list and wraps it as unmodifiable, so changes to the
		 * returned list cannot reach the stored array. A null array yields an empty list.
		 */
		public List<Certificate.CertificateThumbprint> getThumbprints() {
			if (vlsi.thumbprints == null) {
				return Collections.emptyList();
			}
			List<Certificate.CertificateThumbprint> ret = new ArrayList<>();
			for (var e: vlsi.thumbprints) {
				ret.add(e);
			}
			return Collections.unmodifiableList(ret);
		}
		/**
		 * A null or empty list clears the field to null rather than storing a zero-length array.
		 * For example, passing an empty list stores null, and a later getThumbprints() returns an
		 * empty list.
		 */
		public void setThumbprints(List<Certificate.CertificateThumbprint> thumbprints) {
			if (thumbprints == null || thumbprints.size() == 0) {
				vlsi.thumbprints = null;
			} else {
				vlsi.thumbprints = new Certificate.CertificateThumbprint[thumbprints.size()];
				int i = 0;
				for (var e: thumbprints) {
					vlsi.thumbprints[i] = e;
					i++;
				}
			}
			// The key is recorded even when the value was cleared, so a null entry is sent to mean
			// "remove all thumbprints".
			updates.put(prefix + "thumbprints", vlsi.thumbprints);
		}
		public String getAddress() {
			return vlsi.address;
		}
		public void setAddress(String address) {
			vlsi.address = address;
			updates.put(prefix + "address", vlsi.address);
		}

	}
	/**
	 * Wrapper for an RCX.RCXServerInfo with the same record-on-set pattern for id, host,
	 * thumbprints, port, status and version.
	 */
	public static class RCXServerInfoClient {

		private RCX.RCXServerInfo vlsi;
		private String prefix;
		private Map<String, Object> updates;

		public RCXServerInfoClient() {
			this(create(), null, null);
		}

		public RCXServerInfoClient(RCX.RCXServerInfo vlsi) {
			this(vlsi, null, null);
		}

		public RCXServerInfoClient(RCX.RCXServerInfo vlsi, String prefix, Map<String, Object> updates) {
			this.vlsi = vlsi;
			this.prefix = (prefix == null ? "" : prefix); 
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public static RCX.RCXServerInfo create() {
			return new RCX.RCXServerInfo();
		}

		public void setUpdates(Map<String, Object> updates) {
			this.updates = (updates == null ? new HashMap<>() : updates);
		}

		public RCX.RCXServerInfo getVlsi() {
			return this.vlsi;
		}
		public RCXServerId getId() {
			return vlsi.id;
		}
		public void setId(RCXServerId id) {
			vlsi.id = id;
			updates.put(prefix + "id", vlsi.id);
		}
		public String getHost() {
			return vlsi.host;
		}
		public void setHost(String host) {
			vlsi.host = host;
			updates.put(prefix + "host", vlsi.host);
		}
		public List<Certificate.CertificateThumbprint> getThumbprints() {
			if (vlsi.thumbprints == null) {
				return Collections.emptyList();
			}
			List<Certificate.CertificateThumbprint> ret = new ArrayList<>();
			for (var e: vlsi.thumbprints) {
				ret.add(e);
			}
			return Collections.unmodifiableList(ret);
		}
		public void setThumbprints(List<Certificate.CertificateThumbprint> thumbprints) {
			if (thumbprints == null || thumbprints.size() == 0) {
				vlsi.thumbprints = null;
			} else {
				vlsi.thumbprints = new Certificate.CertificateThumbprint[thumbprints.size()];
				int i = 0;
				for (var e: thumbprints) {
					vlsi.thumbprints[i] = e;
					i++;
				}
			}
			updates.put(prefix + "thumbprints", vlsi.thumbprints);
		}
		public int getPort() {
			return vlsi.port;
		}
		public void setPort(int port) {
			vlsi.port = port;
			// The int port is autoboxed into the map, so 0 is recorded as an explicit Integer
			// value rather than being skipped.
			updates.put(prefix + "port", vlsi.port);
		}
		public String getStatus() {
			return vlsi.status;
		}
		public void setStatus(String status) {
			vlsi.status = status;
			updates.put(prefix + "status", vlsi.status);
		}
		public String getVersion() {
			return vlsi.version;
		}
		public void setVersion(String version) {
			vlsi.version = version;
			updates.put(prefix + "version", vlsi.version);
		}

	}
}
