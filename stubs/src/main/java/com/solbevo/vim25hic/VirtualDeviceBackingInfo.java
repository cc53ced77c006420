/*
 * Stand-in for the host: what backs a virtual device.
 */
package com.solbevo.vim25hic;

public class VirtualDeviceBackingInfo {
}
