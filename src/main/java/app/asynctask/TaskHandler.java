/*
 * Runs on its Looper's thread: message 1 calls finish with params[0], message 2 passes every param
 * to onProgressUpdate, and other codes are ignored.
 */
package app.asynctask;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {

  @Override
  public void handleMessage(Message message) {
    TaskMessage taskMessage = (TaskMessage) message.obj;
    switch (message.what) {
      case 1:
        taskMessage.task.finish(taskMessage.params[0]);
        return;
      case 2:
        taskMessage.task.onProgressUpdate(taskMessage.params);
        return;
    }
  }
}
