/*
 * Stand-in for the host: clone-prep's view of capacity providers: the providers it was initialised for (in memory) and the AD settings of a pool.
 */
package com.solbevo.vdi.generic;

import com.solbevo.daas.cloneprep.service.AdConfig;
import com.solbevo.daas.cloneprep.service.ClonePrepInvalidParamFault;
import com.solbevo.daas.cloneprep.service.InitializationFault;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CpeHelper {

    private static final Map<String, CpeInitSpec> INITIALISED = new ConcurrentHashMap<>();

    public static void initialize(CpeInitSpec spec) throws ClonePrepInvalidParamFault, InitializationFault {
        if (spec.getProviderId() == null || spec.getProviderType() == null) {
            throw new ClonePrepInvalidParamFault("provider id and type are required");
        }
        INITIALISED.put(spec.getProviderId(), spec);
    }

    public static boolean isInitialized(String providerId) {
        return INITIALISED.containsKey(providerId);
    }

    /** The domain and account the pool's clones join (none when the pool names no domain). */
    public static AdConfig.AdConnectionSpec buildAdConnectionSpec(PoolInformation pool) {
        String dn = pool.getNgvcDomainConnectionDN();
        if (dn == null) {
            return null;
        }
        AdConfig.AdConnectionSpec spec = new AdConfig.AdConnectionSpec();
        spec.adConnId = new AdConfig.AdConnectionId();
        spec.adConnId.fqdn = dn.replaceAll("(?i)^.*?DC=", "").replaceAll("(?i),DC=", ".");
        return spec;
    }

}
