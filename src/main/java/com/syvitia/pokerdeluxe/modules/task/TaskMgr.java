package com.syvitia.pokerdeluxe.modules.task;

/**
 * Task progress of the session; no task data is kept.
 */
public class TaskMgr {
	private static TaskMgr instance = new TaskMgr();

	public static TaskMgr getInstance() {
		return instance;
	}

	public void clear() {
	}
}
