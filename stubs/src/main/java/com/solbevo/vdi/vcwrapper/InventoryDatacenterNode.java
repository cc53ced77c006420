/*
 * Stand-in for the host: a datacenter node of an inventory tree.
 */
package com.solbevo.vdi.vcwrapper;

public class InventoryDatacenterNode extends InventoryNode {
}
