package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.common.taskmanager.TrackerHelper;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;
import com.solbevo.vdi.rest.federation.exception.ConcurrentFederationOpException;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.tracker.AddException;
import com.solbevo.vdi.tracker.RemoveException;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerManager;
import com.solbevo.vdi.tracker.TrackerObject;
import com.solbevo.vdi.tracker.UpdateException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * The Class PodFederationTrackerHelper.
 */
@Component
public class PodFederationTrackerHelper
{
    private static final Logger LOGGER = Logger.getLogger(PodFederationTrackerHelper.class);

    /** Tracker name. */
    private static final String POD_FEDERATION_TRACKER_NAME = "TRACKER_POD_FEDERATION";

    /** The Tracker Object name for the operation name. */
    private static final String TO_PARAM_OP_NAME = "OP_NAME";

    /** The Tracker Object name for the node name. */
    private static final String TO_PARAM_NODE_NAME = "NODE_NAME";

    /** The Tracker Object name for the task id. */
    private static final String TO_PARAM_TASK_ID = "TASK_ID";

    /** The pod operation tracker. */
    private final TrackerInstance podOpTracker;

    /**
     * Instantiates a new pod federation tracker helper.
     */
    public PodFederationTrackerHelper()
    {
        // One tracker instance per helper; the lock is one tracker object per local pod GUID, so
        // only one federation operation per pod runs at a time.
        podOpTracker = TrackerManager.getInstance().getTrackerInstance(POD_FEDERATION_TRACKER_NAME);
    }

    /**
     * Generates the appropriate fault based on the TrackerObject.
     *
     * @param to the TrackerObject
     * @return an operationInProgress fault
     */
    private ConcurrentFederationOpException concurrentFaultFromTracker(TrackerObject to)
    {
        return new ConcurrentFederationOpException(to.getString(TO_PARAM_NODE_NAME),
                to.getString(TO_PARAM_OP_NAME), to.getString(TO_PARAM_TASK_ID));
    }

    /**
     * Get the currently active pod federation operation (if any).
     *
     * @return activeOperation string
     */
    public synchronized String getActiveOperation()
    {
        String podId = FederationUtil.getLMVLocalPodGuid();
        // The true flag is also used by obtainTrackerLock; what it changes in the lookup is not
        // shown here.
        TrackerObject tObject = podOpTracker.getTrackerObject(podId, true);
        if (tObject != null)
        {
            return tObject.getString(TO_PARAM_OP_NAME);
        }
        return null;
    }

    /**
     * Try to obtain the pod federation tracker lock.
     *
     * @param opType operation type.
     * @return true if the lock doesn't exist and we obtained the lock, false if the lock does exist
     *         or the update failed.
     * @throws ConcurrentFederationOpException the concurrent federation op exception
     *
     *             <p>
     *
     *             ----- THREAD SAFE -----
     **/
    public synchronized boolean obtainTrackerLock(PodFederationEnums.PodFederationOperationType opType)
            throws ConcurrentFederationOpException
    {
        String podId = FederationUtil.getLMVLocalPodGuid();

        TrackerObject tObject = podOpTracker.getTrackerObject(podId, true);
        if (tObject != null)
        {
            // An existing object means an operation is active; its node, operation and task id are
            // reported to the caller.
            throw concurrentFaultFromTracker(tObject);
        }

        boolean createTrackerSuccess = false;
        try
        {
            tObject = new TrackerObject(podId);
            TrackerObject.Updater updater = tObject.getUpdater(true);
            // The node name is stored in upper case so onStartup can match it against this broker.
            updater.setString(TO_PARAM_NODE_NAME,
                    WinAuthUtils.getNetBIOSComputerName().toUpperCase());
            updater.setString(TO_PARAM_OP_NAME, opType.getOperationType());
            tObject.pushUpdates(updater);
            // synchronized only guards this JVM; the tracker add is what keeps other brokers from
            // taking the same lock.
            podOpTracker.addTrackerObject(tObject, true);
            LOGGER.debug("Added tracker object for podId {}", new Object[] {podId});
            createTrackerSuccess = true;
        }
        catch (UpdateException ue)
        {
            LOGGER.debug("Failed to push initial update to tracker object", ue);
        }
        catch (AddException ae)
        {
            LOGGER.debug("Failed to add tracker object", ae);
        }
        catch (Exception e)
        {
            LOGGER.debug("Failed to create tracker object", e);
        }
        // False only after a failed create; an existing lock throws instead of returning false.
        return createTrackerSuccess;
    }

