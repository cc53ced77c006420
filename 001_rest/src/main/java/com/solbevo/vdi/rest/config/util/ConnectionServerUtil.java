/*
 * Checks that every tag a request names is already carried by at least one server entry in the
 * local LDAP server-properties store, and also caches the local NetBIOS computer name in upper
 * case. validateTagsForLocalResources copies the requested tags, pages through the filtered
 * entries removing each entry's tags from the copy, and rejects the payload if any tag is left
 * over.
 */
package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;

import java.util.HashSet;
import java.util.Set;

public class ConnectionServerUtil {

	private ConnectionServerUtil() {
		throw new IllegalStateException("ConnectionServerUtil class");
	}

	/**
	 * Computed once, when the class is initialized, so later calls return the same upper-cased
	 * value.
	 */
	private static String LOCAL_NETBIOS_COMPUTERNAME = WinAuthUtils.getNetBIOSComputerName().toUpperCase();

	public static String getLocalNetBIOSComputername() {
		return LOCAL_NETBIOS_COMPUTERNAME;
	}

	/**
	 * A null or empty set returns at once, without opening a store.
	 */
	public static void validateTagsForLocalResources(DALContext ctx, Set<String> resourceTags) {
		if (resourceTags == null || resourceTags.isEmpty()) {
			return;
		}

		// Works on a copy so the caller's set is left unchanged.
		Set<String> unknownTags = new HashSet<>(resourceTags);

		DALObjectStore store = LocalLDAPObjectStoreFactories.SERVER_PROPERTIES.createObjectStore(ctx, AttrDefn.asList(new AttrDefn[] { ConnectionServerEntityDefinition.TAGS }));
		// Skip servers and gateways whose type is 1
		AttrFilter filter = AttrFilter.And(new AttrFilter[] { AttrFilter.NotEquals(ConnectionServerEntityDefinition.CS_TYPE, Integer.valueOf(1)),
				AttrFilter.NotEquals(GatewayEntityDefinition.GATEWAY_TYPE, Integer.valueOf(1)) });
		// try-with-resources closes the paged result even when reading an entry fails.
		try (DALObjectStore.DALPagedResult pr = store.filter(filter)) {
			for (DALObjectStore.DALPartialObject po : pr) {
				@SuppressWarnings("unchecked")
				Set<String> csTags = po.get(ConnectionServerEntityDefinition.TAGS);
				if (csTags != null) {
					unknownTags.removeAll(csTags);
				}
			}
		}
		// Example: requested tags {a, b} and entries carrying only {a} leave {b}, so the exception
		// receives the argument "[b]".
		if (!unknownTags.isEmpty()) {
			Object[] serverTagArgs = { unknownTags.toString() };
			throw new BadPayloadException("config.connection-server.tags.invalid.error", serverTagArgs);
		}
	}

}
