/*
 * Stand-in for the host: the guest customization specifications, kept as
 * CN=<id>,OU=CustomizationSpecification,OU=Properties entries of the local partition. The pools
 * and farms that use one name its DN in pae-CustomizationSpecificationDN.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ADAMCustomizationSpecificationManager extends AdamObjectManager<CustomizationSpecification> {

    public static final String CONTAINER = "OU=CustomizationSpecification,OU=Properties," + AdamDirectory.LOCAL;

    private static final ADAMCustomizationSpecificationManager INSTANCE = new ADAMCustomizationSpecificationManager();

    public static ADAMCustomizationSpecificationManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String container() {
        return CONTAINER;
    }

    @Override
    protected String objectClass() {
        return "pae-CustomizationSpecification";
    }

    @Override
    protected String idOf(CustomizationSpecification s) {
        return s.getCn();
    }

    @Override
    protected CustomizationSpecification fromEntry(Entry e) {
        CustomizationSpecification s = new CustomizationSpecification(AdamDirectory.str(e, "cn"), AdamDirectory.guid(e),
                AdamDirectory.str(e, "pae-Name"));
        s.setDescription(AdamDirectory.str(e, "description"));
        s.setOwnerName(AdamDirectory.str(e, "pae-OwnerName"));
        s.setOwnerOrg(AdamDirectory.str(e, "pae-OwnerOrg"));
        s.setPasswordCipherString(AdamDirectory.str(e, "pae-Password"));
        s.setAutoLogon(AdamDirectory.boolObj(e, "pae-AutoLogon"));
        s.setAutoLogonAttempts(AdamDirectory.integer(e, "pae-AutoLogonAttempts"));
        s.setTimeZone(AdamDirectory.str(e, "pae-TimeZone"));
        s.setCommands(AdamDirectory.strs(e, "pae-Commands"));
        try {
            s.setAssociatedDesktopDNs(new HashSet<>(AdamPoolManager.getInstance().getDNsReferring(e.getDN(),
                    "pae-CustomizationSpecificationDN")));
        } catch (ADAMServerException ex) {
            s.setAssociatedDesktopDNs(new HashSet<>());
        }
        return s;
    }

    @Override
    protected Map<String, Object> toAttributes(CustomizationSpecification s) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-Name", s.getName());
        a.put("description", s.getDescription());
        a.put("pae-OwnerName", s.getOwnerName());
        a.put("pae-OwnerOrg", s.getOwnerOrg());
        a.put("pae-Password", s.getPasswordCipherString());
        a.put("pae-AutoLogon", s.getAutoLogon());
        a.put("pae-AutoLogonAttempts", s.getAutoLogonAttempts());
        a.put("pae-TimeZone", s.getTimeZone());
        a.put("pae-Commands", s.getCommands());
        return a;
    }
}
