/*
 * Process-wide session holder with two values: an ECS id saved in preferences and a user state
 * string kept only in memory. The single instance is created eagerly when the class loads and
 * reads any saved ECS id, so MyApplication's context must be ready by then.
 */
package com.mivofen.state;

import app.util.PrefsUtils;
import app.util.StringUtils;

import com.mivofen.MyApplication;

public class UserSession {

	private static final UserSession instance = new UserSession();

	private String ecsId = null;
	private String userState = null;

	private UserSession() {
		// An empty saved value counts as absent and leaves ecsId null.
		String tempEcsId = PrefsUtils.getString(MyApplication.getContext(),"ECS_ID",null);
		if(StringUtils.isNotEmpty(tempEcsId)){
			this.ecsId = tempEcsId;
		}
	}

	public static UserSession getInstance() {
		return instance;
	}

	public synchronized void setEcsId(final String ecsId) {
		// Writes to preferences only when the id changes, so repeating the same id costs no write.
		// A null argument is still saved when the current id is non-null.
		if (this.ecsId == null || !this.ecsId.equals(ecsId)) {
			PrefsUtils.putString(MyApplication.getContext(), "ECS_ID", ecsId);
		}
		this.ecsId = ecsId;
	}

	public String getEcsId() {
		return this.ecsId;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}
	
	public String getUserState() {
		return this.userState;
	}
	
	public boolean isLoggedIn(){
		// Only the state "0" counts as logged in; null or any other value counts as guest, so
		// isGuest is always the negation of this.
		return "0".equalsIgnoreCase(userState);
	}
	
	public boolean isGuest(){
		return !"0".equalsIgnoreCase(userState);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("userState:");
		result.append(getUserState());
		result.append("   ");

		result.append("ecsId:");
		result.append(getEcsId());
		return result.toString();
	}

}
