package com.galvarex.alive.common.util;

/**
 * A unit of work run by a worker thread of a ThreadPool.
 */
public abstract class WorkItem implements Runnable {

	public abstract void run();
}
