/*
 * Stand-in for the host: the vCenter servers registered with the pod, kept as
 * CN=<id>,OU=VirtualCenter,OU=Properties entries of the local partition.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.crypto.DestroyableString;
import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdamVCManager extends AdamObjectManager<VC> {

    public static final String CONTAINER = "OU=VirtualCenter,OU=Properties," + AdamDirectory.LOCAL;

    private static final AdamVCManager INSTANCE = new AdamVCManager();

    public static AdamVCManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-VirtualCenter";
    }

    @Override
    protected String idOf(VC vc) {
        return vc.getId();
    }

    /** The vCenters whose URL names this server, ignoring case. */
    public List<VC> getByServerName(VDIContext ctx, String serverName) throws ADAMServerException {
        List<VC> out = new ArrayList<>();
        for (VC vc : getAll(ctx)) {
            if (serverName != null && serverName.equalsIgnoreCase(vc.getServerName())) {
                out.add(vc);
            }
        }
        return out;
    }

    @Override
    protected VC fromEntry(Entry e) {
        String cipher = AdamDirectory.str(e, "pae-VCPassword");
        VC vc = new VC(AdamDirectory.str(e, "cn"), AdamDirectory.str(e, "description"),
                AdamDirectory.str(e, "pae-DisplayName"), AdamDirectory.bool(e, "pae-Disabled"),
                AdamDirectory.str(e, "pae-VCURL"), AdamDirectory.str(e, "pae-VCUserName"),
                cipher == null ? null : DestroyableString.fromCipherString(cipher, false),
                AdamDirectory.integer(e, "pae-VCCreateDampFactor"), AdamDirectory.integer(e, "pae-VCDeleteDampFactor"),
                AdamDirectory.integer(e, "pae-VCAllRefitDampFactor"), AdamDirectory.integer(e, "pae-VCInstantCreateDampFactor"),
                AdamDirectory.str(e, "pae-VCUniqueId"), AdamDirectory.str(e, "pae-VCBuild"), AdamDirectory.str(e, "pae-VCVersion"),
                AdamDirectory.str(e, "pae-VCApiVersion"), AdamDirectory.str(e, "pae-VCInstanceUuid"),
                AdamDirectory.bool(e, "pae-CBRCEnabled"), AdamDirectory.integer(e, "pae-CBRCCacheSize"),
                AdamDirectory.bool(e, "pae-VCSslCertThumbprintAccepted"), AdamDirectory.str(e, "pae-VCSslCertThumbprint"),
                AdamDirectory.str(e, "pae-VCSslCertThumbprintAlgorithm"), AdamDirectory.bool(e, "pae-SeSparseReclamationEnabled"),
                AdamDirectory.strs(e, "pae-NameValuePair"), AdamDirectory.str(e, "pae-VCDeploymentType"),
                AdamDirectory.bool(e, "pae-VCMaintenanceMode"), AdamDirectory.boolObj(e, "pae-VmcDeployment"),
                AdamDirectory.integer(e, "pae-VCMaxConcurrentOperations", 5));
        vc.setObjectGUID(AdamDirectory.guid(e));
        vc.setInstantCloneDebugEnabled(AdamDirectory.boolObj(e, "pae-InstantCloneDebugEnabled"));
        vc.setArchivalDatastores(AdamDirectory.strs(e, "pae-ArchivalDatastores"));
        vc.setTimes(AdamDirectory.time(e, "createTimestamp"), AdamDirectory.time(e, "modifyTimestamp"));
        return vc;
    }

    @Override
    protected Map<String, Object> toAttributes(VC vc) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("description", vc.getDescription());
        a.put("pae-DisplayName", vc.getDisplayName());
        a.put("pae-Disabled", vc.getDisabled());
        a.put("pae-VCURL", vc.getUrl());
        a.put("pae-VCUserName", vc.getUserName());
        a.put("pae-VCPassword", vc.getPassword() == null ? null : vc.getPassword().getCipherString());
        a.put("pae-VCCreateDampFactor", vc.getCreateDampFactor());
        a.put("pae-VCDeleteDampFactor", vc.getDeleteDampFactor());
        a.put("pae-VCAllRefitDampFactor", vc.getAllRefitDampFactor());
        a.put("pae-VCInstantCreateDampFactor", vc.getInstantCreateDampFactor());
        a.put("pae-VCUniqueId", vc.getUniqueId());
        a.put("pae-CBRCEnabled", vc.isCBRCEnable());
        a.put("pae-CBRCCacheSize", vc.getCBRCRequiredCacheSize());
        a.put("pae-VCSslCertThumbprintAccepted", vc.isVcSslCertThumbprintAccepted());
        a.put("pae-VCSslCertThumbprint", vc.getVcSslCertThumbprint());
        a.put("pae-VCSslCertThumbprintAlgorithm", vc.getVcSslCertThumbprintAlgorithm());
        a.put("pae-SeSparseReclamationEnabled", vc.isSeSparseReclamationEnable());
        a.put("pae-NameValuePair", vc.getNameValuePairSettings());
        a.put("pae-VCDeploymentType", vc.getDeploymentType());
        a.put("pae-VCMaintenanceMode", vc.isMaintenanceMode());
        a.put("pae-VmcDeployment", vc.isVmcDeployment());
        a.put("pae-VCMaxConcurrentOperations", vc.getMaxConcurrentOperations());
        a.put("pae-InstantCloneDebugEnabled", vc.getInstantCloneDebugEnabled());
        a.put("pae-ArchivalDatastores", vc.getArchivalDatastores());
        // Build and version come from the vCenter itself; they are kept when present.
        if (vc.getBuild() != null) {
            a.put("pae-VCBuild", vc.getBuild());
            a.put("pae-VCVersion", vc.getVersion());
            a.put("pae-VCApiVersion", vc.getApiVersion());
            a.put("pae-VCInstanceUuid", vc.getInstanceUuid());
        }
        return a;
    }
}
