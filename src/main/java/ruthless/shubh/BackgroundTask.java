/*
 * Runs a task in three steps: prepare on the calling thread, runInBackground on the instance's
 * single worker thread, then onComplete posted to the main thread once the background step
 * returns. Each instance owns one executor, so repeated execute calls on one instance run their
 * background steps one after another.
 */
package ruthless.shubh;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void prepare();

    public abstract void runInBackground();

    public abstract void onComplete();

    public final void execute() {
        prepare();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                BackgroundTask.this.runInBackground();
                // A Handler on the main Looper puts onComplete on the UI thread, whatever thread
                // called execute.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        BackgroundTask.this.onComplete();
                    }
                });
            }
        });
    }
}
