/*
 * Declares typed name sets for two records: one with an enabled flag and three descriptive
 * strings, and one with a single type string. Each set derives dotted property names from an
 * optional prefix.
 */
package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CEIP;
import com.solbevo.vdi.vlsi.cname.CName;

public class CEIPCName {

	public static class CEIPInfoCName extends CName<CEIP.CEIPInfo> {
	    public final CName<Boolean> enabled;
	    public final CName<String> companySize;
	    public final CName<String> geolocation;
	    public final CName<String> vertical;

	    public CEIPInfoCName() {
	        this(null);
	    }

	    @Deprecated
	    public CEIPInfoCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        String p = prefix == null ? "" : prefix + ".";
	        this.enabled = new CName<Boolean>(p + "enabled");
	        this.companySize = new CName<String>(p + "companySize");
	        this.geolocation = new CName<String>(p + "geolocation");
	        this.vertical = new CName<String>(p + "vertical");
	    }

	    /**
	     * Built once at class initialization with no prefix, so its names are "enabled",
	     * "companySize", "geolocation" and "vertical".
	     */
	    public static final CEIPInfoCName CEIP_INFO_CNAME = new CEIPInfoCName();

	}

	public static class CEIPLoginTypeSpecCName extends CName<CEIP.CEIPLoginTypeSpec> {
	    public final CName<String> type;

	    public CEIPLoginTypeSpecCName() {
	        this(null);
	    }

	    @Deprecated
	    public CEIPLoginTypeSpecCName(String prefix) {
	        super(prefix == null ? "" : prefix);
	        // Prefix "login" gives "login.type"; null gives "type".
	        String p = prefix == null ? "" : prefix + ".";
	        this.type = new CName<String>(p + "type");
	    }
	}

}
