/*
 * Stand-in for the host: the vCenter servers the stand-in answers for. Their inventory is read once
 * from the seed vcenter/inventory.json on the classpath: per server its name, port, credentials,
 * version, customization specifications and the object tree below the root folder. A vCenter that
 * the directory registers (CN=<id>,OU=VirtualCenter,OU=Properties,...) is found by the host name
 * of its pae-VCURL. Folders created later are kept in memory.
 */
package com.solbevo.vdi.vcwrapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.objects.VC;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VcInventory {
    private static final String SEED = "vcenter/inventory.json";
    private static volatile Map<String, VcInventory> servers;

    private final JsonNode server;
    private final VcObject root;
    private final Map<String, VcObject> byMoid = new LinkedHashMap<>();

    private VcInventory(JsonNode server) {
        this.server = server;
        this.root = new VcObject("Folder", server.path("rootFolder").asText("group-d1"), "", null,
                server.path("empty"));
        byMoid.put(root.getMoid(), root);
        server.path("children").forEach(child -> add(root, child));
    }

    private void add(VcObject parent, JsonNode json) {
        VcObject o = new VcObject(json.path("type").asText(), json.path("moid").asText(), json.path("name").asText(),
                parent, json);
        parent.getChildren().add(o);
        byMoid.put(o.getMoid(), o);
        json.path("children").forEach(child -> add(o, child));
    }

    private static Map<String, VcInventory> servers() {
        if (servers == null) {
            synchronized (VcInventory.class) {
                if (servers == null) {
                    Map<String, VcInventory> loaded = new LinkedHashMap<>();
                    try (InputStream in = VcInventory.class.getClassLoader().getResourceAsStream(SEED)) {
                        if (in != null) {
                            for (JsonNode s : new ObjectMapper().readTree(in).path("servers")) {
                                loaded.put(s.path("server").asText().toLowerCase(), new VcInventory(s));
                            }
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException("cannot read " + SEED, e);
                    }
                    servers = loaded;
                }
            }
        }
        return servers;
    }

    /** The server with this host name, or null when the stand-in knows none. */
    public static VcInventory forServer(String serverName) {
        return serverName == null ? null : servers().get(serverName.toLowerCase());
    }

    /** The server registered in the directory under this vCenter id, or null. */
    public static VcInventory forVcId(String vcCn) {
        try {
            VC vc = AdamVCManager.getInstance().getById(null, vcCn);
            return vc == null ? null : forServer(vc.getServerName());
        } catch (ADAMServerException e) {
            return null;
        }
    }

    public int getPort() {
        return server.path("port").asInt(443);
    }

    public String getUserName() {
        return server.path("user").asText();
    }

    public String getPassword() {
        return server.path("password").asText();
    }

    public String getVersion() {
        return server.path("version").asText();
    }

    public String getInstanceUuid() {
        return server.path("instanceUuid").asText();
    }

    public JsonNode getServer() {
        return server;
    }

    public VcObject getRoot() {
        return root;
    }

    public synchronized VcObject get(String moid) {
        return moid == null ? null : byMoid.get(moid);
    }

    /** The object at this inventory path (e.g. /DC1/vm/Gold/win10), or null. */
    public synchronized VcObject byPath(String path) {
        if (path == null) {
            return null;
        }
        String trimmed = path.trim();
        for (VcObject o : byMoid.values()) {
            if (o.getPath().equalsIgnoreCase(trimmed)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<VcObject> all(String... types) {
        List<VcObject> result = new ArrayList<>();
        for (VcObject o : byMoid.values()) {
            if (o.is(types)) {
                result.add(o);
            }
        }
        return result;
    }

    /** Adds a folder under a folder; the new moid follows the seed's group-v numbering. */
    public synchronized VcObject addFolder(VcObject parent, String name) {
        int n = byMoid.size() + 1;
        while (byMoid.containsKey("group-v" + n)) {
            n++;
        }
        VcObject folder = new VcObject("Folder", "group-v" + n, name, parent, server.path("empty"));
        parent.getChildren().add(folder);
        byMoid.put(folder.getMoid(), folder);
        return folder;
    }

    public synchronized void remove(VcObject o) {
        for (VcObject d : o.descendants()) {
            byMoid.remove(d.getMoid());
        }
        o.getParent().getChildren().remove(o);
    }

    /** The hosts that run a compute resource (a cluster's hosts, or a standalone host). */
    public List<VcObject> hostsOf(VcObject computeResource) {
        List<VcObject> hosts = new ArrayList<>();
        for (VcObject child : computeResource.getChildren()) {
            if (child.is("HostSystem")) {
                hosts.add(child);
            }
        }
        return hosts;
    }

    /** The datastores mounted by any host of a compute resource, in seed order. */
    public List<VcObject> datastoresOf(VcObject computeResource) {
        return referenced(computeResource, "datastores");
    }

    public List<VcObject> networksOf(VcObject computeResource) {
        return referenced(computeResource, "networks");
    }

    private List<VcObject> referenced(VcObject computeResource, String key) {
        List<VcObject> result = new ArrayList<>();
        for (VcObject host : hostsOf(computeResource)) {
            for (String moid : host.list(key)) {
                VcObject o = get(moid);
                if (o != null && !result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** All compute resources (clusters and standalone hosts) of the inventory. */
    public List<VcObject> computeResources() {
        return all("ClusterComputeResource", "ComputeResource");
    }
}
