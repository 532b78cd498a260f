/*
 * Checks that only the user state "0" counts as logged in: null, "1" and "" all make the session a
 * guest, and isGuest is always the opposite of isLoggedIn.
 */
package com.mivofen.state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

	@Test
	public void zeroIsLoggedInAnythingElseIsGuest() {
		UserSession session = UserSession.getInstance();
		for (String state : new String[] { null, "1", "" }) {
			session.setUserState(state);
			assertTrue(session.isGuest());
			assertFalse(session.isLoggedIn());
		}
		session.setUserState("0");
		assertTrue(session.isLoggedIn());
		assertFalse(session.isGuest());
	}
}
