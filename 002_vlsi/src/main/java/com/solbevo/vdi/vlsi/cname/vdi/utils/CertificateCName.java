/*
 * Supplies dot-separated field paths for the Certificate server spec types. It uses the same
 * pattern as the other CName holders: each constructor passes its name to CName and builds one
 * leaf CName per field under the prefix name plus a dot.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.VirtualCenterId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate;
import com.solbevo.vdi.vlsi.cname.CName;

public class CertificateCName {
	public static class ServerSpecCName extends CName<Certificate.ServerSpec> {
		public final CName<String> serverName;
		public final CName<Integer> port;
		public final CName<Boolean> useSSL;
		public final CName<String> userName;
		public final CName<SecureString> password;
		public final CName<String> serverType;

		public ServerSpecCName() {
			this(null);
		}

		@Deprecated
		public ServerSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			serverName = new CName<>(nameDot + "serverName");
			port = new CName<>(nameDot + "port");
			useSSL = new CName<>(nameDot + "useSSL");
			userName = new CName<>(nameDot + "userName");
			// Typed with SecureString rather than String, so a value bound to this path has to be
			// of that type.
			password = new CName<>(nameDot + "password");
			serverType = new CName<>(nameDot + "serverType");
		}
	}

	/**
	 * Both the class and its named constructor are marked deprecated. The no-arg constructor still
	 * goes through that constructor with null.
	 */
	@Deprecated
	public static class ViewComposerWithVCSpecCName extends CName<Certificate.ViewComposerWithVCSpec> {
		public final CName<VirtualCenterId> vcId;
		public final CName<Integer> port;

		public ViewComposerWithVCSpecCName() {
			this(null);
		}

		@Deprecated
		public ViewComposerWithVCSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			vcId = new CName<>(nameDot + "vcId");
			port = new CName<>(nameDot + "port");
		}
	}
}
