/*
 * Stand-in for the host: the persistent (user data) disks, kept as CN=<id>,OU=DataDisks entries of
 * the local partition with the attributes the DAL's persistent disk entity reads.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DataDisk;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdamDataDiskManager extends AdamObjectManager<DataDisk> {

    public static final String CONTAINER = "OU=DataDisks," + AdamDirectory.LOCAL;

    private static final AdamDataDiskManager INSTANCE = new AdamDataDiskManager();

    public static AdamDataDiskManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-DataDisk";
    }

    @Override
    protected String idOf(DataDisk d) {
        return d.getCn();
    }

    public List<DataDisk> getByVcId(VDIContext ctx, String vcId) throws ADAMServerException {
        String vcDn = AdamVCManager.getInstance().getDN(ctx, vcId);
        List<DataDisk> out = new ArrayList<>();
        for (DataDisk d : getAll(ctx)) {
            if (AdamDirectory.sameDn(vcDn, d.getVcDN())) {
                out.add(d);
            }
        }
        return out;
    }

    @Override
    protected DataDisk fromEntry(Entry e) {
        DataDisk d = new DataDisk();
        d.setCn(AdamDirectory.str(e, "cn"));
        d.setObjectGuid(AdamDirectory.guid(e));
        d.setDatastorePath(AdamDirectory.str(e, "pae-DataDiskDatastorePath"));
        d.setUserSID(AdamDirectory.str(e, "pae-DataDiskUserSIDString"));
        d.setVcDN(AdamDirectory.str(e, "pae-VCDN"));
        d.setAdminFolderDN(AdamDirectory.str(e, "pae-AdminFolderDN"));
        d.setLastPoolDN(AdamDirectory.str(e, "pae-DataDiskLastPoolDN"));
        String type = AdamDirectory.str(e, "pae-DataDiskType");
        for (DataDisk.DataDiskType t : DataDisk.DataDiskType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                d.setDiskType(t);
            }
        }
        return d;
    }

    @Override
    protected Map<String, Object> toAttributes(DataDisk d) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-DataDiskDatastorePath", d.getDatastorePath());
        a.put("pae-DataDiskUserSIDString", d.getUserSID());
        a.put("pae-VCDN", d.getVcDN());
        a.put("pae-AdminFolderDN", d.getAdminFolderDN());
        a.put("pae-DataDiskLastPoolDN", d.getLastPoolDN());
        a.put("pae-DataDiskType", d.getDiskType() == null ? null : d.getDiskType().name());
        return a;
    }
}
