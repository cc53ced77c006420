/*
 * Stand-in for the host: the health of each farm as the host publishes it in the ApplicationHealth
 * tracker (one object per farm, by its name): how many applications the farm hosts and RDS hosts it
 * holds, read from the directory, and whether its App Volumes Manager answers.
 */
package com.solbevo.vdi.coreadmin.monitor;

import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerObject;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.List;
import java.util.Map;

public final class FarmHealth {

    private FarmHealth() {
    }

    /** Fills the ApplicationHealth tracker with the pod's farms; returns the tracker. */
    public static TrackerInstance fill(TrackerInstance tracker) {
        if (!"ApplicationHealth".equals(tracker.getName())) {
            return tracker;
        }
        try {
            List<SearchResultEntry> apps = AdamDirectory.children("OU=Applications," + AdamDirectory.LOCAL);
            List<SearchResultEntry> servers = AdamDirectory.children("OU=Servers," + AdamDirectory.LOCAL);
            for (SearchResultEntry farm : AdamDirectory.children("OU=Server Groups," + AdamDirectory.LOCAL)) {
                if (!farm.hasObjectClass("pae-Farm")) {
                    continue;
                }
                TrackerObject object = new TrackerObject(AdamDirectory.str(farm, "cn"));
                Map<String, Object> values = object.getValues();
                values.put("ATTR_APP_COUNT", apps.stream()
                        .filter(a -> AdamDirectory.strs(a, "pae-Servers").stream().anyMatch(s -> AdamDirectory.sameDn(s, farm.getDN()))).count());
                values.put("ATTR_SERVER_COUNT", servers.stream()
                        .filter(s -> AdamDirectory.sameDn(AdamDirectory.str(s, "pae-MemberDNOf"), farm.getDN())).count());
                // No App Volumes Manager is reachable from the stand-in.
                values.put("ATTR_AVM_ACCESSIBLE", 0);
                tracker.addTrackerObject(object, false);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot fill tracker ApplicationHealth", e);
        }
        return tracker;
    }
}
