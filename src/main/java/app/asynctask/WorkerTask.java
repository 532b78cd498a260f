/*
 * The pool-side body of a task: it marks the task invoked, drops to background priority, runs
 * doInBackground and posts the result, which also becomes the future's value.
 */
package app.asynctask;

import android.os.Process;

class WorkerTask extends TaskCallable { // TaskCallable是个抽象类

  @Override
  public Object call() // 其实就是AsyncTask线程的执行体，对doInBackground()进行了封装
  {
    task.mTaskInvoked.set(true);
    // 设置线程的优先级
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    return task.postResult(task.doInBackground(params));
  }

  private final AsyncTask task;

  WorkerTask(AsyncTask task) {
    this.task = task;
  }
}