    /**
     * Remove any locks tracked by this broker.
     */
    public synchronized void releaseTrackerLock()
    {
        String podId = FederationUtil.getLMVLocalPodGuid();

        // get the operation tracker for given pod id
        final TrackerObject tObject = podOpTracker.getTrackerObject(podId);
        if (tObject == null)
        {
            LOGGER.error("Tracker object: {} not found in tracker: ",
                    new Object[] {podId, POD_FEDERATION_TRACKER_NAME});
        }

        try
        {
            // Removal is tried even when the object was not found; the log above is the only
            // effect of a missing object.
            TrackerHelper.removeTrackerObject(podOpTracker, podId);
            LOGGER.debug("Have deleted operation tracked for {} from the tracker instance: ",
                    new Object[] {podId, POD_FEDERATION_TRACKER_NAME});
        }
        catch (TaskValueNotSetException e)
        {
            LOGGER.error("Could not remove  pod operation information for pod {} from tracker instance: ",
                    new Object[] {podId, POD_FEDERATION_TRACKER_NAME, e});
        }
    }

    /**
     * onStartup Handler for broker which checks if any tracked locks exist for jobs submitted by
     * this broker and removes the tracked lock if appropriate.
     */
    public synchronized void onStartup()
    {
        String podId = FederationUtil.getLMVLocalPodGuid();
        TrackerObject tObject = podOpTracker.getTrackerObject(podId);
        if (tObject == null)
        {
            return;
        }
        // Only the broker that took the lock cleans it up; locks from other nodes are left alone.
        if (!StringUtils.equalsIgnoreCase(WinAuthUtils.getNetBIOSComputerName().toUpperCase(),
                tObject.getString(TO_PARAM_NODE_NAME)))
        {
            return;
        }

        try
        {
            // A synced state in either direction means the operation finished before the restart,
            // so the lock can be removed.
            if (FederationUtil.isPodFederationInitializedAndSynced()
                    || FederationUtil.isPodFederationUninitializedAndSynced())
            {
                removeTracker(podId);
                return;
            }

        }
        catch (Exception e)
        {
            // Catch all exceptions so startup continues.
            LOGGER.error("Unexpected error occurred: {}", e);
        }

        // The synchronization state is unknown, so mark the tracked operation as failed.
        try
        {
            // The lock is kept but marked ERROR, so later operations on this pod still hit the
            // concurrent-operation fault.
            TrackerObject.Updater updater = tObject.getUpdater(true);
            updater.setString(TO_PARAM_OP_NAME, PodFederationEnums.PodFederationOperationType.ERROR.getOperationType());
            updater.pushUpdates();
            LOGGER.debug("Marked tracker lock in error state.");
        }
        catch (UpdateException e)
        {
            LOGGER.error("Failed to update tracker object.", e);
        }
    }

    /**
     * Update the tracker object for cluster wide monitoring.
     *
     * @param taskId the taskId.
     * @throws Exception the Exception.
     */
    public void updateTrackerWithTaskId(final String taskId) throws Exception
    {
        String podId = FederationUtil.getLMVLocalPodGuid();

        // get the task tracker for given pod id
        TrackerObject tObject = podOpTracker.getTrackerObject(podId);

        if (tObject == null)
        {
            // The caller treats this as an unexpected error, and run then releases the lock it
            // holds.
            throw new Exception("Tracker object: " + podId + " not found in tracker: "
                    + POD_FEDERATION_TRACKER_NAME);
        }

        try
        {
            TrackerObject.Updater updater = tObject.getUpdater(true);
            updater.setString(TO_PARAM_TASK_ID, taskId);
            tObject.pushUpdates(updater);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Update tracker object:" + podId + " with task Id = " + taskId);
            }
        }
        catch (UpdateException ue)
        {
            LOGGER.error("Failed to push update to tracker object: " + podId
                    + " to tracker instance: " + POD_FEDERATION_TRACKER_NAME, ue);
        }
    }

    /**
     * Removes the tracker.
     *
     * @param podId the tracker object_ name
     */
    private void removeTracker(final String podId)
    {
        // The transition operation has completed so remove our lock (if any)
        try
        {
            podOpTracker.removeTrackerObject(podId);
            LOGGER.debug("Cleared tracker lock for completed operation.");
        }
        catch (RemoveException e)
        {
            LOGGER.error("Failed to remove tracker object.", e);
        }
    }
}
