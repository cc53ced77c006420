/*
 * Builds typed, dotted property names for the fields of two view-client record types, each a CName
 * whose type argument matches that field's value type. Each holder's constructor takes an optional
 * prefix and uses it as its own name. It derives each field name as the prefix, a dot and the
 * field name, or as the bare field name when the prefix is null.
 */
package com.solbevo.vdi.vlsi.cname.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.helpdesk.ViewClient;
import com.solbevo.vdi.vlsi.cname.CName;

public class ViewClientCName {

	/**
	 * Names for a display topology's coordinates, size and display settings; with prefix
	 * "topology", for example, the width name becomes "topology.width".
	 */
	public static class DisplayTopologyCName extends CName<ViewClient.DisplayTopology> {

	    public final CName<Integer> xCoordinate;
	    public final CName<Integer> yCoordinate;
	    public final CName<Integer> height;
	    public final CName<Integer> width;
	    public final CName<String> hdrValue;
	    public final CName<Integer> dpiValue;
	    public final CName<Integer> refreshRate;

	    public DisplayTopologyCName() {
	        // Delegates with a null prefix, so every field name is the bare property name, such as
	        // "height".
	        this(null);
	    }

	    @Deprecated
	    public DisplayTopologyCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        // The separator is added only for a non-null prefix, so an empty but non-null prefix
	        // still gets it and yields names such as ".width".
	        String p = prefix == null ? "" : prefix + ".";
	        this.xCoordinate = new CName<Integer>(p + "xCoordinate");
	        this.yCoordinate = new CName<Integer>(p + "yCoordinate");
	        this.height = new CName<Integer>(p + "height");
	        this.width = new CName<Integer>(p + "width");
	        this.hdrValue = new CName<String>(p + "hdrValue");
	        this.dpiValue = new CName<Integer>(p + "dpiValue");
	        this.refreshRate = new CName<Integer>(p + "refreshRate");
	    }
	}

	public static class ViewClientInfoCName extends CName<ViewClient.ViewClientInfo> {

	    public final CName<String> remoteIpAddress;
	    public final CName<String> ipAddress;
	    public final CName<String> loggedOnDomainName;
	    public final CName<String> loggedOnUserName;
	    public final CName<String> macAddress;
	    public final CName<String> domainName;
	    public final CName<String> machineName;
	    public final CName<String> type;
	    public final CName<String> brokerDnsName;
	    public final CName<String> version;
	    /**
	     * Names the whole array as one path; no DisplayTopologyCName is built for its elements, so
	     * per-topology field names would come from a separately built DisplayTopologyCName.
	     */
	    public final CName<ViewClient.DisplayTopology[]> displayTopologies;

	    public ViewClientInfoCName() {
	        this(null);
	    }

	    @Deprecated
	    public ViewClientInfoCName(String prefix) {
	        // Null becomes the empty string here, so null is never passed to the superclass
	        // constructor.
	        super(prefix == null ? "" : prefix);
	        String p = prefix == null ? "" : prefix + ".";
	        this.remoteIpAddress = new CName<String>(p + "remoteIpAddress");
	        this.ipAddress = new CName<String>(p + "ipAddress");
	        this.loggedOnDomainName = new CName<String>(p + "loggedOnDomainName");
	        this.loggedOnUserName = new CName<String>(p + "loggedOnUserName");
	        this.macAddress = new CName<String>(p + "macAddress");
	        this.domainName = new CName<String>(p + "domainName");
	        this.machineName = new CName<String>(p + "machineName");
	        this.type = new CName<String>(p + "type");
	        this.brokerDnsName = new CName<String>(p + "brokerDnsName");
	        this.version = new CName<String>(p + "version");
	        this.displayTopologies = new CName<ViewClient.DisplayTopology[]>(p + "displayTopologies");
	    }
	}

}
