// Stand-in for the host's log collector service on this connection server. Started on first
// use, it registers the server as a log collection participant and, once a second, works off the
// requests in the directory: a new request is taken (task owner, tracker record with state
// COLLECT), its bundle is written (a zip describing the request, under java.io.tmpdir/dct; the
// host gathers its logs there) and the task becomes COLLECT_COMPLETE; an abort ends the task as
// ABORT_COMPLETE and a purge deletes the bundle (PURGE_COMPLETE); finished requests leave the
// directory.
package com.solbevo.vdi.logcollector;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskAction;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskStateEnum;
import com.solbevo.vdi.logcollector.constants.LogCollectorEnums.LogCollectorTaskTrackerAttr;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogCollectorService {

   private static final Logger LOG = LoggerFactory.getLogger(LogCollectorService.class);

   private static final AttrDefn<String> ID = tracker(LogCollectorTaskTrackerAttr.TASK_ID, TrackerAttrTransform.STRING);
   private static final AttrDefn<Long> START = tracker(LogCollectorTaskTrackerAttr.START_TIME, TrackerAttrTransform.LONG);
   private static final AttrDefn<Long> END = tracker(LogCollectorTaskTrackerAttr.END_TIME, TrackerAttrTransform.LONG);
   private static final AttrDefn<String> STATE = tracker(LogCollectorTaskTrackerAttr.TASK_STATE, TrackerAttrTransform.STRING);
   private static final AttrDefn<String> INITIATED_BY = tracker(LogCollectorTaskTrackerAttr.INITIATED_BY, TrackerAttrTransform.STRING);
   private static final AttrDefn<String> COMPONENT_ID = tracker(LogCollectorTaskTrackerAttr.LOG_COMPONENT_ID, TrackerAttrTransform.STRING);
   private static final AttrDefn<String> COMPONENT_TYPE = tracker(LogCollectorTaskTrackerAttr.LOG_COMPONENT_TYPE, TrackerAttrTransform.STRING);
   private static final AttrDefn<java.util.List<String>> FILTER = tracker(LogCollectorTaskTrackerAttr.DCT_FILTER, TrackerAttrTransform.STRING_LIST);
   private static final AttrDefn<String> PATH = tracker(LogCollectorTaskTrackerAttr.DCT_RELATIVE_PATH, TrackerAttrTransform.STRING);
   private static final AttrDefn<String> PARTICIPANT = new AttrDefn<>("name", "name", TrackerAttrTransform.STRING);

   private static final DALEntityDefinition TASKS = new DALEntityDefinition(new TrackerObjectStoreFactory("LOG_COLLECTOR_TRACKER"),
         ID, START, END, STATE, INITIATED_BY, COMPONENT_ID, COMPONENT_TYPE, FILTER, PATH);
   private static final DALEntityDefinition PARTICIPANTS =
         new DALEntityDefinition(new TrackerObjectStoreFactory("LOG_COLLECTOR_PARTICIPATORS_TRACKER"), PARTICIPANT);

   private static ScheduledExecutorService executor;

   private LogCollectorService() {
   }

   private static <T> AttrDefn<T> tracker(LogCollectorTaskTrackerAttr attr, TrackerAttrTransform<T> transform) {
      return new AttrDefn<>(attr.toString(), attr.toString(), transform);
   }

   public static synchronized void start() {
      if (executor != null) {
         return;
      }
      String server = WinAuthUtils.getNetBIOSComputerName().toUpperCase();
      DALPartialObject me = PARTICIPANTS.getObjectStore(DefaultDALContext.get()).createPartialObject(server);
      me.set(PARTICIPANT, server);
      me.create();
      executor = Executors.newSingleThreadScheduledExecutor(r -> {
         Thread t = new Thread(r, "log-collector");
         t.setDaemon(true);
         return t;
      });
      executor.scheduleWithFixedDelay(LogCollectorService::workOff, 1, 1, TimeUnit.SECONDS);
   }

   public static Path bundleDirectory() {
      return Path.of(System.getProperty("java.io.tmpdir"), "dct");
   }

   static void workOff() {
      try {
         DALObjectStore requests = LogCollectorADLDSEntityDefn.LOG_COLLECTOR_OU_ENTITY_DEFN.getObjectStore(DefaultDALContext.get());
         DALObjectStore tasks = TASKS.getObjectStore(DefaultDALContext.get());
         java.util.List<DALPartialObject> all = new ArrayList<>();
         try (DALObjectStore.DALPagedResult result = requests.list()) {
            result.forEach(all::add);
         }
         for (DALPartialObject request : all) {
            work(request, tasks);
         }
      } catch (RuntimeException e) {
         LOG.warn("Log collection pass failed", e);
      }
   }

   private static void work(DALPartialObject request, DALObjectStore tasks) {
      String id = request.getObjectId();
      LogCollectorTaskAction action = request.get(LogCollectorADLDSEntityDefn.TASK_ACTION_ATTR);
      DALPartialObject task;
      try {
         task = tasks.get(id);
      } catch (ObjectNotFound e) {
         task = null;
      }
      if (action == LogCollectorTaskAction.ABORT) {
         if (task != null) {
            finish(task, LogCollectorTaskStateEnum.ABORT_COMPLETE);
         }
         request.delete();
      } else if (action == LogCollectorTaskAction.PURGE) {
         if (task != null) {
            String path = task.get(PATH);
            if (path != null) {
               try {
                  Files.deleteIfExists(bundleDirectory().resolve(path + ".zip"));
               } catch (IOException e) {
                  LOG.warn("Cannot delete log bundle {}", path, e);
               }
            }
            finish(task, LogCollectorTaskStateEnum.PURGE_COMPLETE);
         }
         request.delete();
      } else if (action == LogCollectorTaskAction.REQUEST
            && request.get(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR) == LogCollectorTaskStateEnum.IDLE) {
         collect(request, task == null ? tasks.createPartialObject(id) : task, task == null);
      }
   }

   private static void collect(DALPartialObject request, DALPartialObject task, boolean isNew) {
      String id = request.getObjectId();
      request.set(LogCollectorADLDSEntityDefn.TASK_OWNER_ATTR, WinAuthUtils.getNetBIOSComputerName().toUpperCase());
      request.set(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR, LogCollectorTaskStateEnum.COLLECT);
      request.write();
      task.set(ID, id);
      task.set(START, System.currentTimeMillis());
      task.set(STATE, LogCollectorTaskStateEnum.COLLECT.toString());
      task.set(INITIATED_BY, request.get(LogCollectorADLDSEntityDefn.INITIATED_BY_ATTR));
      String component = request.get(LogCollectorADLDSEntityDefn.COMPONENT_ID_ATTR);
      String type = String.valueOf(request.get(LogCollectorADLDSEntityDefn.COMPONENT_TYPE_ATTR));
      task.set(COMPONENT_ID, component);
      task.set(COMPONENT_TYPE, type);
      java.util.Set<String> filters = request.get(LogCollectorADLDSEntityDefn.DCT_FILTERS_ATTR);
      task.set(FILTER, filters == null ? null : new ArrayList<>(filters));
      if (isNew) {
         task.create();
      } else {
         task.write();
      }
      String name = "dct-" + id;
      try {
         Files.createDirectories(bundleDirectory());
         try (OutputStream out = Files.newOutputStream(bundleDirectory().resolve(name + ".zip"));
               ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("request.txt"));
            zip.write(("task=" + id + "\ncomponent=" + component + "\ntype=" + type
                  + "\nfilters=" + filters + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
         }
         task.set(PATH, name);
         finish(task, LogCollectorTaskStateEnum.COLLECT_COMPLETE);
         request.set(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR, LogCollectorTaskStateEnum.COLLECT_COMPLETE);
      } catch (IOException e) {
         LOG.warn("Cannot write log bundle {}", name, e);
         finish(task, LogCollectorTaskStateEnum.ERROR);
         request.set(LogCollectorADLDSEntityDefn.TASK_STATUS_ATTR, LogCollectorTaskStateEnum.ERROR);
      }
      request.write();
   }

   private static void finish(DALPartialObject task, LogCollectorTaskStateEnum state) {
      task.set(STATE, state.toString());
      task.set(END, System.currentTimeMillis());
      task.write();
   }
}
