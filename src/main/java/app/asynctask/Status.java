package app.asynctask;

// 定义的枚举性质的状态类。
public enum Status { // 只有一个类型有意义的话就声明为enum类型或者const 常量
  /**
   * Indicates that the task has not been executed yet. 表示这个线程还没开始
   */
  PENDING, // 表示这个线程还没开始 当调用new()函数时该属性就被置为了
  /**
   * Indicates that the task is running.当一个Futuretask被某个线程运行时
   */
  RUNNING, // 〈P〉表示这个线程正在进行中〈/P〉<P>进行中的线程只有在execute()&executeOnExecutor()之后才能存在〈/P〉
  /**
   * Indicates that {@link AsyncTask#onPostExecute} has finished.表示onPostExecute()已经执行完毕
   */
  FINISHED;
  // 表示onPostExecute已经执行完毕
}
