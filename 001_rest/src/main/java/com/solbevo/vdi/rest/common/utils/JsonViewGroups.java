package com.solbevo.vdi.rest.common.utils;

/**
 * Marker interfaces used as Jackson view classes for each HTTP method.
 */
public class JsonViewGroups {

	private JsonViewGroups() {
        // Private constructor to prevent instantiation
    }

	public interface PostView{}
	
	public interface PutView{}

    public interface GetView{}
}
