/*
 * Builds dot-separated property paths for datacenter data, with the name and path split into a
 * base class that the info class embeds under "base".
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils.virtualcenter;

import com.solbevo.vdi.vlsi.binding.vdi.entity.DatacenterId;
import com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.Datacenter;
import com.solbevo.vdi.vlsi.cname.CName;

public class DatacenterCName
{

    public static class DatacenterInfoCName extends CName<Datacenter.DatacenterInfo>
    {
        public final CName<DatacenterId> id;
        public final DatacenterBaseCName base;
        public final CName<String> refId;

        public DatacenterInfoCName()
        {
            this(null);
        }

        @Deprecated
        public DatacenterInfoCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.id = new CName<>(p + "id");
            // The base paths become "base.name" and "base.path" when unprefixed, or "dc.base.name"
            // with prefix "dc", while the sibling refId stays one segment below the prefix.
            this.base = new DatacenterBaseCName(p + "base");
            this.refId = new CName<>(p + "refId");
        }
    }

    /**
     * Declared after the info class that uses it, which Java allows for nested classes; it can
     * also be built on its own with bare names.
     */
    public static class DatacenterBaseCName extends CName<Datacenter.DatacenterBase>
    {
        public final CName<String> name;
        public final CName<String> path;

        public DatacenterBaseCName()
        {
            this(null);
        }

        @Deprecated
        public DatacenterBaseCName(String prefix)
        {
            super(prefix == null ? "" : prefix);
            String p = prefix == null ? "" : prefix + ".";
            this.name = new CName<>(p + "name");
            this.path = new CName<>(p + "path");
        }
    }

}
