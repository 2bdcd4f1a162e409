/*
 * Runs posted tasks one at a time, in post order, on a single background thread that starts with
 * the view model. onCleared queues a stop task behind any pending work, so that work still runs
 * before the loop ends.
 */
package it.selvitia.midi.playlist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackgroundViewModel extends AndroidViewModel {
    private WorkerThread worker = new WorkerThread();

    private static class WorkerThread extends Thread {
        private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        private boolean running = true;
        /**
         * The stop task runs on the worker itself, so the flag is cleared by the same thread that
         * reads it.
         */
        private Runnable stopTask = () -> running = false;

        @Override
        public void run() {
            while(running) {
                try {
                    // take blocks while the queue is empty.
                    queue.take().run();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    public BackgroundViewModel(@NonNull Application application) {
        super(application);
        worker.start();
    }

    /**
     * Post a runnable for execution in background
     */
    protected void post(Runnable runnable) {
        worker.queue.offer(runnable);
    }

    @Override
    protected void onCleared() {
        post(worker.stopTask);
        super.onCleared();
    }
}
