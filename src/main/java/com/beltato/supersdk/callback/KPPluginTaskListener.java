/*
 * Implementations hear a single true or false when the task ends.
 */
package com.beltato.supersdk.callback;

/**
 * Result of a plugin task such as a share.
 */
public interface KPPluginTaskListener {
	void onTaskFinished(boolean success);
}
