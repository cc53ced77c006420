/*
 * Defines typed path names for licensing usage counters. The info class holds two counter name
 * objects built from the same class under "currentUsage" and "highestUsage". Every counter
 * therefore has two paths, such as "currentUsage.totalNamedUsers" and
 * "highestUsage.totalNamedUsers". Constructors treat a null prefix as none and otherwise add a dot
 * before each field name.
 */
package com.solbevo.vdi.vlsi.cname.vdi.statistics;

import com.solbevo.vdi.vlsi.binding.vdi.statistics.UsageStatistics;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Usage statistics composite names for VLSI processing model classes
 *
 **/

public class UsageStatisticsCName {

    /**
     * Nine integer counter paths, all built flat from the same prefix.
     */
    public static class LicensingCountersCName extends CName<UsageStatistics.LicensingCounters> {
        public final CName<Integer> totalConcurrentConnections;

        public final CName<Integer> totalNamedUsers;

        public final CName<Integer> totalConcurrentSessions;

        public final CName<Integer> concurrentFullVmSessions;

        /**
         * The field still gets a path like the others; the annotation only makes code that uses it
         * report deprecation warnings at compile time.
         */
        @Deprecated
        public final CName<Integer> concurrentLinkedCloneSessions;

        public final CName<Integer> concurrentUnmanagedVmSessions;

        public final CName<Integer> concurrentApplicationSessions;

        public final CName<Integer> concurrentCollaborativeSessions;

        public final CName<Integer> totalCollaborators;

        public LicensingCountersCName() {
            this(null);
        }

        @Deprecated
        public LicensingCountersCName(String prefix) {
            super(prefix == null ? "" : prefix);
            // Null gives bare names such as "totalNamedUsers"; prefix "highestUsage" gives
            // "highestUsage.totalNamedUsers".
            String base = (prefix == null ? "" : prefix + '.');
            totalConcurrentConnections = new CName<Integer>(base + "totalConcurrentConnections");
            totalNamedUsers = new CName<Integer>(base + "totalNamedUsers");
            totalConcurrentSessions = new CName<Integer>(base + "totalConcurrentSessions");
            concurrentFullVmSessions = new CName<Integer>(base + "concurrentFullVmSessions");
            concurrentLinkedCloneSessions = new CName<Integer>(base + "concurrentLinkedCloneSessions");
            concurrentUnmanagedVmSessions = new CName<Integer>(base + "concurrentUnmanagedVmSessions");
            concurrentApplicationSessions = new CName<Integer>(base + "concurrentApplicationSessions");
            concurrentCollaborativeSessions = new CName<Integer>(base + "concurrentCollaborativeSessions");
            totalCollaborators = new CName<Integer>(base + "totalCollaborators");
        }
    }

    public static class LicensingCountersInfoCName extends CName<UsageStatistics.LicensingCountersInfo> {
        public final LicensingCountersCName currentUsage;

        public final LicensingCountersCName highestUsage;

        public LicensingCountersInfoCName() {
            this(null);
        }

        @Deprecated
        public LicensingCountersInfoCName(String prefix) {
            super(prefix == null ? "" : prefix);
            String base = (prefix == null ? "" : prefix + '.');
            // Both children use the same class, so a counter added there appears under both
            // prefixes with no change here.
            currentUsage = new LicensingCountersCName(base + "currentUsage");
            highestUsage = new LicensingCountersCName(base + "highestUsage");
        }
    }

}
