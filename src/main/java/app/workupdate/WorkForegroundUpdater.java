/*
 * Puts a running WorkManager job into the foreground. setForegroundAsync returns a future at once
 * and does the work on the background executor. It first loads the job's WorkSpec and rejects a
 * missing or finished one. It then asks the ForegroundProcessor to promote the job and starts a
 * service with the notify intent from SystemForegroundDispatcher. Every outcome, including errors,
 * is reported through the returned future.
 */
package app.workupdate;

import android.content.Context;
import android.content.Intent;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.UUID;

import com.google.common.util.concurrent.ListenableFuture;

public class WorkForegroundUpdater implements ForegroundUpdater {
    private static final String TAG = Logger.tagWithPrefix("WMFgUpdater");

    final WorkSpecDao workSpecDao;

    final ForegroundProcessor foregroundProcessor;

    private final TaskExecutor taskExecutor;

    public WorkForegroundUpdater(WorkDatabase workDatabase, ForegroundProcessor foregroundProcessor, TaskExecutor taskExecutor) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.workSpecDao();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(final Context context, final UUID workSpecId, final ForegroundInfo foregroundInfo) {
        // This future is returned before the background task runs. The caller observes the outcome
        // only through it.
        final androidx.work.impl.utils.futures.SettableFuture<Void> future = androidx.work.impl.utils.futures.SettableFuture.create();

        taskExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancelled future skips the work. The later set(null) then has no effect,
                    // because the future is already done.
                    if (!future.isCancelled()) {
                        String workSpecIdStr = workSpecId.toString();
                        WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecIdStr);
                        // A missing spec or a finished state means the worker already returned its
                        // Result, so going foreground is refused.
                        if (workSpec == null || workSpec.state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a "
                                    + "ListenableWorker signals completion of work by returning an instance of "
                                    + "Result.");
                        }
                        // The job is promoted first, and only then is the notify intent sent to
                        // the foreground service.
                        foregroundProcessor.startForeground(workSpecIdStr, foregroundInfo);
                        Intent intent = androidx.work.impl.foreground.SystemForegroundDispatcher.createNotifyIntent(context, workSpecIdStr, foregroundInfo);
                        context.startService(intent);
                    }
                    future.set(null);
                } catch (Throwable throwable) {
                    future.setException(throwable);
                }
            }
        });

        return future;
    }
}
