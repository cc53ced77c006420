/*
 * Stand-in for the host: clone-prep's view of capacity providers: it checks what it is initialised with and gives the AD settings of a pool.
 */
package com.solbevo.vdi.generic;

import com.solbevo.daas.cloneprep.service.AdConfig;
import com.solbevo.daas.cloneprep.service.ClonePrepInvalidParamFault;
import com.solbevo.daas.cloneprep.service.InitializationFault;
import com.solbevo.vdi.desktoptracker.PoolInformation;

public class CpeHelper {

    public static void initialize(CpeInitSpec spec) throws ClonePrepInvalidParamFault, InitializationFault {
        if (spec.getProviderId() == null || spec.getProviderType() == null) {
            throw new ClonePrepInvalidParamFault("provider id and type are required");
        }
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
