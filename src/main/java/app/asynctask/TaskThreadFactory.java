/*
 * Names pool threads "AsyncTask #1", "AsyncTask #2" and so on, using an atomic counter so that
 * threads created at the same time get different numbers.
 */
package app.asynctask;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

  TaskThreadFactory() {
    // 每个线程工厂都有一个原子序列
    threadCount = new AtomicInteger(1);
  }

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AsyncTask #" + threadCount.getAndIncrement());
  }

  private final AtomicInteger threadCount;
}
