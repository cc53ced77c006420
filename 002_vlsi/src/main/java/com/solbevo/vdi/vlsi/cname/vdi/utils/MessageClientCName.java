/*
 * Supplies field paths for MessageClient.MessageClientInfo: an id, a client type and a certificate
 * list, each formed from the given name plus a dot, or left bare when the name is null.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.MessageClientId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.MessageClient;
import com.solbevo.vdi.vlsi.cname.CName;

public class MessageClientCName {
	public static class MessageClientInfoCName extends CName<MessageClient.MessageClientInfo> {
		public final CName<MessageClientId> id;
		public final CName<String> clientType;
		/**
		 * This is a single path over the whole string array, with no path per certificate.
		 */
		public final CName<String[]> pemCertificates;

		public MessageClientInfoCName() {
			this(null);
		}

		@Deprecated
		public MessageClientInfoCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			id = new CName<>(nameDot + "id");
			clientType = new CName<>(nameDot + "clientType");
			pemCertificates = new CName<>(nameDot + "pemCertificates");
		}
	}
}
