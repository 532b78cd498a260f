/*
 * Pairs a task with the values that one handler message carries.
 */
package app.asynctask;

class TaskMessage {
  final AsyncTask task;
  final Object params[];

  TaskMessage(AsyncTask task, Object... params) {
    this.task = task;
    this.params = params;
  }
}
