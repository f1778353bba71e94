package com.syvitia.pokerdeluxe.modules.task;

/**
 * Table of tasks; none is loaded.
 */
public class TaskTemplate {

	public static void clear() {
	}
}
