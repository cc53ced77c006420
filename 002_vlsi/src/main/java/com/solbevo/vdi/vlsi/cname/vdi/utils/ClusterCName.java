/*
 * Supplies two field paths, key and keyId, for Cluster.KeyInfo, each prefixed by the given name
 * plus a dot, or left bare when the name is null.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.utils.Cluster;
import com.solbevo.vdi.vlsi.cname.CName;

public class ClusterCName {
	public static class KeyInfoCName extends CName<Cluster.KeyInfo> {
		public final CName<String> key;
		public final CName<String> keyId;

		public KeyInfoCName() {
			this(null);
		}

		@Deprecated
		public KeyInfoCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			key = new CName<>(nameDot + "key");
			keyId = new CName<>(nameDot + "keyId");
		}
	}
}
