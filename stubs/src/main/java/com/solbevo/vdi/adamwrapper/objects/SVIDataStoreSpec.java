/*
 * Stand-in for the host: one datastore of an instant-clone pool or farm (path, overcommit policy,
 * the disk types it holds) and its stored string form "path=...;overcommit=...;disktypes=a,b".
 * A stored string without '=' is a bare datastore path.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SVIDataStoreSpec {

    public enum Overcommit {
        NONE, CONSERVATIVE, MODERATE, AGGRESSIVE, UNBOUNDED
    }

    private String datastorePath;
    private String overCommitPolicy;
    private List<String> diskTypes = new ArrayList<>();

    public SVIDataStoreSpec() {
    }

    public SVIDataStoreSpec(String stored) {
        if (stored == null || !stored.contains("=")) {
            datastorePath = stored;
            return;
        }
        Map<String, String> v = SpecString.parse(stored);
        datastorePath = v.get("path");
        overCommitPolicy = v.get("overcommit");
        String types = v.get("disktypes");
        if (types != null && !types.isEmpty()) {
            diskTypes = new ArrayList<>(Arrays.asList(types.split(",")));
        }
    }

    public String getADAMStringRepresentation() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("path", datastorePath);
        v.put("overcommit", overCommitPolicy);
        v.put("disktypes", diskTypes == null ? null : String.join(",", diskTypes));
        return SpecString.format(v);
    }

    public boolean isReplicaDisk() {
        return diskTypes != null && diskTypes.contains("replica");
    }

    public String getDatastorePath() {
        return datastorePath;
    }

    public void setDatastorePath(String datastorePath) {
        this.datastorePath = datastorePath;
    }

    public String getOverCommitPolicy() {
        return overCommitPolicy;
    }

    public void setOverCommitPolicy(String overCommitPolicy) {
        this.overCommitPolicy = overCommitPolicy;
    }

    public List<String> getDiskTypes() {
        return diskTypes;
    }

    public void setDiskTypes(List<String> diskTypes) {
        this.diskTypes = diskTypes;
    }
}
