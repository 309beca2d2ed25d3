/*
 * getRdata returns null unless rdata was filled, so a caller checks for null before looping over
 * the messages.
 */
package com.zalrezo.pay.model.response;

import java.util.List;

/**
 * The game messages the server sent (rdata), oldest first.
 */
public class UserGameMsgResultWrapper {
	private List<GameMsg> rdata;

	public List<GameMsg> getRdata() {
		return rdata;
	}

	/** One game message: its id (growing), title and text. */
	public static class GameMsg {
		public long id;
		public String title;
		public String content;
	}
}
