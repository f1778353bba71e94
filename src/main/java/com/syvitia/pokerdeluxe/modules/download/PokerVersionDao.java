/*
 * Persists each download thread's part in a SQLite table in download.db, one row per thread and
 * url. saveInfos writes the parts of a new download, updataInfos moves one part's done count
 * forward, and getInfos reads them back to resume. isHasInfors tells whether anything is stored
 * for a url, and deleteAllData empties the table. Every public method is synchronized on the dao,
 * so calls from several download threads run one at a time.
 */
package com.syvitia.pokerdeluxe.modules.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The download parts of each thread, kept so a download can go on after a stop.
 */
public class PokerVersionDao {
	private static final String TABLE = "download_info";

	private final SQLiteOpenHelper helper;

	public PokerVersionDao(Context context) {
		// The helper opens or creates the database only when getReadableDatabase or
		// getWritableDatabase is first called, and onCreate runs at that point.
		helper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (thread_id INTEGER, start_pos INTEGER, end_pos INTEGER,"
						+ " compelete_size INTEGER, url TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The parts of url by thread id; empty when there are none.
	 */
	public synchronized List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		// Rows come back sorted by thread_id, so list index follows thread order.
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[] { "thread_id", "start_pos", "end_pos", "compelete_size", "url" },
				"url=?", new String[] { url }, null, null, "thread_id");
		while (cursor.moveToNext()) {
			// The column indexes follow the projection order given to query.
			infos.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getString(4)));
		}
		cursor.close();
		return infos;
	}

	public synchronized void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All parts are inserted in one transaction, so the rows are written together.
		db.beginTransaction();
		try {
			for (DownloadInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("thread_id", info.getThreadId());
				values.put("start_pos", info.getStartPos());
				values.put("end_pos", info.getEndPos());
				values.put("compelete_size", info.getCompeleteSize());
				values.put("url", info.getUrl());
				// No key stops duplicates, so saving the same parts twice stores each one twice.
				db.insert(TABLE, null, values);
			}
			// Without this mark, for example when an insert throws, endTransaction rolls back
			// every row of the batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * True when NO part of url is stored.
	 */
	public synchronized boolean isHasInfors(String url) {
		// Counts the matching rows and compares the count with zero, which is why the result is
		// true when the url has no rows.
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, "url=?", new String[] { url }) == 0;
	}

	public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// Only compelete_size changes, in the row matching both thread id and url; when no row
		// matches, nothing is written.
		helper.getWritableDatabase().update(TABLE, values, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), url });
	}

	public synchronized void deleteAllData() {
		// With a null where clause, every row of every url is deleted.
		helper.getWritableDatabase().delete(TABLE, null, null);
	}
}
