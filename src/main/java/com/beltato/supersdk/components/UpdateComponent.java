/*
 * Lazily created singleton with no state, whose init has an empty body, so calling it has no
 * effect.
 */
package com.beltato.supersdk.components;

/**
 * The update support. Nothing is needed at start: the version check follows a successful auth
 * (AuthSuccessCallback, ComponentRequester.checkUpgrade, UpgradeCallback).
 */
public class UpdateComponent {
	private static UpdateComponent instance;

	public static UpdateComponent getInstance() {
		if (instance == null) {
			instance = new UpdateComponent();
		}
		return instance;
	}

	public void init() {
	}
}
