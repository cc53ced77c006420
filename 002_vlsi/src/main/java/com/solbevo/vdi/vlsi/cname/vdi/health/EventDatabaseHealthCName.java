/*
 * Builds a tree of dotted field-name paths that mirrors the EventDatabaseHealth binding types.
 * Each nested class extends CName for one binding type. Its constructor creates one final CName
 * per field by appending the field name to its own path. The members data and eventStatistics get
 * their own nested classes, so names nest: a root EventDatabaseHealthInfoCName yields
 * "data.serverName" and "eventStatistics.numTotalEvents". The no-arg constructors start a root
 * with an empty path.
 */
package com.solbevo.vdi.vlsi.cname.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.health.EventDatabaseHealth;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * CName definitions for EventDatabaseHealth class
 */
public class EventDatabaseHealthCName {

    /**
     * Root-level names for the info record; configured is a leaf, and the two composite members
     * push the path one segment deeper.
     */
    public static class EventDatabaseHealthInfoCName extends CName<EventDatabaseHealth.EventDatabaseHealthInfo> {
        public final CName<Boolean> configured;
        public final EventDatabaseHealthDataCName data;
        public final EventStatisticsCName eventStatistics;

        public EventDatabaseHealthInfoCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public EventDatabaseHealthInfoCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            // Only null gives bare child names; a parent "health" gives "health.configured", and
            // an empty string gives ".configured" because it is not treated like null.
            String path = parentPath == null ? "" : parentPath + ".";
            configured = new CName<Boolean>(path + "configured");
            // Passing the extended path down makes data's own members come out as "data.port",
            // "data.state" and so on, two segments deep.
            data = new EventDatabaseHealthDataCName(path + "data");
            eventStatistics = new EventStatisticsCName(path + "eventStatistics");
        }
    }

    /**
     * Leaf names for the database connection record; every member is a plain CName, so nothing
     * here nests further.
     */
    public static class EventDatabaseHealthDataCName extends CName<EventDatabaseHealth.EventDatabaseHealthData> {
        public final CName<String> serverName;
        public final CName<Integer> port;
        public final CName<String> databaseType;
        public final CName<String> userName;
        public final CName<String> databaseName;
        public final CName<String> tablePrefix;
        public final CName<String> state;
        public final CName<String> error;

        public EventDatabaseHealthDataCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public EventDatabaseHealthDataCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            serverName = new CName<String>(path + "serverName");
            port = new CName<Integer>(path + "port");
            databaseType = new CName<String>(path + "databaseType");
            userName = new CName<String>(path + "userName");
            databaseName = new CName<String>(path + "databaseName");
            tablePrefix = new CName<String>(path + "tablePrefix");
            state = new CName<String>(path + "state");
            error = new CName<String>(path + "error");
        }
    }

    /**
     * Reached from the info class as eventStatistics, where its members resolve to
     * "eventStatistics.numTotalEvents" and "eventStatistics.numEventsForConsole"; built alone with
     * the no-arg constructor they are bare names.
     */
    public static class EventStatisticsCName extends CName<EventDatabaseHealth.EventStatistics> {
        public final CName<Integer> numTotalEvents;
        public final CName<Integer> numEventsForConsole;

        public EventStatisticsCName() {
            this(null);
        }

        @Deprecated // not to be used by client code
        public EventStatisticsCName(String parentPath) {
            super(parentPath == null ? "" : parentPath);
            String path = parentPath == null ? "" : parentPath + ".";
            numTotalEvents = new CName<Integer>(path + "numTotalEvents");
            numEventsForConsole = new CName<Integer>(path + "numEventsForConsole");
        }
    }
}
