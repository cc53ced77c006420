/*
 * Reports performance figures for one process in a remote session: id, creation time, CPU, memory
 * and disk usage, name and user. Every field is boxed, so any figure can be null when it is not
 * reported.
 */
package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * 	v1 model version of process performance information.
 */
@Schema(description = "Performance information of a process running in the remote session.")
public class ProcessPerformanceInfo {

	@Schema(description = "Process id.", example = "4120")
	private Long processId;

	/**
	 * Epoch milliseconds; divide by 1000 for seconds, so 1582029025000 becomes 1582029025.
	 */
	@Schema(description = "Time the process was created, in epoch milliseconds.", example = "1582029025000")
	private Long createTime;

	/**
	 * A percentage, so 1.5 means one and a half percent of CPU, not a fraction from 0 to 1.
	 */
	@Schema(description = "CPU usage of the process in percent.", example = "1.5")
	private Double cpu;

	/**
	 * A Double count of bytes, so the example 10489856 is about 10 MiB (10489856 / 1048576 ≈
	 * 10.0).
	 */
	@Schema(description = "Memory used by the process in bytes.", example = "10489856")
	private Double memory;

	/**
	 * Measured in bytes per second, unlike memory, which is a total in bytes.
	 */
	@Schema(description = "Disk usage of the process in bytes per second.", example = "0")
	private Double disk;

	@Schema(description = "Name of the process.", example = "notepad.exe")
	private String name;

	@Schema(description = "User the process runs as.", example = "EXAMPLE\\user1")
	private String userName;

	public Long getProcessId() {
		return processId;
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Double getCpu() {
		return cpu;
	}

	public void setCpu(Double cpu) {
		this.cpu = cpu;
	}

	public Double getMemory() {
		return memory;
	}

	public void setMemory(Double memory) {
		this.memory = memory;
	}

	public Double getDisk() {
		return disk;
	}

	public void setDisk(Double disk) {
		this.disk = disk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
