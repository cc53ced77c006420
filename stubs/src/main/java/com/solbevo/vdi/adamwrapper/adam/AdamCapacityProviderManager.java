/*
 * Stand-in for the host: the capacity providers of the pod, kept as
 * CN=<id>,OU=CapacityServer,OU=Properties entries of the local partition.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.crypto.DestroyableString;
import com.unboundid.ldap.sdk.Entry;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdamCapacityProviderManager extends AdamObjectManager<CapacityProvider> {

    public static final String CONTAINER = "OU=CapacityServer,OU=Properties," + AdamDirectory.LOCAL;

    private static final AdamCapacityProviderManager INSTANCE = new AdamCapacityProviderManager();

    public static AdamCapacityProviderManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-CapacityProvider";
    }

    @Override
    protected String idOf(CapacityProvider cp) {
        return cp.getCn();
    }

    @Override
    protected CapacityProvider fromEntry(Entry e) {
        CapacityProvider cp = new CapacityProvider(AdamDirectory.str(e, "cn"), AdamDirectory.str(e, "pae-DisplayName"),
                AdamDirectory.str(e, "pae-ProviderType"));
        cp.setObjectGUID(AdamDirectory.guid(e));
        cp.setRegion(AdamDirectory.str(e, "pae-Region"));
        cp.setProviderId(secret(e, "pae-ProviderId"));
        cp.setProviderKey(secret(e, "pae-ProviderKey"));
        cp.setSslCertThumbprint(AdamDirectory.str(e, "pae-SslCertThumbprint"));
        cp.setSslCertThumbprintAlgo(AdamDirectory.str(e, "pae-SslCertThumbprintAlgorithm"));
        cp.setUrl(AdamDirectory.str(e, "pae-URL"));
        cp.setPort(AdamDirectory.integer(e, "pae-Port", 0));
        cp.setHostName(AdamDirectory.str(e, "pae-HostName"));
        cp.setUsername(AdamDirectory.str(e, "pae-UserName"));
        cp.setPassword(secret(e, "pae-Password"));
        cp.setOrgName(AdamDirectory.str(e, "pae-Org"));
        cp.setAuthType(AdamDirectory.integer(e, "pae-AuthType"));
        cp.setCreateRampFactor(AdamDirectory.integer(e, "pae-CreateRampFactor"));
        cp.setDeleteDampFactor(AdamDirectory.integer(e, "pae-DeleteDampFactor"));
        cp.setAllRefitRampFactor(AdamDirectory.integer(e, "pae-AllRefitRampFactor"));
        cp.setPowerOpsRampFactor(AdamDirectory.integer(e, "pae-PowerOpsRampFactor"));
        return cp;
    }

    private static DestroyableString secret(Entry e, String attr) {
        String cipher = AdamDirectory.str(e, attr);
        return cipher == null ? null : DestroyableString.fromCipherString(cipher, false);
    }

    private static String cipher(DestroyableString s) {
        return s == null ? null : s.getCipherString();
    }

    @Override
    protected Map<String, Object> toAttributes(CapacityProvider cp) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-DisplayName", cp.getDisplayName());
        a.put("pae-ProviderType", cp.getProviderType());
        a.put("pae-Region", cp.getRegion());
        a.put("pae-ProviderId", cipher(cp.getProviderId()));
        a.put("pae-ProviderKey", cipher(cp.getProviderKey()));
        a.put("pae-SslCertThumbprint", cp.getSslCertThumbprint());
        a.put("pae-SslCertThumbprintAlgorithm", cp.getSslCertThumbprintAlgo());
        a.put("pae-URL", cp.getUrl());
        a.put("pae-Port", cp.getPort() == 0 ? null : cp.getPort());
        a.put("pae-HostName", cp.getHostName());
        a.put("pae-UserName", cp.getUsername());
        a.put("pae-Password", cipher(cp.getPassword()));
        a.put("pae-Org", cp.getOrgName());
        a.put("pae-AuthType", cp.getAuthType());
        a.put("pae-CreateRampFactor", cp.getCreateRampFactor());
        a.put("pae-DeleteDampFactor", cp.getDeleteDampFactor());
        a.put("pae-AllRefitRampFactor", cp.getAllRefitRampFactor());
        a.put("pae-PowerOpsRampFactor", cp.getPowerOpsRampFactor());
        return a;
    }
}
