/*
 * Callable base whose params field carries execute's arguments to the worker.
 */
package app.asynctask;

import java.util.concurrent.Callable;

/**
 * 
 * 用于进行线程通讯的抽象类。
 */
abstract class TaskCallable implements Callable {

  TaskCallable() {
  }

  Object[] params;
}
