/*
 * Stand-in for the host: the reservation (MB or MHz) of a virtual machine resource.
 */
package com.solbevo.vim25hic;

public class ResourceAllocationInfo {
    private Long reservation;


    public Long getReservation() {
        return reservation;
    }

    public void setReservation(Long reservation) {
        this.reservation = reservation;
    }
}
