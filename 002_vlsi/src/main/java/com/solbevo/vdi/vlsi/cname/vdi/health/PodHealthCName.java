/*
 * Builds dotted field-name paths for the PodHealth binding types. PodHealthInfoCName nests
 * PodHealthDataCName under "data", which holds the site and a single leaf name for the
 * endpoint-health array. PodEndpointHealthDataCName names one element of that array and nests an
 * endpoint-info class from the federation package under "endpointInfo". Each constructor prefixes
 * its members with the parent path and a dot, or with nothing when the parent is null.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.health.PodHealth;
import com.solbevo.vdi.vlsi.cname.CName;
import com.solbevo.vdi.vlsi.cname.vdi.federation.PodEndpointCName;

/**
 * CName definitions for PodHealth class
 */
public class PodHealthCName {

    public static class PodHealthInfoCName extends CName<PodHealth.PodHealthInfo> {
		/**
		 * Shared root built at class initialisation with no parent, so id is "id" and the nested
		 * site is "data.site".
		 */
		public static final PodHealthInfoCName POD_HEALTH_INFO_CNAME = new PodHealthInfoCName();

        public final CName<PodId> id;
        public final CName<String> displayName;
        public final PodHealthDataCName data;
        public final CName<String> refId;

        public PodHealthInfoCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public PodHealthInfoCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            id = new CName<PodId>(path + "id");
            displayName = new CName<String>(path + "displayName");
            // Extends the path by one segment, so under a parent "pod" the site becomes
            // "pod.data.site".
            data = new PodHealthDataCName(path + "data");
            refId = new CName<String>(path + "refId");
        }
    }

    public static class PodHealthDataCName extends CName<PodHealth.PodHealthData> {
        public final CName<SiteId> site;
        /**
         * Leaf for the whole array; element fields such as state come from
         * PodEndpointHealthDataCName and are not prefixed with "data.endpointHealth".
         */
        public final CName<PodHealth.PodEndpointHealthData[]> endpointHealth;

        public PodHealthDataCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public PodHealthDataCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            site = new CName<SiteId>(path + "site");
            endpointHealth = new CName<PodHealth.PodEndpointHealthData[]>(path + "endpointHealth");
        }
    }

    public static class PodEndpointHealthDataCName extends CName<PodHealth.PodEndpointHealthData> {
        public final PodEndpointCName.PodEndpointInfoCName endpointInfo;
        public final CName<String> state;
        public final CName<Long> roundTripTime;
        public final CName<Long> lastUpdatedTimestamp;

        public PodEndpointHealthDataCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public PodEndpointHealthDataCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            // Built from path + "endpointInfo": "endpointInfo" when built alone, or
            // "ep.endpointInfo" under a parent "ep".
            endpointInfo = new PodEndpointCName.PodEndpointInfoCName(path + "endpointInfo");
            state = new CName<String>(path + "state");
            // roundTripTime and lastUpdatedTimestamp are typed Long, unlike the String state.
            roundTripTime = new CName<Long>(path + "roundTripTime");
            lastUpdatedTimestamp = new CName<Long>(path + "lastUpdatedTimestamp");
        }
    }
}
