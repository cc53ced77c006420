/*
 * Runs one pod federation operation (INIT, UNINIT, JOIN or UNJOIN) as a persistent task and
 * reports its outcome as a task result and an event. initialize must run before run: it records
 * the start time and operation type, and for JOIN the remote address and credentials. run takes
 * the cluster-wide lock through PodFederationTrackerHelper and stores the task id on it. It then
 * starts the admin call on a separate thread and polls every 5 seconds, for up to 30 minutes from
 * initialize, until the work is done and the local broker is synchronized. Finally it adjusts key
 * pair publishing, releases the lock, sets the result on the TaskManager and sends an event. The
 * worker thread and the polling loop share result and wsAdminWorkDone, and cancel and recover stop
 * work through the cancelCalled and recoverCalled flags.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.common.taskframework.PersistentTaskImpl;
import com.solbevo.vdi.common.taskframework.Progress;
import com.solbevo.vdi.common.taskframework.Result;
import com.solbevo.vdi.common.taskframework.TaskCreationException;
import com.solbevo.vdi.common.taskframework.TaskManager;
import com.solbevo.vdi.common.taskframework.TaskNotFoundException;
import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.CPAKeyPairRotationManager;
import com.solbevo.vdi.linkedmode.CPAKeyPairUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.entity.Message;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;
import com.solbevo.vdi.rest.federation.exception.ConcurrentFederationOpException;
import com.solbevo.vdi.rest.federation.model.CPAEnums;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Task helper to perform pod federation tasks.
 *
 */
@Component
public class PodFederationTaskHelper implements PersistentTaskImpl
{
    private static final Logger LOGGER = Logger.getLogger(PodFederationTaskHelper.class);

    /** The poll interval. */
    private static final int POLL_INTERVAL = 5000;

    /** The task completion percentage. */
    private static final int TASK_COMPLETION_PERCENTAGE = 100;

    /**
     * Holds the cluster-wide lock for the local pod, which lets only one federation operation run
     * at a time; run takes it and releases it.
     */
    private final PodFederationTrackerHelper trackerHelper;
    /**
     * Sends the single success, failure or concurrent-operation event that handleEvents builds at
     * the end of run.
     */
    private final RestEventLogger restEventLogger;

    /**
     * Supplied through setTaskManager and needed by run for the task id, the progress updates and
     * the final result, so it must be set before run.
     */
    private TaskManager manager;

    /** The operation type. */
    private PodFederationEnums.PodFederationOperationType operationType;

    /** wsAdmin work is done. */
    private boolean wsAdminWorkDone = false;

    /** recover is called. */
    private boolean recoverCalled = false;

    /** cancel is called. */
    private boolean cancelCalled = false;

    /** the result of the operation. */
    private Result result = null;

    /** the remote server address. */
    private String joinRemoteServerAddr = null;

    /** the user name. */
    private String joinUserName = null;

    /** the encrypted password. */
    private String joinEncPassword = null;

    /** the start time. */
    private long startTime;

