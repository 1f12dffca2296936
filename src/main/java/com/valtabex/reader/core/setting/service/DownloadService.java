/*
 * Runs a queue of book downloads in an Android service. Each task fetches a book's chapter list
 * and loads its chapters one by one, persisting the task's state and progress so that onCreate can
 * rebuild the queue later. Tasks come from the database in onCreate, from the DownloadBinder
 * returned by onBind, and from SyncEvent. One task runs at a time on a single-thread executor; the
 * worker posts messages to ServiceHandler, whose handle* calls update the item, the database and
 * the listeners, then pick the next task. Pause, cancel and destroy requests reach the running
 * worker only through volatile flags that it checks between chapters.
 */
package com.valtabex.reader.core.setting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.NetworkUtil;
import com.valtabex.reader.core.index.event.SyncEvent;
import com.valtabex.reader.core.index.repository.BookSourceService;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.remote.BookToc;
import com.valtabex.reader.core.reader.data.db.Chapter;
import com.valtabex.reader.core.reader.service.ChapterLoader;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.reader.utils.Md5Util;
import com.valtabex.reader.core.setting.action.SettingDataAccess;
import com.valtabex.reader.core.setting.data.db.BookDownload;
import com.valtabex.reader.core.setting.item.SettingItem;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

    /**
     * The downloading is done.
     */
    public static final int RESULT_DONE = 1;

    /**
     * The downloading can not be completed because of network failure.
     */
    public static final int RESULT_NETWORK_ERROR = 2;

    /**
     * The downloading is paused.
     */
    public static final int RESULT_PAUSED = 3;

    /**
     * The downloading is cancelled.
     */
    public static final int RESULT_CANCELLED = 4;

    /**
     * The downloading is aborted.
     */
    public static final int RESULT_ABORTED = 5;

    /**
     * The running task and the index it had in tasks when it started. Both stay set until
     * ServiceHandler clears them on the worker's final message, and startNextTask does nothing
     * while currentTask is non-null.
     */
    private volatile SettingItem currentTask;
    private volatile int currentIndex;

    /**
     * The worker thread reads these flags before each chapter, while onDestroy, pauseTask and
     * deleteTask write them from other threads. startTask resets all three for each new task.
     */
    private volatile boolean stopped;
    private volatile boolean paused;
    private volatile boolean cancelled;

    private SettingDataAccess dbManager = SettingDataAccess.getInstance();

    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private final List<TaskListener> taskListeners = new ArrayList<>();
    /**
     * Every queued download. The count field of each item holds its state as the code sets it: 0
     * waiting, 1 started, 2 suspended by a network error, 3 paused, and 4 once completed and
     * removed.
     */
    private final List<SettingItem> tasks = new ArrayList<>();

    private final DownloadEventHandler eventHandler = new DownloadEventHandler(this);
    /**
     * Carries worker results back to the thread that created the service, so list, database and
     * listener updates happen there and not on the executor thread.
     */
    private final ServiceHandler serviceHandler = new ServiceHandler(this);
    /**
     * A single worker thread, so queued runnables run one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        eventHandler.register();

        // Rebuilds the queue from the persisted rows, so downloads left in the database are picked
        // up by startNextTask below.
        List<BookDownload> bookDownloadList = dbManager.getSettingData().queryAll();
        if (bookDownloadList != null && !bookDownloadList.isEmpty()) {
            for (BookDownload download : bookDownloadList) {
                tasks.add(new SettingItem(download));
            }
        }

        startNextTask();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new DownloadBinder, and every one of them acts on this same service's
        // fields.
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        eventHandler.unregister();
        // The worker stops before its next chapter with RESULT_ABORTED, for which dispatchResult
        // posts nothing, so no handler message follows the destroy.
        stopped = true;
        super.onDestroy();
    }

    /**
     * Among items whose count is 0 or 1, picks the one that compareTo orders first; the strict >
     * keeps the earlier list position on ties. For example, with counts [3, 0, 1] and compareTo
     * putting index 2 first, index 2 is started.
     */
    private void startNextTask() {
        if (currentTask != null) {
            // 当前有正在下载的任务，等待下载完成
            return;
        }

        if (!tasks.isEmpty()) {
            // 取第一个未完成的任务
            SettingItem nextTask = null;
            int nextIndex = -1;
            for (int i = 0; i < tasks.size(); i++) {
                SettingItem item = tasks.get(i);
                if (item.count == 1
                        || item.count == 0) {
                    if (nextTask == null || nextTask.compareTo(item) > 0) {
                        nextIndex = i;
                        nextTask = item;
                    }
                }
            }
            // nextTask is null when no task has state 0 or 1, and startTask then does nothing.
            // The service stays idle until a task is added or resumed.
            startTask(nextIndex, nextTask);
        }
    }

    /**
     * Must run before any handle* method that ends in startNextTask, which would otherwise return
     * early because a task still looks current.
     */
    private void clearCurrentTask() {
        currentTask = null;
        currentIndex = -1;
    }

    private void startTask(int index, SettingItem item) {
        if (item == null) {
            return;
        }
        // Set on the calling thread before the runnable is queued, so a startNextTask call made
        // before the worker runs already sees the slot taken.
        currentTask = item;
        currentIndex = index;
        stopped = false;
        paused = false;
        cancelled = false;

        Runnable runnable = () -> {
            // Posted first, so handleTaskStarted sets count 1 and persists it before any progress
            // message is handled.
            serviceHandler.sendEvent(ServiceHandler.MSG_START);

            int result = RESULT_DONE;
            // The book id is held in currentTask.name. The worker reads the field itself, which
            // stays set until the handler processes the last message this runnable posts.
            List<Chapter> chapterList = ReaderSettings.getInstance().getChapterCache().queryByBookId(currentTask.name);
            // With no cached chapter list, the code fetches the table of contents, builds a
            // Chapter for each entry using the MD5 of its link as id, and stores the list so later
            // runs skip this step.
            if (chapterList == null || chapterList.isEmpty()) {
                try {
                    BookToc bookToc = BookSourceService.getInstance().getBookToc(currentTask.name);
                    BookshelfManager.getInstance().updateBookFields(currentTask.name, "", "");
                    List<Chapter> chapters = new ArrayList<>();
                    for (BookToc.TocChapter chapter : bookToc.chapters) {
                        chapters.add(new Chapter(Md5Util.md5(chapter.link),
                                currentTask.name,
                                chapter.title,
                                chapter.link,
                                null, false, 0L, 0L));
                    }
                    ReaderSettings.getInstance().getChapterCache().replaceByBookId(currentTask.name, chapters);
                    chapterList = chapters;
                } catch (ServerException e) {
                    KLog.e(e);
                    result = RESULT_NETWORK_ERROR;
                }
            }

            if (chapterList != null && !chapterList.isEmpty()) {
                final int count = chapterList.size();
                // currentTask.type holds the last reported progress index, so a task that has
                // progress restarts from that chapter rather than from 0.
                final int startPos = currentTask.type;

                for (int j = startPos; j < count; j++) {
                    Chapter chapter = chapterList.get(j);
                    // The checks run in this order before each chapter: a destroyed service wins
                    // over pause, and pause wins over cancel. A request made during a chapter load
                    // takes effect only when that load returns.
                    if (stopped) {
                        // 服务已销毁, 不需要进行回调
                        result = RESULT_ABORTED;
                        break;
                    }

                    if (paused) {
                        // 暂停下载, 需要将状态变更至暂停状态，通知UI更新
                        result = RESULT_PAUSED;
                        break;
                    }

                    if (cancelled) {
                        // 用户主动取消下载, 将下载数据从列表删除并更新数据库
                        result = RESULT_CANCELLED;
                        break;
                    }

                    // 判断网络状态
                    if (!NetworkUtil.isNetworkAvailable()) {
                        // 因网络原因暂停下载
                        result = RESULT_NETWORK_ERROR;
                        break;
                    }

                    // A cached chapter posts no progress unless it is the last one, so listeners
                    // still see the final position. For example, with 10 chapters all cached, only
                    // MSG_PROGRESS(9, 10) is posted.
                    if (chapter.isCached()) {
                        if (j + 1 == count) {
                            serviceHandler.sendEventWithArgs(ServiceHandler.MSG_PROGRESS, j, count);
                        }
                        continue;
                    }

                    boolean download = false;
                    try {
                        download = ChapterLoader.getInstance().loadChapter(chapter.bookId, chapter.title, chapter.link);
                    } catch (ServerException e) {
                        KLog.e(e);
                        result = RESULT_NETWORK_ERROR;
                        break;
                    } catch (IOException e) {
                        KLog.e(e);
                        result = RESULT_NETWORK_ERROR;
                        break;
                    }

                    // A chapter that did not load reports progress only when it is the last one,
                    // the same rule as for cached chapters.
                    if (download) {
                        serviceHandler.sendEventWithArgs(ServiceHandler.MSG_PROGRESS, j, count);
                    } else if (j + 1 == count) {
                        serviceHandler.sendEventWithArgs(ServiceHandler.MSG_PROGRESS, j, count);
                    }
                }
            }

            // Reached after the loop ends or breaks. If the table of contents has no chapters,
            // result stays RESULT_DONE and the task is removed.
            dispatchResult(result);
        };
        executor.execute(runnable);
    }

    /**
     * Maps a worker result to a handler message. RESULT_ABORTED falls to default and posts
     * nothing, so currentTask is left set.
     */
    private void dispatchResult(int result) {
        switch (result) {
            case RESULT_DONE:
                this.serviceHandler.sendEvent(ServiceHandler.MSG_REMOVE);
                break;

            case RESULT_CANCELLED:
                this.serviceHandler.sendEvent(ServiceHandler.MSG_DELETE);
                break;

            case RESULT_PAUSED:
                this.serviceHandler.sendEvent(ServiceHandler.MSG_PAUSE);
                break;

            case RESULT_NETWORK_ERROR:
                this.serviceHandler.sendEvent(ServiceHandler.MSG_SUSPEND);
                break;

            default:
                break;
        }
    }

    private void handleTaskStarted(int index, SettingItem item) {
        item.count = 1;
        dbManager.getSettingData().updateStatus(item.name, item.count);
        for (ProgressListener listener : progressListeners) {
            listener.onStarted(index, item.name);
        }
    }

    /**
     * Stores the progress index in type and the chapter count in status, then persists both with
     * updateChapter. Progress is the zero-based chapter index, so the last message for a
     * 10-chapter book carries 9 and 10.
     */
    private void handleTaskProgress(int index, SettingItem item, int progress, int max) {
        item.type = progress;
        item.status = max;
        dbManager.getSettingData().updateChapter(item.name, item.type, item.status);
        for (ProgressListener listener : progressListeners) {
            listener.onProgress(index, item.name, item.type, item.status);
        }
    }

    /**
     * Drops the database row and the list entry before notifying. Count 4 is set on the detached
     * item, and onCompleted receives status, the chapter count from the last progress message.
     */
    private void handleTaskCompleted(int index, SettingItem item) {
        dbManager.getSettingData().deleteBook(item.name);
        tasks.remove(item);
        item.count = 4;
        for (ProgressListener listener : progressListeners) {
            listener.onCompleted(index, item.name, item.status);
        }

        startNextTask();
    }

    /**
     * Count 2 is skipped by startNextTask, so the queue moves on and this task waits for
     * resumeTask. A timestamp of 0 is persisted with it.
     */
    private void handleTaskSuspended(int index, SettingItem item) {
        item.count = 2;
        item.timestamp = 0;
        dbManager.getSettingData().updateStatusAndTime(item.name, item.count, item.timestamp);
        for (ProgressListener listener : progressListeners) {
            listener.onSuspended(index, item.name);
        }

        startNextTask();
    }

    /**
     * Used for the running task after MSG_PAUSE and also directly by pauseTask for a queued task;
     * in the second case startNextTask returns early while another task is current.
     */
    private void handleTaskPaused(int index, SettingItem item) {
        item.count = 3;
        item.timestamp = 0;
        dbManager.getSettingData().updateStatusAndTime(item.name, item.count, item.timestamp);
        notifyTaskPaused(index, item.name, item);

        startNextTask();
    }

    private void notifyTaskPaused(int index, String id, SettingItem item) {
        for (TaskListener listener : taskListeners) {
            listener.onTaskPaused(index, id, item);
        }
    }

    /**
     * Like completion but notifies task listeners with onTaskDeleted; the item is removed from
     * both the list and the database.
     */
    private void handleTaskDeleted(int index, SettingItem item) {
        tasks.remove(item);
        dbManager.getSettingData().deleteBook(item.name);
        notifyTaskDeleted(index, item.name, item);

        startNextTask();
    }

    private void notifyTaskDeleted(int index, String id, SettingItem item) {
        for (TaskListener listener : taskListeners) {
            listener.onTaskDeleted(index, id, item);
        }
    }

    /**
     * Appends the downloads delivered by a SyncEvent to the queue and tells the task listeners.
     * The new items are picked up the next time startNextTask runs.
     */
    private static class DownloadEventHandler extends EventHandler {
        private DownloadService service;

        private DownloadEventHandler(DownloadService service) {
            this.service = service;
        }

        /**
         * An event with a null or empty settings list is ignored and no listener is called.
         */
        public void onEvent(SyncEvent event) {
            if (event.settings != null && !event.settings.isEmpty()) {
                for (BookDownload download : event.settings) {
                    service.tasks.add(new SettingItem(download));
                }

                for (TaskListener listener : service.taskListeners) {
                    listener.onTasksSynced();
                }
            }
        }
    }

    /**
     * Holds the service through a SoftReference; once get returns null, every message is dropped.
     */
    private static class ServiceHandler extends Handler {

        /**
         * What codes posted by the worker: START and PROGRESS update the current item, and the
         * other four end the task.
         */
        private static final int MSG_START = 1;
        private static final int MSG_PROGRESS = 2;
        private static final int MSG_REMOVE = 3;
        private static final int MSG_SUSPEND = 4;
        private static final int MSG_PAUSE = 5;
        private static final int MSG_DELETE = 6;

        private SoftReference<DownloadService> serviceRef;

        private ServiceHandler(DownloadService service) {
            serviceRef = new SoftReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final DownloadService service = serviceRef.get();
            final int result = msg.what;

            switch (result) {
                case MSG_START:
                    if (service != null) {
                        service.handleTaskStarted(service.currentIndex, service.currentTask);
                    }
                    break;

                case MSG_PROGRESS:
                    if (service != null) {
                        // arg1 is the zero-based chapter index and arg2 is the chapter count, as
                        // set by sendEventWithArgs.
                        service.handleTaskProgress(service.currentIndex, service.currentTask,
                                msg.arg1, msg.arg2);
                    }
                    break;

                case MSG_REMOVE:
                    if (service != null) {
                        // Captured before clearCurrentTask, because the handle* call ends in
                        // startNextTask, which needs the slot to be free.
                        SettingItem item = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.handleTaskCompleted(index, item);
                    }
                    break;

                case MSG_DELETE:
                    if (service != null) {
                        SettingItem item = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.handleTaskDeleted(index, item);
                    }
                    break;

                case MSG_PAUSE:
                    if (service != null) {
                        SettingItem item = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.handleTaskPaused(index, item);
                    }
                    break;

                case MSG_SUSPEND:
                    if (service != null) {
                        SettingItem item = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.handleTaskSuspended(index, item);
                    }
                    break;

                default:
                    break;
            }
        }

        private void sendEvent(int msg) {
            // obtainMessage takes a Message from the platform pool, and sendToTarget queues it on
            // this handler.
            obtainMessage(msg).sendToTarget();
        }

        private void sendEventWithArgs(int msg, int progress, int max) {
            obtainMessage(msg, progress, max).sendToTarget();
        }
    }

    /**
     * Called on the handler's thread with the index the task had in tasks when it started.
     */
    public interface ProgressListener {

        void onCompleted(int index, String id, int max);

        void onProgress(int index, String id, int progress, int max);

        void onStarted(int index, String id);

        void onSuspended(int index, String id);
    }

    /**
     * An index of -1 with a null item means no queued task matched the id.
     */
    public interface TaskListener {

        void onTasksSynced();

        void onTaskAdded(int index, String id, SettingItem item);

        void onTaskPaused(int index, String id, SettingItem item);

        void onTaskResumed(int index, String id, SettingItem item);

        void onTaskDeleted(int index, String id, SettingItem item);
    }

    public interface DownloadApi {

        void addProgressListener(ProgressListener listener);

        void removeProgressListener(ProgressListener listener);

        void addTaskListener(TaskListener listener);

        void removeTaskListener(TaskListener listener);

        List<SettingItem> getTasks();

        SettingItem getTask(String id);

        void addTask(BookDownload reading);

        void resumeTask(String id);

        void pauseTask(String id);

        void deleteTask(String id);
    }

    /**
     * Calls run on the caller's thread and share the service's fields and lists with the handler
     * thread.
     */
    private class DownloadBinder extends Binder implements DownloadApi {

        @Override
        public void addProgressListener(ProgressListener listener) {
            if (listener != null) {
                progressListeners.add(listener);
            }
        }

        @Override
        public void removeProgressListener(ProgressListener listener) {
            if (listener != null) {
                progressListeners.remove(listener);
            }
        }

        @Override
        public void addTaskListener(TaskListener listener) {
            if (listener != null) {
                taskListeners.add(listener);
            }
        }

        @Override
        public void removeTaskListener(TaskListener listener) {
            if (listener != null) {
                taskListeners.remove(listener);
            }
        }

        @Override
        public List<SettingItem> getTasks() {
            // Returns the service's own list, not a copy, so callers see later additions and
            // removals.
            return tasks;
        }

        @Override
        public SettingItem getTask(String id) {
            if (TextUtils.isEmpty(id)) {
                return null;
            }

            // 是否正在下载
            if (currentTask != null && id.equals(currentTask.name)) {
                return currentTask;
            }

            // 是否在下载列表中
            for (int i = 0; i < tasks.size(); i++) {
                SettingItem item = tasks.get(i);
                if (id.equals(item.name)) {
                    return item;
                }
            }

            return null;
        }

        @Override
        public void addTask(BookDownload download) {
            if (download == null || TextUtils.isEmpty(download.bookId)) {
                return;
            }

            // A book that is already known gets no second task; listeners receive onTaskAdded with
            // the existing item and its index instead.
            if (isCurrentTask(download.bookId)) {
                notifyTaskAdded(currentIndex, download.bookId, currentTask);
            } else {
                Object[] objs = findTask(download.bookId);
                if (objs != null) {
                    notifyTaskAdded((Integer) objs[1], download.bookId, (SettingItem) objs[0]);
                } else {
                    createTask(download);
                }
            }
        }

        private void createTask(BookDownload download) {
            // A download passed with status 3 is stored as paused. Otherwise it gets 1 when
            // isQueueIdle returns true and 0 when it returns false.
            if (download.status != 3) {
                download.status = isQueueIdle(download.bookId) ? 1 : 0;
            }

            // The timestamp is set to now and persisted before the item is built from the same
            // download.
            download.timestamp = System.currentTimeMillis();
            dbManager.getSettingData().createOrUpdate(download);

            SettingItem item = new SettingItem(download);
            tasks.add(item);

            // The new item is last in tasks, so its index is size - 1.
            notifyTaskAdded(tasks.size() - 1, download.bookId, item);

            // This starts the new item only when no task is current and the item is the one
            // compareTo orders first.
            DownloadService.this.startNextTask();
        }

        private void notifyTaskAdded(int index, String id, SettingItem item) {
            for (TaskListener listener : taskListeners) {
                listener.onTaskAdded(index, id, item);
            }
        }

        @Override
        public void resumeTask(String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }

            // A running task needs no change, so listeners are only told that it is resumed.
            if (isCurrentTask(id)) {
                notifyTaskResumed(currentIndex, id, currentTask);
            } else {
                Object[] objs = findTask(id);
                if (objs != null) {
                    resumeQueuedTask((Integer) objs[1], (SettingItem) objs[0]);
                } else {
                    notifyTaskResumed(-1, id, null);
                }
            }
        }

        private void resumeQueuedTask(int index, SettingItem bookDownloadItem) {
            // Count 1 or 0 makes the item eligible again in startNextTask, and the new timestamp
            // is persisted with it.
            bookDownloadItem.count = isQueueIdle(bookDownloadItem.name) ? 1 : 0;
            bookDownloadItem.timestamp = System.currentTimeMillis();
            dbManager.getSettingData().updateStatusAndTime(bookDownloadItem.name,
                    bookDownloadItem.count, bookDownloadItem.timestamp);
            notifyTaskResumed(index, bookDownloadItem.name, bookDownloadItem);

            DownloadService.this.startNextTask();
        }

        private void notifyTaskResumed(int index, String id, SettingItem item) {
            for (TaskListener listener : taskListeners) {
                listener.onTaskResumed(index, id, item);
            }
        }

        @Override
        public void pauseTask(String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }

            if (isCurrentTask(id)) {
                // The running task is not paused here. The worker sees the flag before its next
                // chapter and returns RESULT_PAUSED, and handleTaskPaused then runs from the
                // handler.
                paused = true;
            } else {
                Object[] objs = findTask(id);
                if (objs != null) {
                    DownloadService.this.handleTaskPaused((Integer) objs[1], (SettingItem) objs[0]);
                } else {
                    DownloadService.this.notifyTaskPaused(-1, id, null);
                }
            }
        }

        @Override
        public void deleteTask(String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }

            if (isCurrentTask(id)) {
                // The worker sees the flag before its next chapter and returns RESULT_CANCELLED,
                // which reaches handleTaskDeleted through MSG_DELETE.
                cancelled = true;
            } else {
                Object[] objs = findTask(id);
                if (objs != null) {
                    DownloadService.this.handleTaskDeleted((Integer) objs[1], (SettingItem) objs[0]);
                } else {
                    DownloadService.this.notifyTaskDeleted(-1, id, null);
                }
            }
        }

        /**
         * Returns {item, index} for the first item whose name equals id, or null. Callers cast
         * objs[0] to SettingItem and unbox objs[1] as Integer.
         */
        private Object[] findTask(String id) {
            SettingItem item = null;
            int index = -1;
            for (int i = 0; i < tasks.size(); i++) {
                SettingItem candidate = tasks.get(i);
                if (id.equals(candidate.name)) {
                    item = candidate;
                    index = i;
                    break;
                }
            }
            if (item != null) {
                return new Object[]{item, index};
            } else {
                return null;
            }
        }

        /**
         * Whether an item is current task.
         */
        private boolean isCurrentTask(String id) {
            return currentTask != null && id.equals(currentTask.name);
        }

        /**
         * Whether no other task is waiting and no task is downloading.
         */
        private boolean isQueueIdle(String id) {
            // id is the item being added or resumed. The loop returns false at the first item that
            // meets the condition below and returns true only if none does.
            for (SettingItem item : tasks) {
                if (!id.equals(item.name) && item.count == 0 || item.count == 1) {
                    return false;
                }
            }

            return true;
        }

    }

}
