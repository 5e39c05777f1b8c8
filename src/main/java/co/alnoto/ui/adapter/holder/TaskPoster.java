/*
 * Lets callers hand a Runnable to whatever runs tasks for them.
 */
package co.alnoto.ui.adapter.holder;

public interface TaskPoster {
    void post(Runnable task);
}