    @Autowired
    public PodFederationTaskHelper(PodFederationTrackerHelper trackerHelper,
            RestEventLogger restEventLogger)
    {
        this.trackerHelper = trackerHelper;
        this.restEventLogger = restEventLogger;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.solbevo.vdi.common.taskframework.PersistentTaskImpl#initialize(java.util.Map)
     */
    @Override
    public Map<String, String> initialize(Map<String, String> initialParams)
            throws TaskCreationException
    {
        // The timeout in handleProgress is measured from this timestamp, so time spent between
        // initialize and run counts toward the 30-minute limit. Resetting the flags and result
        // lets a reused instance start without state left from an earlier task.
        startTime = System.currentTimeMillis();
        wsAdminWorkDone = false;
        recoverCalled = false;
        cancelCalled = false;
        result = null;

        LOGGER.debug("The initialize() method has been invoked");

        // A null map, or a blank operation type below, fails task creation with
        // TaskCreationException before any field except startTime and the flags is set.
        if (initialParams == null)
        {
            throw new TaskCreationException(
                    "Invalid initial parameters for PodFederation task: null");
        }

        String opType = initialParams.get("PodFederationOperationType");
        if (RestStringUtils.isBlank(opType))
        {
            throw new TaskCreationException(
                    "Invalid initial parameters for PodFederation task: PodFederationOperationType is missing.");
        }

        // Enum.valueOf throws IllegalArgumentException rather than TaskCreationException when the
        // text names no constant, and it matches only the exact constant name.
        operationType = PodFederationEnums.PodFederationOperationType.valueOf(opType);

        if (operationType == PodFederationEnums.PodFederationOperationType.JOIN)
        {
            joinRemoteServerAddr = initialParams
                .get("JoinRemoteServerAddr");

            if (RestStringUtils.isBlank(joinRemoteServerAddr))
            {
                throw new TaskCreationException(
                        "Invalid initial parameters for PodFederation Join task: JoinRemoteServerAddr is required.");
            }

            // Only the remote address is required; the user name and password are stored even when
            // absent or blank and are passed to the join call unchanged.
            joinUserName = initialParams
                .get("JoinUserName");

            joinEncPassword = initialParams
                .get("JoinPassword");

            // The map returned to the task framework no longer carries the password; it stays only
            // in joinEncPassword, where doJoin reads it.
            initialParams.remove("JoinPassword");
        }

        return initialParams;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.solbevo.vdi.common.taskframework.PersistentTaskImpl#recover()
     */
    @Override
    public void recover()
    {
        LOGGER.warn("The recover() method has been invoked");
        // Releases the tracker lock for the local pod and sets recoverCalled, so that a later call
        // to run returns at once without starting any work.
        trackerHelper.releaseTrackerLock();
        recoverCalled = true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.solbevo.vdi.common.taskframework.PersistentTaskImpl#setTaskManager(com.solbevo.vdi.common.taskframework.TaskManager)
     */
    @Override
    public void setTaskManager(TaskManager tmgr)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("The setTaskManager() method has been invoked");
        }

        this.manager = tmgr;
    }

    @Override
    public void run()
    {
        LOGGER.debug("The run() method has been invoked");

        // Both flag checks happen before any lock is taken, so a recovered or cancelled task sets
        // no result and sends no event.
        if (recoverCalled)
        {
            LOGGER.warn("Task was recovered, exiting run.");
            return;
        }

        if (cancelCalled)
        {
            LOGGER.info("Task was cancelled, exiting run.");
            return;
        }

        boolean lockObtained = false;
        String concurrentOperation = null;

        try
        {
            // Returns false when the tracker object cannot be created and throws
            // ConcurrentFederationOpException when another operation already holds the lock; both
            // cases end with an ERROR result.
            lockObtained = trackerHelper.obtainTrackerLock(operationType);
            if (!lockObtained)
            {
                result = createResult(Result.ResultCode.ERROR,
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_LOCK_FAILED));
            }
            else
            {
                // Update the tracker object for cluster wide monitoring
                trackerHelper.updateTrackerWithTaskId(manager.getId());

                // Blocks the task thread until the worker finishes and the local broker reaches
                // the target state, or until cancel or the 30-minute timeout stops the wait.
                performPodFederationOperation();
            }
        }
        catch (ConcurrentFederationOpException cfe)
        {
            LOGGER.debug("Task failed with error: ", cfe);
            // A non-null concurrentOperation makes handleEvents send the concurrent-operation
            // event and attach the name of the operation in progress.
            concurrentOperation = cfe.getOperation();
            result = createResult(Result.ResultCode.ERROR, cfe.getOpMessage());
        }
        catch (Exception e)
        {
            // Catches everything else, including BadPayloadException for an unknown operation type
            // and the exception updateTrackerWithTaskId throws when the tracker object is missing;
            // all of these are reported as UNEXPECTED_ERROR.
            LOGGER.debug("Task failed with unexpected error: ", e);
            result = createResult(Result.ResultCode.ERROR,
                    new Message(CPAEnums.PodFederationStatus.UNEXPECTED_ERROR));
        }
        finally
        {
            // The lock is released only when this run acquired it, so a
            // ConcurrentFederationOpException leaves the other operation's lock in place.
            if (lockObtained)
            {
                trackerHelper.releaseTrackerLock();
            }
        }

        try
        {
            // Every path through the try block above sets result, so a non-null result is stored
            // here.
            this.manager.setResult(result);
        }
        catch (TaskNotFoundException | TaskValueNotSetException e)
        {
            LOGGER.error("Exception setting task result: " + e.getMessage());
        }
        finally
        {
            // send the pod federation event
            handleEvents(concurrentOperation);
        }

    }

