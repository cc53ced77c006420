/*
 * Stand-in for the host: how clone-prep customises a clone.
 */
package com.solbevo.daas.cloneprep.service;

public enum CustomizationStrategy {
    CLONEPREP,
    SYSPREP_DOMAIN_JOIN
}
