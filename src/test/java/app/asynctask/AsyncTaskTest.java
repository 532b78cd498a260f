/*
 * Uses a counting task to check two outcomes: a finished AsyncTask delivers its result to
 * onPostExecute exactly once, and one cancelled before it ran reaches onCancelled instead.
 */
package app.asynctask;

import static com.mivofen.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

	static class CountingTask extends AsyncTask {
		int posted;
		int cancelled;

		@Override
		protected Object doInBackground(Object... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(Object obj) {
			posted++;
		}

		@Override
		protected void onCancelled(Object obj) {
			cancelled++;
		}
	}

	@Test
	public void finishedTaskPostsItsResultOnce() throws Exception {
		CountingTask task = new CountingTask();
		task.execute("x");
		// After the first post, a 100 ms wait and another looper idle give a second post the
		// chance to arrive, which the counts below must rule out.
		assertTrue(idleUntil(() -> task.posted == 1));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, task.posted);
		assertEquals(0, task.cancelled);
	}

	@Test
	public void taskCancelledBeforeItRanStillFinishes() throws Exception {
		CountingTask task = new CountingTask();
		// The task is never executed; cancelling it alone must still end in onCancelled, with
		// nothing posted.
		task.cancel(true);
		assertTrue(idleUntil(() -> task.cancelled == 1));
		assertEquals(0, task.posted);
	}
}
