/*
 * Records the node, operation name and optional task id of a federation operation already in
 * progress, and turns them into a status Message that describes the conflict.
 */
package com.solbevo.vdi.rest.federation.exception;

import com.solbevo.vdi.rest.federation.entity.Message;
import com.solbevo.vdi.rest.federation.entity.PodFederationEnums;
import com.solbevo.vdi.rest.federation.model.CPAEnums;

/**
 * Exception to signal that a concurrent operation is already in progress
 */
public class ConcurrentFederationOpException extends Exception {

	private static final long serialVersionUID = 1L;
	private final String nodeName;
	private final String operation;
	private final String taskId;

	public ConcurrentFederationOpException(String nodeName, String operation, String taskId) {
		super();
		this.nodeName = nodeName;
		this.operation = operation;
		this.taskId = taskId;
	}

	public Message getOpMessage() {
		Message message;
		// A null task id picks the plain concurrent-operation status with no TASK_ID attribute,
		// and any other value picks the with-task status and adds TASK_ID.
		if (taskId == null) {
			message = new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_CONCURRENT_OPERATION);
		} else {
			message = new Message(CPAEnums.PodFederationStatus.POD_FEDERATION_CONCURRENT_OPERATION_WITH_TASK);
			message.put(PodFederationEnums.MessageAttribute.TASK_ID, taskId);
		}

		// Both branches add the operation and node name, so every message carries them.
		message.put(PodFederationEnums.MessageAttribute.CONCURRENT_OPERATION_NAME, operation);
		message.put(PodFederationEnums.MessageAttribute.NODE_NAME, nodeName);

		return message;
	}

	public String getOperation() {
		return operation;
	}

	@Override
	public String toString() {
		// Each call builds a new Message from the stored fields.
		return getOpMessage().toString();
	}
}
