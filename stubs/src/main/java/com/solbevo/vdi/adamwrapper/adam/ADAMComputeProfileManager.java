/*
 * Stand-in for the host: the compute profiles, kept as CN=<id>,OU=ComputeProfile,OU=Properties
 * entries of the local partition. The pools and farms that use a profile name its DN in
 * pae-ComputeConfigurationDN.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ADAMComputeProfileManager extends AdamObjectManager<ComputeProfile> {

    public static final String CONTAINER = "OU=ComputeProfile,OU=Properties," + AdamDirectory.LOCAL;

    private static final ADAMComputeProfileManager INSTANCE = new ADAMComputeProfileManager();

    public static ADAMComputeProfileManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-ComputeProfile";
    }

    @Override
    protected String idOf(ComputeProfile p) {
        return p.getCn();
    }

    @Override
    protected ComputeProfile fromEntry(Entry e) {
        ComputeProfile p = new ComputeProfile(AdamDirectory.str(e, "cn"), AdamDirectory.guid(e), AdamDirectory.str(e, "pae-Name"));
        p.setDn(e.getDN());
        p.setNumberOfCpus(AdamDirectory.integer(e, "pae-NumCpus"));
        p.setNumCoresPerSocket(AdamDirectory.integer(e, "pae-NumCoresPerSocket"));
        p.setRamInGb(AdamDirectory.integer(e, "pae-RamInGb"));
        p.setGpuProfile(AdamDirectory.str(e, "pae-GpuProfile"));
        p.setAddVtpm(AdamDirectory.boolObj(e, "pae-AddVtpm"));
        try {
            p.setAssociatedDesktopDNs(new HashSet<>(AdamPoolManager.getInstance().getDNsReferring(e.getDN(),
                    "pae-ComputeConfigurationDN")));
        } catch (ADAMServerException ex) {
            p.setAssociatedDesktopDNs(new HashSet<>());
        }
        return p;
    }

    @Override
    protected Map<String, Object> toAttributes(ComputeProfile p) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-Name", p.getName());
        a.put("pae-NumCpus", p.getNumberOfCpus());
        a.put("pae-NumCoresPerSocket", p.getNumCoresPerSocket());
        a.put("pae-RamInGb", p.getRamInGb());
        a.put("pae-GpuProfile", p.getGpuProfile());
        a.put("pae-AddVtpm", p.getAddVtpm());
        return a;
    }
}
