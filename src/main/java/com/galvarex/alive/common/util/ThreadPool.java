/*
 * Runs WorkItems on a pool of at most `threads` workers. addWork wraps each item in a Runnable
 * that logs any RuntimeException and, in a finally block, decrements a shared counter. As a
 * result, getActiveCount counts items that were handed in but have not yet finished.
 */
package com.galvarex.alive.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * A fixed number of daemon worker threads running queued work items in order.
 */
public class ThreadPool {

	private static final Logger logger = Logger.getLogger(ThreadPool.class);

	private final ThreadPoolExecutor executor;

	/** Work items queued or running. */
	private final AtomicInteger active = new AtomicInteger();

	public ThreadPool(int threads, final String name) {
		final AtomicInteger count = new AtomicInteger();
		// The queue is unbounded and the core size equals the maximum, so the pool never grows
		// beyond `threads` and extra items wait in the queue.
		executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, name + "-" + count.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		// Even core workers end after 60 idle seconds, so an idle pool holds no threads; new work
		// starts them again.
		executor.allowCoreThreadTimeOut(true);
	}

	public void addWork(final WorkItem item) {
		// Counted before execute, so an item is counted while it still waits in the queue.
		active.incrementAndGet();
		executor.execute(new Runnable() {
			public void run() {
				try {
					item.run();
				} catch (RuntimeException e) {
					logger.error(e.getMessage(), e);
				} finally {
					// Runs for any throwable, not only the RuntimeException logged above, so the
					// count always comes back down.
					active.decrementAndGet();
				}
			}
		});
	}

	/** Number of work items queued or running. */
	public int getActiveCount() {
		return active.get();
	}
}
