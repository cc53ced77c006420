/*
 * Covers the vCenter inventory listing endpoints, each read as admin for the seeded vCenter and
 * filtered by datacenter, cluster, datastore, template or base VM. Each test checks names, ids or
 * paths from the answer, and most also check the error status for an unknown or missing parameter.
 * Trees such as resource pools and VM folders are walked through their children arrays.
 */
package com.solbevo.vdi.rest.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The listing controllers of the vCenter inventory: virtual machines, hosts or clusters, resource
 * pools, VM folders, datastore clusters and paths, virtual disks, network labels and NICs.
 */
class VCenterInventoryControllersTest extends VCenterTestBase {

    @Test
    void virtualMachinesListed() throws Exception {
        assertTrue(values(get200("/external/v1/virtual-machines?vcenter_id=" + vcenterId()), "name")
                .containsAll(List.of("win10-gold", "win2022-rds", "ubuntu-jump")));
        // An unknown vcenter_id expects 404 rather than an empty list.
        assertEquals(404, status("/external/v1/virtual-machines?vcenter_id=no-such-vcenter"));
    }

    @Test
    void hostsOrClustersListed() throws Exception {
        JsonNode list = get200("/external/v1/hosts-or-clusters?vcenter_id=" + vcenterId() + "&datacenter_id=datacenter-2");
        // Both entries of datacenter-2 come back in this order.
        assertEquals(List.of("domain-c7", "domain-s9"), values(list, "id"));
        // The first entry, domain-c7, reports itself as a cluster in its details.
        assertTrue(list.get(0).path("details").path("cluster").asBoolean());
        assertEquals(404, status("/external/v1/hosts-or-clusters?vcenter_id=" + vcenterId() + "&datacenter_id=datacenter-9"));
    }

    @Test
    void resourcePoolsListed() throws Exception {
        // Resource pools come back as a tree whose root element is Cluster1, with its pools as
        // children.
        JsonNode root = get200("/external/v1/resource-pools?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c7").get(0);
        assertEquals("Cluster1", root.path("name").asText());
        assertEquals(List.of("Desktops", "Servers"), values(root.path("children"), "name"));
        assertEquals(404, status("/external/v1/resource-pools?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c99"));
    }

    @Test
    void vmFoldersListed() throws Exception {
        JsonNode root = get200("/external/v1/vm-folders?vcenter_id=" + vcenterId() + "&datacenter_id=datacenter-2").get(0);
        assertEquals("group-v3", root.path("id").asText());
        // The names are taken two levels down: the children of the root folder's first child.
        assertEquals(List.of("Gold", "Templates", "Desktops"), values(root.path("children").get(0).path("children"), "name"));
    }

    @Test
    void datastoreClustersListed() throws Exception {
        JsonNode pod = get200("/external/v1/datastore-clusters?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c7").get(0);
        assertEquals("DSCluster1", pod.path("name").asText());
        assertEquals("datastore-21", pod.path("datastore_ids").get(0).asText());
        // A vcenter_id consisting only of a space is refused with 400 rather than treated as
        // unknown.
        assertEquals(400, status("/external/v1/datastore-clusters?vcenter_id= &host_or_cluster_id=domain-c7"));
    }

    @Test
    void datastorePathsListed() throws Exception {
        List<String> paths = values(get200("/external/v1/datastore-paths?vcenter_id=" + vcenterId() + "&datastore_id=datastore-21"), "path");
        // Folders of the datastore are listed as paths, the root included.
        assertTrue(paths.containsAll(List.of("[ssd-ds1]", "[ssd-ds1] iso", "[ssd-ds1] data-disks")));
        // A disk file is not a path, even though it sits in a listed folder.
        assertFalse(paths.contains("[ssd-ds1] data-disks/jsmith.vmdk"));
        assertEquals(404, status("/external/v1/datastore-paths?vcenter_id=" + vcenterId() + "&datastore_id=datastore-99"));
    }

    @Test
    void virtualDisksListed() throws Exception {
        List<String> disks = values(get200("/external/v1/virtual-disks?vcenter_id=" + vcenterId() + "&datastore_id=datastore-21"), "path");
        // The same file that is absent from the paths shows up among the virtual disks.
        assertTrue(disks.contains("[ssd-ds1] data-disks/jsmith.vmdk"));
        // Not every disk file on the datastore is listed: shared-internal.vmdk, in the same
        // folder, is left out.
        assertFalse(disks.contains("[ssd-ds1] data-disks/shared-internal.vmdk"));
    }

    @Test
    void networkLabelsListed() throws Exception {
        JsonNode labels = get200("/external/v1/network-labels?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c7");
        assertEquals(List.of("network-31", "dvportgroup-41", "dvportgroup-42"), values(labels, "id"));
        // The second label, dvportgroup-41, reports 123 available ports.
        assertEquals(123, labels.get(1).path("available_ports").asInt());
        assertEquals(404, status("/external/v1/network-labels?vcenter_id=" + vcenterId() + "&host_or_cluster_id=domain-c99"));
    }

    @Test
    void nicsListedByTemplateSnapshotAndBaseVm() throws Exception {
        String base = "/external/v1/network-interface-cards?vcenter_id=" + vcenterId();
        // NICs can be chosen by template or by base VM, and in v2 by base VM and snapshot
        // together.
        assertEquals(List.of("00:50:56:a1:20:01", "00:50:56:a1:20:02"), values(get200(base + "&vm_template_id=vm-201"), "mac_address"));
        assertEquals(List.of("00:50:56:a1:10:01"), values(get200(base + "&base_vm_id=vm-101"), "mac_address"));
        JsonNode v2 = get200("/external/v2/network-interface-cards?vcenter_id=" + vcenterId() + "&base_vm_id=vm-101&base_snapshot_id=snapshot-2");
        assertEquals("DISTRUBUTED_VIRTUAL_PORT_GROUP", v2.get(0).path("network_type").asText());
        // With only vcenter_id and none of those selectors, the request expects 400.
        assertEquals(400, status(base));
    }
}
