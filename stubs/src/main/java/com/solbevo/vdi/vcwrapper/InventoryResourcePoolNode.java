/*
 * Stand-in for the host: a resource pool node of an inventory tree.
 */
package com.solbevo.vdi.vcwrapper;

public class InventoryResourcePoolNode extends InventoryNode {
}
