/*
 * Base for non-UI components that gives subclasses three services. They can create content
 * managers through the ContentModule singleton, post events through the EventCenter singleton, and
 * run background work. That work runs on one static five-thread scheduled pool shared by every
 * component. Both singletons are fetched in the constructor. shutdown stops the shared pool for
 * all components at once, after which the executor rejects new work.
 */
package com.valtabex.reader.common.core.base;

import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.base.notify.EventCenter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseComponent {

    private ContentModule contentModule;
    private EventCenter eventCenter;

    public BaseComponent() {
        contentModule = ContentModule.getInstance();
        this.eventCenter = EventCenter.getInstance();
    }

    protected <T extends ContentManager> T createContentManager(Class<T> contentType) {
        return contentModule.create(contentType);
    }

    protected void postEvent(Event event) {
        eventCenter.send(event);
    }

    /**
     * Schedules with zero delay rather than submitting directly, so immediate and delayed work go
     * through the same pool and queue.
     */
    protected void execute(Runnable runnable) {
        if (executor instanceof ScheduledThreadPoolExecutor){
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor)executor;
            int size = scheduledThreadPoolExecutor.getQueue().size();
            int active = scheduledThreadPoolExecutor.getActiveCount();
            long complete = scheduledThreadPoolExecutor.getCompletedTaskCount();
            int poolSize = scheduledThreadPoolExecutor.getPoolSize();
        }
        executor.schedule(runnable, 0, TimeUnit.SECONDS);
    }

    protected void schedule(Runnable runnable, int delay, TimeUnit timeUnit) {
        executor.schedule(runnable, delay, timeUnit);
    }

    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);

    /**
     * shutdownNow interrupts running tasks and drops queued ones; the isShutdown check skips the
     * call once the pool is already shut down.
     */
    public static void shutdown() {
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }
}
