/*
 * Callback contract notified with an int identifying a changed view.
 */
package com.torverel.installer.activity.tabs;

public interface OnViewChangeListener {
	public void onViewChange(int view);
}