    /**
     * Handles the events.
     *
     * @param concurrentOperation the concurrent operation
     */
    private void handleEvents(String concurrentOperation)
    {
        // The event type starts as failure and changes only for a concurrent operation or an OK
        // result.
        EventType eventType = EventType.VLSI_POD_FEDERATION_OP_FAILURE;

        // A concurrent operation takes precedence over the result code, so that case always sends
        // the concurrent-operation event.
        if (concurrentOperation != null)
        {
            eventType = EventType.VLSI_POD_FEDERATION_CONCURRENT_OP;
        }
        else
        {
            if (operationType == PodFederationEnums.PodFederationOperationType.JOIN)
            {
                if (result.getResultCode() == Result.ResultCode.OK)
                {
                    eventType = EventType.VLSI_POD_FEDERATION_JOIN_SUCCESS;
                }
            }
            else
            {
                if (result.getResultCode() == Result.ResultCode.OK)
                {
                    eventType = EventType.VLSI_POD_FEDERATION_OP_SUCCESS;
                }
            }
        }

        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);

        // JOIN events name the remote pod endpoint. The other operations name the API service and
        // the operation type string instead.
        if (operationType == PodFederationEnums.PodFederationOperationType.JOIN)
        {
            attrs.put(EventAttribute.PROP_REMOTE_POD_ENDPOINT_NAME, joinRemoteServerAddr);
        }
        else
        {
            attrs.put(EventAttribute.PROP_VIEW_API_SERVICE_NAME, "PodFederation");
            attrs.put(EventAttribute.PROP_VIEW_API_METHOD, operationType.getOperationType());
        }

        if (concurrentOperation != null)
        {
            attrs.put(EventAttribute.PROP_POD_FEDERATION_CONCURRENT_OP, concurrentOperation);
        }

        restEventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Starts the requested pod federation operation, waits for it to finish and updates the
     * key pair publishing according to the resulting state.
     *
     * @throws InterruptedException the interrupted exception
     */
    private void performPodFederationOperation() throws InterruptedException
    {
        // Each branch only starts a worker thread and returns at once; the worker writes result
        // and wsAdminWorkDone later, and handleProgress waits for them.
        switch (operationType)
        {
            case INIT:
                doInitialize();
                break;
            case UNINIT:
                doUninitialize();
                break;
            case JOIN:
                doJoin();
                break;
            case UNJOIN:
                doUnjoin();
                break;
            default:
                // Any operation type outside these four throws BadPayloadException; run's generic
                // catch turns it into an UNEXPECTED_ERROR result.
                throw new BadPayloadException("federation.operation.type.invalid.error",
                        (Object[]) null);
        }

        handleProgress();

        // INIT and JOIN target ENABLED, and every other type targets DISABLED, the same choice
        // handleProgress makes for its completion check.
        CPAEnums.ConnectionServerCPAStatus targetState = operationType != PodFederationEnums.PodFederationOperationType.INIT
                && operationType != PodFederationEnums.PodFederationOperationType.JOIN
                        ? CPAEnums.ConnectionServerCPAStatus.DISABLED
                        : CPAEnums.ConnectionServerCPAStatus.ENABLED;

        // Publishing changes only when the synchronization check confirms the target state after
        // the wait. For example, after a timeout or a failed INIT the check is false and
        // publishing stays as it was.
        if (CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(targetState)
                && FederationUtil.isPodFederationInitializedAndSynced())
        {
            CPAKeyPairUtils.publishToGlobalLdap(false);
        }
        else if (CPAEnums.ConnectionServerCPAStatus.DISABLED.equals(targetState)
                && FederationUtil.isPodFederationUninitializedAndSynced())
        {
            CPAKeyPairUtils.stopPublishToGlobalLdapThread();
            CPAKeyPairRotationManager.getInstance().stopCPAKeyPairRotationThread();
        }

        // The result can still be null here when cancel ends the polling loop before the worker
        // thread has stored its result.
        if (result == null)
        {
            LOGGER.error("Result object was supposed to be created by the child thread but is still null.");
            result = createResult(Result.ResultCode.ERROR,
                    new Message(CPAEnums.PodFederationStatus.UNEXPECTED_ERROR));
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see com.solbevo.vdi.common.taskframework.PersistentTaskImpl#cancel()
     */
    @Override
    public void cancel()
    {
        LOGGER.debug("The cancel method has been invoked.");
        // Only sets the flag, which run checks before it starts and the polling loop checks on
        // each pass; the worker thread itself keeps running.
        cancelCalled = true;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.solbevo.vdi.common.taskframework.PersistentTaskImpl#getTaskLoad()
     */
    @Override
    public int getTaskLoad()
    {
        LOGGER.debug("The getTaskLoad method has been invoked");
        return 0;
    }

    /**
     * (non-Javadoc)
     *
     * @see com.solbevo.vdi.common.taskframework.PersistentTaskImpl#requestFinish()
     */
    @Override
    public void requestFinish()
    {
        LOGGER.debug("The requestFinish method has been invoked. Ignored.");
    }

    /**
     * (helper) set percentage to task progress
     *
     * @param progress the progress object to track percentage completion.
     * @param oldPct the old pct.
     * @param targetState target state.
     * @return new pct
     */
    private int setPercentage(Progress progress, int oldPct,
            CPAEnums.ConnectionServerCPAStatus targetState)
    {
        // Starting from oldPct means a failure below returns the previous value, so the caller's
        // percentage never drops.
        int newPct = oldPct;
        try
        {
            int curPct = 0;
            // A null targetState leaves curPct at 0. The final call in handleProgress passes 100
            // with null, so it reports exactly 100 without asking the broker.
            if (targetState != null)
            {
                // Note: progress is evaluated for the local broker only.
                curPct = FederationUtil.getLmvOpPctCompletedForLocalBroker(targetState);
            }

            // make sure new percentage is always greater than old percentage
            // to not confuse clients determine forward progress
            newPct = Math.max(curPct, oldPct);

            // The value set here is the larger of the broker's figure and the previous one. For
            // example, an old value of 40 and a local broker figure of 35 report 40 again.
            progress.setPercentageComplete(newPct);
            // Any exception from reading the broker state or updating the manager is logged at
            // debug level and ignored.
            manager.setProgress(progress);
        }
        catch (Exception ex)
        {
            // best effort to set task progress, so swallow the exception.
            LOGGER.debug("Failed to set percentage complete for Linked Mode View operation: "
                    + operationType.toString(), ex);
        }

        return newPct;
    }

    /**
     * track overall pod federation operation progress.
     *
     * @throws InterruptedException the interrupted exception
     */
    private void handleProgress() throws InterruptedException
    {
        CPAEnums.ConnectionServerCPAStatus targetState = null;
        targetState = operationType != PodFederationEnums.PodFederationOperationType.INIT
                && operationType != PodFederationEnums.PodFederationOperationType.JOIN
                        ? CPAEnums.ConnectionServerCPAStatus.DISABLED
                        : CPAEnums.ConnectionServerCPAStatus.ENABLED;

        int oldPct = 0;

        Progress progress = new Progress();

        // The loop ends on cancel, on completion reported by handleProgressOnWorkdone, or on
        // timeout.
        while (!cancelCalled)
        {
            // 30 * 60 * 1000 is 1,800,000 ms, or 30 minutes after startTime from initialize.
            boolean hasManagedTimeoutOccurred =
                    System.currentTimeMillis() > startTime + (30 * 60 * 1000);

            // Completion is checked before the timeout, so work that is finished and synchronized
            // on the last pass still counts as success.
            if (handleProgressOnWorkdone(hasManagedTimeoutOccurred, targetState))
            {
                break;
            }

            // Reached with the timeout passed only when handleProgressOnWorkdone returned false,
            // meaning the worker had not finished or the check threw. This overwrites result with
            // POD_OPERATION_TIMEOUT.
            if (hasManagedTimeoutOccurred)
            {
                result = createResult(Result.ResultCode.ERROR,
                        new Message(CPAEnums.PodFederationStatus.POD_OPERATION_TIMEOUT));
                break;
            }
            else
            {
                // The first check runs without waiting, and each later one comes after a 5000 ms
                // sleep, which gives about 360 checks in 30 minutes.
                Thread.sleep(POLL_INTERVAL);
                oldPct = setPercentage(progress, oldPct, targetState);
            }
        }

        // Progress is set to 100 whatever the outcome, including cancel, timeout and error.
        setPercentage(progress, TASK_COMPLETION_PERCENTAGE, null);
    }

    /**
     * track overall pod federation operation progress when the workdone (state transition) is
     * enabled.
     *
     * @param hasManagedTimeoutOccurred has managed Timeout Occurred.
     * @param targetState target state.
     * @return true, if completion criteria is met.
     */
    private boolean handleProgressOnWorkdone(boolean hasManagedTimeoutOccurred,
            CPAEnums.ConnectionServerCPAStatus targetState)
    {
        try
        {
            // Cases: while the worker runs, return false to keep polling. Once it is done with an
            // ERROR or null result, return true and keep that result. Once it is done with OK,
            // return true only when the local broker matches targetState, or after the timeout
            // with a synchronization timeout error.
            if (!wsAdminWorkDone)
            {
                // operation is still running so do nothing.
                return false;
            }

            // operation completed to check status in local broker is complete
            if (result != null && result.getResultCode() == Result.ResultCode.OK)
            {
                // Wait for sync to complete before declaring success
                if (hasManagedTimeoutOccurred)
                {
                    // The admin call succeeded but the broker did not reach the target state in
                    // time, so the OK result is replaced by POD_SYNCHRONIZATION_TIMEOUT.
                    result = createResult(Result.ResultCode.ERROR,
                            new Message(CPAEnums.PodFederationStatus.POD_SYNCHRONIZATION_TIMEOUT));

                    return true;
                }

                // ENABLED completes only when federation is initialized and synced, and DISABLED
                // only when it is uninitialized and synced.
                if ((CPAEnums.ConnectionServerCPAStatus.ENABLED.equals(targetState)
                        && FederationUtil.isPodFederationInitializedAndSynced())
                        || (CPAEnums.ConnectionServerCPAStatus.DISABLED.equals(targetState)
                                && FederationUtil.isPodFederationUninitializedAndSynced()))
                {
                    return true;
                }

            }
            else
            {
                // operation is complete but status is not completed
                return true;
            }
        }
        catch (Exception ex)
        {
            // best effort to set task progress, so swallow the exception.
            LOGGER.debug("Failed to verify synchronization completion for Linked Mode View operation: "
                    + operationType.toString(), ex);
        }
        // Also reached when a check throws, so an exception causes another poll instead of ending
        // the wait.
        return false;
    }

    /**
     * Forks off a separate thread to perform the wsAdminWork required to initialize Pod Federation.
     */
    private void doInitialize()
    {
        // The worker stores result before the finally block sets wsAdminWorkDone, so the polling
        // loop sees the done flag only after a result has been assigned in this thread.
        new Thread((Runnable) () ->
        {
            try
            {
                AdminUtils.LinkedModeViewOperation.initialize();
                result = createResult(Result.ResultCode.OK,
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_INIT_SUCCESS));
                // The default federation name is set only after a successful initialize, and after
                // result is already OK.
                FederationUtil.setPodFederationDefaultName();
            }
            catch (AdminException ex)
            {
                LOGGER.error("Failed to initialize PodFederation.  Message: " + ex.getMessage());
                Message message =
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_INIT_FAILURE);
                // ERROR_TEXT carries the exception message into the task result values through
                // createResult.
                message.put(PodFederationEnums.MessageAttribute.ERROR_TEXT, ex.getMessage());
                result = createResult(Result.ResultCode.ERROR, message);
            }
            finally
            {
                wsAdminWorkDone = true;
            }
        }).start();
    }

    /**
     * Forks off a separate thread to perform the wsAdminWork required to uninitialize Pod
     * Federation.
     */
    private void doUninitialize()
    {
        // Same pattern as doInitialize: admin call, then result, then the done flag in finally,
        // with no follow-up step after success.
        new Thread((Runnable) () ->
        {
            try
            {
                AdminUtils.LinkedModeViewOperation.uninitialize();
                result = createResult(Result.ResultCode.OK,
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_UNINIT_SUCCESS));
            }
            catch (AdminException ex)
            {
                LOGGER.error("Failed to uninitialize PodFederation.  Message: " + ex.getMessage());
                Message message =
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_UNINIT_FAILURE);
                message.put(PodFederationEnums.MessageAttribute.ERROR_TEXT, ex.getMessage());
                result = createResult(Result.ResultCode.ERROR, message);
            }
            finally
            {
                wsAdminWorkDone = true;
            }
        }).start();
    }

    /**
     * Forks off a separate thread to perform the wsAdminWork required to join Pod Federation.
     */
    private void doJoin()
    {
        // Reads the join address, user name and password that initialize stored.
        new Thread((Runnable) () ->
        {
            try
            {
                // joinEncPassword is set to null only when the join call returns normally.
                AdminUtils.LinkedModeViewOperation.join(joinRemoteServerAddr, joinUserName,
                        joinEncPassword);

                // clear the password from memory
                joinEncPassword = null;

                result = createResult(Result.ResultCode.OK,
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_JOIN_SUCCESS));
            }
            catch (AdminException ex)
            {
                LOGGER.error("Failed to join Pod Federation against remote server: "
                        + joinRemoteServerAddr + "  Message: " + ex.getMessage());
                Message message = new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_JOIN_FAILURE);
                // The failure message records both the remote address and the error text, and each
                // becomes a separate result value.
                message.put(PodFederationEnums.MessageAttribute.REMOTE_SERVER_ADDRESS,
                        joinRemoteServerAddr);
                message.put(PodFederationEnums.MessageAttribute.ERROR_TEXT, ex.getMessage());
                result = createResult(Result.ResultCode.ERROR, message);
            }
            finally
            {
                wsAdminWorkDone = true;
            }
        }).start();
    }

    /**
     * Forks off a separate thread to perform the wsAdminWork required to unjoin Pod Federation.
     */
    private void doUnjoin()
    {
        // Same pattern as doUninitialize, with unjoin taking no arguments.
        new Thread((Runnable) () ->
        {
            try
            {
                AdminUtils.LinkedModeViewOperation.unjoin();
                result = createResult(Result.ResultCode.OK,
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_UNJOIN_SUCCESS));
            }
            catch (AdminException ex)
            {
                LOGGER.error("Failed to unjoin PodFederation.  Message: " + ex.getMessage());
                Message message =
                        new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_UNJOIN_FAILURE);
                message.put(PodFederationEnums.MessageAttribute.ERROR_TEXT, ex.getMessage());
                result = createResult(Result.ResultCode.ERROR, message);
            }
            finally
            {
                wsAdminWorkDone = true;
            }
        }).start();
    }

    /**
     * Create a result with its internal list of values in place.
     *
     * @param resultCode the result code.
     * @param message The message object received from wsAdmin.
     * @return Result object.
     */
    private static Result createResult(Result.ResultCode resultCode, Message message)
    {
        // A null message throws UnexpectedServerException. In run this exception leaves the
        // current catch or finally block.
        if (message == null)
        {
            throw new UnexpectedServerException("federation.cpa.action.message.blank.unexpected.error",
                    (Object[]) null);
        }
        // The message text becomes the result text, and the values are MESSAGE_ID plus one entry
        // per message attribute, keyed by enum name. For example, a join failure yields
        // MESSAGE_ID, REMOTE_SERVER_ADDRESS and ERROR_TEXT.
        Result result = new Result(resultCode, message.toString());
        result.addResultValue("MESSAGE_ID", message.getMessageId().toString());
        for (Map.Entry<PodFederationEnums.MessageAttribute, Object> entry : message.entrySet())
        {
            result.addResultValue(entry.getKey().name(), entry.getValue().toString());
        }
        return result;
    }
}
