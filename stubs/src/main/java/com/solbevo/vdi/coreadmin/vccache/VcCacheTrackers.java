/*
 * Stand-in for the host: the vCenter cache publishes what it holds about each registered vCenter
 * in trackers (VcCacheTrackedVCs, VcCache<Kind>-<vcId>, and VcHealth per connection server), where
 * the monitors read it. Here a tracker of one of those names is filled from the stand-in vCenter's
 * inventory (VcInventory) when the tracker stand-in first makes it.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.coreadmin.monitor.VCMonitor;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerObject;
import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public final class VcCacheTrackers {

    private VcCacheTrackers() {
    }

    /** Fills the tracker when it is one the vCenter cache publishes; returns it. */
    public static TrackerInstance fill(TrackerInstance tracker) {
        String name = tracker.getName();
        if (!name.startsWith("VcCache") && !name.equals("VcHealth")) {
            return tracker;
        }
        try {
            for (VC vc : AdamVCManager.getInstance().getAll(null)) {
                VcInventory inventory = VcInventory.forServer(vc.getServerName());
                String kind = name.endsWith("-" + vc.getId()) ? name.substring(0, name.length() - vc.getId().length() - 1) : name;
                if (inventory != null) {
                    fill(tracker, kind, vc, inventory);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot fill tracker " + name, e);
        }
        return tracker;
    }

    private static void fill(TrackerInstance tracker, String kind, VC vc, VcInventory inventory) throws Exception {
        switch (kind) {
            case "VcCacheTrackedVCs" -> add(tracker, vc.getId(), "url", vc.getUrl(), "version", inventory.getVersion(),
                    "build", inventory.getServer().path("build").asText(null),
                    "apiVersion", inventory.getServer().path("apiVersion").asText(null),
                    "instanceUuid", inventory.getInstanceUuid(), "objectGUID", vc.getObjectGUID());
            case "VcHealth" -> {
                // The stand-in vCenter answers every connection server of the pod with the certificate of its seed.
                JsonNode cert = inventory.getServer().path("certificate");
                long now = System.currentTimeMillis();
                long from = Instant.parse(cert.path("validFrom").asText()).toEpochMilli();
                long to = Instant.parse(cert.path("validTo").asText()).toEpochMilli();
                List<String> reasons = new ArrayList<>();
                if (!cert.path("trusted").asBoolean()) {
                    reasons.add("NOT_TRUSTED");
                }
                if (now < from) {
                    reasons.add("NOT_YET_VALID");
                }
                if (now > to) {
                    reasons.add("EXPIRED");
                }
                String thumbprint = cert.path("thumbprint").asText();
                for (SearchResultEntry cs : AdamDirectory.children("OU=Server,OU=Properties," + AdamDirectory.LOCAL)) {
                    add(tracker, AdamDirectory.str(cs, "cn") + "|" + vc.getId(), VCMonitor.TrackerAttributes.ATTR_VC_STATUS.name(),
                            VCMonitor.Status.STATUS_UP.name(), VCMonitor.TrackerAttributes.ATTR_VC_CSGUID.name(), AdamDirectory.guid(cs),
                            "HEALTH_LAST_UPDATE_TIME", String.valueOf(now),
                            VCMonitor.TrackerAttributes.ATTR_VC_CERTVALID.name(), String.valueOf(reasons.isEmpty()),
                            VCMonitor.TrackerAttributes.ATTR_VC_CERTSTARTS.name(), String.valueOf(from),
                            VCMonitor.TrackerAttributes.ATTR_VC_CERTEXPIRES.name(), String.valueOf(to),
                            VCMonitor.TrackerAttributes.ATTR_VC_CERTINVALID_REASON.name(), reasons.isEmpty() ? null : String.join(",", reasons),
                            VCMonitor.TrackerAttributes.ATTR_VC_CERTTHUMBPRINTMATCHED.name(),
                            String.valueOf(thumbprint.equalsIgnoreCase(vc.getVcSslCertThumbprint())));
                }
            }
            case "VcCacheHostSystems" -> {
                for (VcObject o : inventory.all("HostSystem")) {
                    CachedHostSystem host = new CachedHostSystem(inventory, o);
                    add(tracker, o.getMoid(), "name", o.getName(), "configProductVersion", o.str("version"),
                            "configSharedPassthruGpuTypes", String.join(",", host.getConfigSharedPassthruGpuTypes()),
                            "runtimeConnectionState", host.getRuntimeConnectionState().name(),
                            "parentTypeMoid", o.getParent().getType() + "=" + host.getParentComputeResourceMoid(),
                            "configProductApiVersion", o.str("apiVersion"), "hardwareNumCpuCores", o.str("numCpuCores"),
                            "hardwareCpuMhz", o.str("cpuMhz"), "hardwareMemorySize", o.str("memorySize"),
                            "quickStatsOverallCpuUsage", o.str("overallCpuUsage"),
                            "quickStatsOverallMemoryUsage", o.str("overallMemoryUsage"));
                }
            }
            case "VcCacheComputeResources" -> inventory.computeResources().forEach(o -> add(tracker, o.getMoid(), "name", o.getName()));
            case "VcCacheDatastores" -> {
                for (VcObject o : inventory.all("Datastore")) {
                    CachedDatastore ds = new CachedDatastore(inventory, o);
                    add(tracker, o.getMoid(), "summaryName", ds.getSummaryName(), "summaryType", ds.getSummaryType(),
                            "summaryCapacity", String.valueOf(ds.getSummaryCapacity()),
                            "summaryFreeSpace", String.valueOf(ds.getSummaryFreeSpace()),
                            "summaryAccessible", Boolean.TRUE.equals(ds.getSummaryAccessible()) ? "1" : "0");
                }
            }
            case "VcCacheDatacenters" -> inventory.all("Datacenter").forEach(o -> add(tracker, o.getMoid(), "summaryName", o.getName(),
                    "datastoreMoids", String.join(",", new CachedDatacenter(inventory, o).getDatastoreMoids())));
            default -> {
            }
        }
    }

    /** Adds one object with the given name/value pairs (null values are left out). */
    private static void add(TrackerInstance tracker, String id, String... namesAndValues) {
        TrackerObject object = new TrackerObject(id);
        TrackerObject.Updater updater = object.getUpdater();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            updater.setString(namesAndValues[i], namesAndValues[i + 1]);
        }
        try {
            updater.pushUpdates();
            tracker.addTrackerObject(object, false);
        } catch (Exception e) {
            throw new IllegalStateException("cannot add " + id + " to tracker " + tracker.getName(), e);
        }
    }
}
