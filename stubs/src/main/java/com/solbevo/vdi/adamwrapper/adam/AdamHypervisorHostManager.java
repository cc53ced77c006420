/*
 * Stand-in for the host: per-host storage accelerator overrides of a vCenter, kept as
 * CN=<id>,OU=HypervisorHost,OU=Properties entries of the local partition naming their vCenter's DN.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.HypervisorHost;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdamHypervisorHostManager extends AdamObjectManager<HypervisorHost> {

    public static final String CONTAINER = "OU=HypervisorHost,OU=Properties," + AdamDirectory.LOCAL;

    private static final AdamHypervisorHostManager INSTANCE = new AdamHypervisorHostManager();

    public static AdamHypervisorHostManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-HypervisorHost";
    }

    @Override
    protected String idOf(HypervisorHost h) {
        return h.getId();
    }

    public List<HypervisorHost> getByVcId(VDIContext ctx, String vcId) throws ADAMServerException {
        String vcDn = AdamVCManager.getInstance().getDN(ctx, vcId);
        List<HypervisorHost> out = new ArrayList<>();
        for (HypervisorHost h : getAll(ctx)) {
            if (AdamDirectory.sameDn(vcDn, h.getVcDN())) {
                out.add(h);
            }
        }
        return out;
    }

    @Override
    protected HypervisorHost fromEntry(Entry e) {
        return new HypervisorHost(AdamDirectory.str(e, "cn"), AdamDirectory.str(e, "pae-VCDN"),
                AdamDirectory.str(e, "pae-HostPath"), AdamDirectory.integer(e, "pae-CBRCCacheSize", 0));
    }

    @Override
    protected Map<String, Object> toAttributes(HypervisorHost h) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-VCDN", h.getVcDN());
        a.put("pae-HostPath", h.getHostPath());
        a.put("pae-CBRCCacheSize", h.getCBRCRequiredCacheSize());
        return a;
    }
}
