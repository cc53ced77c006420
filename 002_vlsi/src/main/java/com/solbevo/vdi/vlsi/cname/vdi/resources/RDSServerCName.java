package com.solbevo.vdi.vlsi.cname.vdi.resources;

import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Property names of RDS server data.
 */
@SuppressWarnings("deprecation")
public class RDSServerCName
{
    /**
     * The root of an RDS server's session settings; no setting below it is named yet.
     */
    public static class RDSServerSessionSettingsCName
        extends CName<Object>
    {
        @Deprecated
        public RDSServerSessionSettingsCName(final String parentName)
        {
            // A null parent becomes the empty path, so cname() never returns null for this class.
            super(parentName == null ? "" : parentName);
        }
    }
}
