/*
 * Stand-in for the host: reads the pod-wide settings entries (CN=<id>,OU=Global,OU=Properties of
 * the local partition, CN=Common by default); null when there is none.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CommonConfiguration;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.unboundid.ldap.sdk.Entry;

import java.util.HashMap;
import java.util.Map;

public class ADAMCommonConfigManager {

    public static final String CONTAINER = "OU=Global,OU=Properties," + AdamDirectory.LOCAL;

    /** Name-value pairs "deploymentFeature-<type>=<bits>" give the deployment feature map. */
    private static final String FEATURE_PREFIX = "deploymentFeature-";

    public static final class Factory {
        private static final ADAMCommonConfigManager INSTANCE = new ADAMCommonConfigManager();

        private Factory() {
        }

        public static ADAMCommonConfigManager getInstance() {
            return INSTANCE;
        }
    }

    public CommonConfiguration getById(VDIContext ctx, String id) throws ADAMServerException {
        return getByDN(ctx, AdamDirectory.child("CN", id, CONTAINER));
    }

    public CommonConfiguration getByDN(VDIContext ctx, String dn) throws ADAMServerException {
        Entry e = AdamDirectory.read(dn);
        if (e == null) {
            return null;
        }
        CommonConfiguration c = new CommonConfiguration();
        c.setNvpList(AdamDirectory.strs(e, "pae-NameValuePair"));
        c.setDeploymentType(AdamDirectory.str(e, "pae-DeploymentType"));
        c.setDisableSGCertDownStatus(AdamDirectory.bool(e, "pae-DisableSGCertDownStatus"));
        Map<String, String> features = new HashMap<>();
        for (Map.Entry<String, String> nvp : Utility.getMapFromNVPs(c.getNvpList()).entrySet()) {
            if (nvp.getKey().startsWith(FEATURE_PREFIX)) {
                features.put(nvp.getKey().substring(FEATURE_PREFIX.length()), nvp.getValue());
            }
        }
        c.setDeploymentFeatureMap(features);
        return c;
    }
}
