/*
 * Runs one piece of work per instance on a shared pool and hands its result back through a static
 * handler. executeOnExecutor accepts only a PENDING task, marks it RUNNING, calls onPreExecute on
 * the caller's thread, stores the arguments and submits mFuture. WorkerTask runs doInBackground on
 * a pool thread and posts message 1, and the handler's call to finish picks onCancelled or
 * onPostExecute and marks the task FINISHED.
 */
package app.asynctask;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * 用于管理异步任务的类。
 */
public abstract class AsyncTask {

  private static final ThreadFactory sThreadFactory = new TaskThreadFactory();// 工厂
  private static final BlockingQueue sPoolWorkQueue = new LinkedBlockingQueue(1500);

  /**
   * Six core threads run first; because the queue holds 1500 tasks, threads beyond six (up to 128)
   * start only once it is full, and later submissions are rejected. Extra idle threads end after
   * 10 seconds.
   */
  public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(6, 128, 10L,
      TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
  // 用于任务线程通讯的handler
  private static final TaskHandler sHandler = new TaskHandler();
  // 默认当线程池
  private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

  private volatile Status mStatus;
  final AtomicBoolean mTaskInvoked;
  private final TaskCallable mWorker;
  private final FutureTask mFuture;

  public AsyncTask() {
    mStatus = Status.PENDING;// 状态
    mTaskInvoked = new AtomicBoolean();
    mWorker = new WorkerTask(this);
    mFuture = new TaskFuture(this, mWorker);
  }

  /**
   * Posts only while mTaskInvoked is false. WorkerTask.call sets it to true before running, so once
   * call has started this posts nothing.
   */
  void postResultIfNotInvoked(Object obj) {
    if (!mTaskInvoked.get())
      postResult(obj);
  }

  /**
   * Message 1 makes TaskHandler call finish(obj) on its own thread; obj is also returned so
   * WorkerTask.call hands it to the future.
   */
  final Object postResult(Object obj) {
    Message msg = sHandler.obtainMessage(1, // 用于标记finish()方法
        new TaskMessage(this, obj));
    msg.sendToTarget();
    return obj;
  }

  final void finish(Object obj) {
    // Only the future's cancel flag decides, so a task cancelled after doInBackground returned
    // still gets onCancelled.
    if (isCancelled())
      onCancelled(obj);
    else
      onPostExecute(obj);
    mStatus = Status.FINISHED;
  }

  public final AsyncTask executeOnExecutor(Executor executor, Object... args) {
    // 用于防止各执行单元的错误调用顺序
    switch (mStatus) {
      case RUNNING:
        throw new IllegalStateException("Cannot execute task: the task is already running.");

      case FINISHED:
        throw new IllegalStateException(
            "Cannot execute task: the task has already been executed (a task can be executed only once)");
    }

    // Set before onPreExecute, so a repeat execute from inside it fails the RUNNING check.
    mStatus = Status.RUNNING;
    onPreExecute();// 该方法运行在调用该方法的线程上。
    // Stored before submission so the pool thread sees them when call runs.
    mWorker.params = args;
    executor.execute(mFuture);

    return this;
  }

  protected abstract Object doInBackground(Object... params);

  protected void onCancelled() {
  }

  protected void onCancelled(Object obj) {
    onCancelled();
  }

  protected void onPostExecute(Object obj) {
  }

  protected void onPreExecute() {
  }

  protected void onProgressUpdate(Object... values) {
  }

  public final boolean cancel(boolean mayInterruptIfRunning) {
    return mFuture.cancel(mayInterruptIfRunning);
  }

  public final AsyncTask execute(Object... args) {
    return executeOnExecutor(sDefaultExecutor, args);
  }

  public final boolean isCancelled() {
    return mFuture.isCancelled();
  }
}
