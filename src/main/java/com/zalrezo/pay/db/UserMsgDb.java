/*
 * Keeps a local SQLite table of game messages keyed by openid and message id. A caller can read
 * the newest stored id and then store a batch without duplicates. The database is at version 1,
 * and onUpgrade does nothing.
 */
package com.zalrezo.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrezo.pay.model.response.UserGameMsgResultWrapper.GameMsg;

import java.util.List;

/**
 * The game messages received, per openid (SQLite).
 */
public class UserMsgDb extends SQLiteOpenHelper {
	public UserMsgDb(Context context) {
		super(context, "kp_user_msg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key is what lets CONFLICT_IGNORE in insertMsgs drop repeated messages.
		db.execSQL("CREATE TABLE msg (openid TEXT, id INTEGER, title TEXT, content TEXT, PRIMARY KEY (openid, id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The newest message id stored for the openid, "0" when none. */
	public String getLatestMsgId(String openid) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM msg WHERE openid = ?", new String[] {openid});
		try {
			// MAX over no rows still yields one row holding NULL, which getLong reads as 0; stored
			// ids 3 and 7 give "7".
			cursor.moveToFirst();
			return "" + cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	/** Stores the messages; one already stored is kept. */
	public void insertMsgs(String openid, List<GameMsg> msgs) {
		SQLiteDatabase db = getWritableDatabase();
		for (GameMsg msg : msgs) {
			ContentValues values = new ContentValues();
			values.put("openid", openid);
			values.put("id", msg.id);
			values.put("title", msg.title);
			values.put("content", msg.content);
			// A repeat keeps the stored title and content, even when the new ones differ.
			db.insertWithOnConflict("msg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
}
