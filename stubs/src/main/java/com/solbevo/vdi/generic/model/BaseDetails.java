/* Stand-in for the host: BaseDetails. */
package com.solbevo.vdi.generic.model;

public class BaseDetails {
}
