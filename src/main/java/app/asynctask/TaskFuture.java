/*
 * Connects a FutureTask to its AsyncTask. Whenever the future completes, done() reads the outcome
 * and hands it to the task's postResultIfNotInvoked: the computed value, or null after a
 * cancellation. A failure inside the callable is rethrown, wrapped.
 */
package app.asynctask;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs the WorkerTask on the pool; a task cancelled before it ran still finishes, with a null
 * result.
 */
class TaskFuture extends FutureTask {

  private final AsyncTask task;

  TaskFuture(AsyncTask task, Callable callable) {
    super(callable);
    this.task = task;
  }

  @Override
  protected void done() {
    try {
      // done() runs only after the future has finished, so get() here returns at once with the
      // result or throws what ended the computation.
      task.postResultIfNotInvoked(get());
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
    } catch (CancellationException e) {
      task.postResultIfNotInvoked(null);
    }
  }
}
