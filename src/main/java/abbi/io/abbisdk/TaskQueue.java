package abbi.io.abbisdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks one at a time, in order, on its own named background thread.
 */
public class TaskQueue {
    private final Handler handler;

    public TaskQueue(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void execute(Runnable task) {
        post(task);
    }
}
