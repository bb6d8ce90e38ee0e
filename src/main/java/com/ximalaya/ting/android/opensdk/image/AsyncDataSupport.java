/*
 * Runs LitePal DataSupport saves, updates, lookups and deletes inside a BackgroundTask and reports
 * each outcome through a ResultCallback. Each method builds a new anonymous task: its
 * doInBackground does the database work and returns the result as an Object, and its onPostExecute
 * casts that result and passes it to the callback if one was given. findAllDownloadDataFast does
 * not use LitePal's model mapping. It opens the SQLiteDatabase from Connector, reads the track
 * table row by row and attaches the matching announcer and subordinatedalbum rows to each Track.
 * The synchronized modifier locks on this instance while each method builds and starts its task.
 */
package com.ximalaya.ting.android.opensdk.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * Subclasses DataSupport so that save() inside a task is this model's own LitePal save. The static
 * helpers are called through DataSupport.
 */
public class AsyncDataSupport extends DataSupport {

	/**
	 * Saves this model in a task and hands the Boolean returned by save() to the callback. A null
	 * callback means the save still runs, but its outcome is dropped.
	 */
	public synchronized void save(final ResultCallback<Boolean> callback) {
		new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				// Qualified with AsyncDataSupport.this so the call targets the enclosing model and
				// not a member of the anonymous task.
				return AsyncDataSupport.this.save();
			}

			@Override
			protected void onPostExecute(Object result) {
				if (callback != null) {
					callback.onResult((Boolean) result);
				}
			}
		}.execute(new Void[0]);
	}
	
	/**
	 * Passes forceSync as false, so the update always goes through a background task.
	 */
	public synchronized void updateAll(final ResultCallback<Integer> callback, final Class<?> modelClass,
			final ContentValues values, final String... conditions) {
		updateAll(false, callback, modelClass, values, conditions);
	}
	
	/**
	 * Updates rows of modelClass that match conditions and reports how many rows changed. With
	 * forceSync true, both the update and the callback run on the calling thread before this
	 * method returns; otherwise both are deferred to the task.
	 */
	public synchronized void updateAll(boolean forceSync, final ResultCallback<Integer> callback, final Class<?> modelClass,
			final ContentValues values, final String... conditions) {
		if (forceSync) {
			// The argument types match no instance overload here, so this call resolves to the
			// static DataSupport.updateAll, the same call the task uses.
			int result = updateAll(modelClass, values, conditions);
			if (callback != null) {
				callback.onResult(result);
			}
		} else {
			new BackgroundTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					return DataSupport.updateAll(modelClass, values, conditions);
				}
	
				@Override
				protected void onPostExecute(Object result) {
					if (callback != null) {
						callback.onResult((Integer) result);
					}
				}
			}.execute(new Void[0]);
		}
	}

	// 该方法提升速度的一个技巧
		public synchronized void findAllDownloadDataFast(final ResultCallback<List<Track>> callback, final long uid, final boolean isGuest, Context ctx) {
			// Loads Track rows, with their announcer and album, straight from SQLite instead of
			// through LitePal's mapping. The uid and isGuest flags choose which rows are read. The
			// callback receives either a list or null.
			new BackgroundTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					List<Track> result = new LinkedList<Track>();
					SQLiteDatabase db = null;
					try {
						db = Connector.getDatabase();
						if (db != null) {
							// Worked cases for guest with uid 0: "uid = ?" with "0". For guest
							// with uid 7: the condition stays empty and the arguments null, so the
							// query is unfiltered and returns tracks of every uid. For a logged-in
							// user with uid 0: return null. For a logged-in user with uid 42: "uid
							// = ?" with "42".
							String condition = "";
							String[] selectArgs = null;
							if (isGuest) {
								if (uid == 0) {
									condition = "uid = ?";
									selectArgs = new String[] { "0" };
								}
							} else {
								if (uid == 0) {
									// Returns before any query, so the callback gets null rather
									// than an empty list.
									return null;
								} else {
									condition = "uid = ?";
									selectArgs = new String[]{"" + uid};
								}
							}
							// Selects all columns, ordered by the row id ascending, so tracks come
							// back in insertion order of their ids.
							Cursor cursorTrack = db.query("track", null, condition, selectArgs, null, null, "id");
							// A null cursor makes the callback receive null instead of an empty
							// list.
							if(cursorTrack == null){
								result = null;
							}else{
								while (cursorTrack.moveToNext()) {
									Track item = new Track();
									// Each getter looks up its column index by name on every row.
									// If a column is absent, the index is -1, the getter throws,
									// and the exception handler below takes over.
									item.setPlaySize32(cursorTrack.getInt(cursorTrack.getColumnIndex("playsize32")));
									item.setScheduleId(cursorTrack.getLong(cursorTrack.getColumnIndex("scheduleid")));
									item.setDownloadSize(cursorTrack.getLong(cursorTrack.getColumnIndex("downloadsize")));
									item.setDownloadUrl(cursorTrack.getString(cursorTrack.getColumnIndex("downloadurl")));
									item.setCoverUrlLarge(cursorTrack.getString(cursorTrack.getColumnIndex("coverurllarge")));
									item.setCoverUrlMiddle(cursorTrack.getString(cursorTrack.getColumnIndex("coverurlmiddle")));
									item.setPlayUrl32(cursorTrack.getString(cursorTrack.getColumnIndex("playurl32")));
									item.setEndTime(cursorTrack.getString(cursorTrack.getColumnIndex("endtime")));
									item.setDownloadedSaveFilePath(cursorTrack.getString(cursorTrack.getColumnIndex("downloadedsavefilepath")));
									item.setRadioRate24AacUrl(cursorTrack.getString(cursorTrack.getColumnIndex("radiorate24aacurl")));
									item.setDownloadStatus(cursorTrack.getInt(cursorTrack.getColumnIndex("downloadstatus")));
									item.setStartTime(cursorTrack.getString(cursorTrack.getColumnIndex("starttime")));
									item.setRadioId(cursorTrack.getInt(cursorTrack.getColumnIndex("radioid")));
									item.setTrackIntro(cursorTrack.getString(cursorTrack.getColumnIndex("trackintro")));
									item.setPlayUrl64(cursorTrack.getString(cursorTrack.getColumnIndex("playurl64")));
									item.setDownloadCount(cursorTrack.getInt(cursorTrack.getColumnIndex("downloadcount")));
									item.setPlayUrl64M4a(cursorTrack.getString(cursorTrack.getColumnIndex("playurl64m4a")));
									item.setOrderNum(cursorTrack.getInt(cursorTrack.getColumnIndex("ordernum")));
									item.setPlaySize64(cursorTrack.getInt(cursorTrack.getColumnIndex("playsize64")));
									item.setLastPlayedMills(cursorTrack.getInt(cursorTrack.getColumnIndex("lastplayedmills")));
									// Boolean fields are stored as integers: only 1 reads as true,
									// and any other value reads as false.
									item.setAutoPaused(cursorTrack.getInt(cursorTrack.getColumnIndex("isautopaused")) == 1);
									item.setPlayCount(cursorTrack.getInt(cursorTrack.getColumnIndex("playcount")));
									item.setLike(cursorTrack.getInt(cursorTrack.getColumnIndex("islike")) == 1);
									item.setRadioName(cursorTrack.getString(cursorTrack.getColumnIndex("radioname")));
									item.setTrackStatus(cursorTrack.getInt(cursorTrack.getColumnIndex("trackstatus")));
									item.setSequenceId(cursorTrack.getString(cursorTrack.getColumnIndex("sequenceid")));
									item.setRadioRate64TsUrl(cursorTrack.getString(cursorTrack.getColumnIndex("radiorate64tsurl")));
									item.setTrackTitle(cursorTrack.getString(cursorTrack.getColumnIndex("tracktitle")));
									item.setCoverUrlSmall(cursorTrack.getString(cursorTrack.getColumnIndex("coverurlsmall")));
									item.setTimeline(cursorTrack.getLong(cursorTrack.getColumnIndex("timeline")));
									item.setRadioRate64AacUrl(cursorTrack.getString(cursorTrack.getColumnIndex("radiorate64aacurl")));
									item.setRadioRate24TsUrl(cursorTrack.getString(cursorTrack.getColumnIndex("radiorate24tsurl")));
									item.setTrackTags(cursorTrack.getString(cursorTrack.getColumnIndex("tracktags")));
									item.setPlaySource(cursorTrack.getInt(cursorTrack.getColumnIndex("playsource")));
									item.setKind((cursorTrack.getString(cursorTrack.getColumnIndex("kind"))));
									item.setProgramId(cursorTrack.getInt(cursorTrack.getColumnIndex("programid")));
									item.setCreatedAt(cursorTrack.getLong(cursorTrack.getColumnIndex("createdat")));
									item.setDownloadTime(cursorTrack.getLong(cursorTrack.getColumnIndex("downloadtime")));
									item.setPlaySize64m4a(cursorTrack.getString(cursorTrack.getColumnIndex("playsize64m4a")));
									item.setDownloadedSize(cursorTrack.getInt(cursorTrack.getColumnIndex("downloadedsize")));
									item.setDataId(cursorTrack.getLong(cursorTrack.getColumnIndex("dataid")));
									item.setInsertSequence(cursorTrack.getInt(cursorTrack.getColumnIndex("insertsequence")));
									item.setCommentCount(cursorTrack.getInt(cursorTrack.getColumnIndex("commentcount")));
									item.setUpdatedAt(cursorTrack.getLong(cursorTrack.getColumnIndex("updatedat")));
									item.setDuration(cursorTrack.getInt(cursorTrack.getColumnIndex("duration")));
									item.setPlayUrl24M4a(cursorTrack.getString(cursorTrack.getColumnIndex("playurl24m4a")));
									item.setSource(cursorTrack.getInt(cursorTrack.getColumnIndex("source")));
									item.setFavoriteCount(cursorTrack.getInt(cursorTrack.getColumnIndex("favoritecount")));
									item.setPlaySize24M4a(cursorTrack.getString(cursorTrack.getColumnIndex("playsize24m4a")));
									item.setUid(cursorTrack.getLong(cursorTrack.getColumnIndex("uid")));
									item.setPrice(cursorTrack.getDouble(cursorTrack.getColumnIndex("price")));
									item.setDiscountedPrice(cursorTrack.getDouble(cursorTrack.getColumnIndex("discountedprice")));
									item.setFree(cursorTrack.getInt(cursorTrack.getColumnIndex("free")) == 1);
									item.setAuthorized(cursorTrack.getInt(cursorTrack.getColumnIndex("authorized")) == 1);
									item.setPaid(cursorTrack.getInt(cursorTrack.getColumnIndex("ispaid")) == 1);
									item.setBlockIndex(cursorTrack.getInt(cursorTrack.getColumnIndex("blockindex")));
									item.setBlockNum(cursorTrack.getInt(cursorTrack.getColumnIndex("blocknum")));
									item.setProtocolVersion(cursorTrack.getInt(cursorTrack.getColumnIndex("protocolversion")));
									item.setChargeFileSize(cursorTrack.getInt(cursorTrack.getColumnIndex("chargefilesize")));
									// These three columns are checked with index >= 0 before
									// reading, so a table that lacks them still loads; the fields
									// then keep their Track defaults.
									if (cursorTrack.getColumnIndex("downloadcreated") >= 0) {
										item.setDownloadCreated(cursorTrack.getLong(cursorTrack.getColumnIndex("downloadcreated")));
										// A stored value of 0 falls back to createdAt. For
										// example, createdat 1500 with downloadcreated 0 gives a
										// downloadCreated of 1500.
										if (item.getDownloadCreated() == 0) { // 兼容数据库新字段
											item.setDownloadCreated(item.getCreatedAt());
										}
									}
									if (cursorTrack.getColumnIndex("playpathhq") >= 0) {
										item.setPlayPathHq(cursorTrack.getString(cursorTrack.getColumnIndex("playpathhq")));
									}
									// The column and setter name orderpositon is used exactly as
									// the table defines it.
									if (cursorTrack.getColumnIndex("orderpositon") >= 0) {
										item.setOrderPositon(cursorTrack.getInt(cursorTrack.getColumnIndex("orderpositon")));
									}
									// The track row's id is the foreign key that the announcer and
									// subordinatedalbum tables store in track_id. It is
									// concatenated into the SQL as a number.
									int trackId = cursorTrack.getInt(cursorTrack.getColumnIndex("id"));
									Cursor cursorAnnouncer = db.rawQuery("select * from announcer where track_id = " + trackId, null);
									// Each matching row replaces the previous announcer, so the
									// last row wins. When no row matches, the announcer is left
									// unset.
									while (cursorAnnouncer.moveToNext()) {
										Announcer announcer = new Announcer();
										announcer.setFollowingCount(cursorAnnouncer.getInt(cursorAnnouncer.getColumnIndex("followingcount")));
										announcer.setVsignature(cursorAnnouncer.getString(cursorAnnouncer.getColumnIndex("vsignature")));
										announcer.setReleasedTrackCount(cursorAnnouncer.getInt(cursorAnnouncer.getColumnIndex("releasedtrackcount")));
										announcer.setvCategoryId(cursorAnnouncer.getLong(cursorAnnouncer.getColumnIndex("vcategoryid")));
										announcer.setNickname(cursorAnnouncer.getString(cursorAnnouncer.getColumnIndex("nickname")));
										announcer.setAnnouncerPosition(cursorAnnouncer.getString(cursorAnnouncer.getColumnIndex("announcerposition")));
										announcer.setVerified(cursorAnnouncer.getInt(cursorAnnouncer.getColumnIndex("verified")) == 1);
										announcer.setVdesc(cursorAnnouncer.getString(cursorAnnouncer.getColumnIndex("vdesc")));
										announcer.setReleasedAlbumCount(cursorAnnouncer.getLong(cursorAnnouncer.getColumnIndex("releasedalbumcount")));
										announcer.setAvatarUrl(cursorAnnouncer.getString(cursorAnnouncer.getColumnIndex("avatarurl")));
										announcer.setFollowerCount(cursorAnnouncer.getLong(cursorAnnouncer.getColumnIndex("followercount")));
										announcer.setKind(cursorAnnouncer.getString(cursorAnnouncer.getColumnIndex("kind")));
										announcer.setAnnouncerId(cursorAnnouncer.getLong(cursorAnnouncer.getColumnIndex("announcerid")));
										item.setAnnouncer(announcer);
									}
									// The child cursor is closed before the album query, so only
									// one child cursor is open per track at a time.
									cursorAnnouncer.close();
									Cursor cursorSubordinatedAlbum = db.rawQuery("select * from subordinatedalbum where track_id = " + trackId, null);
									while (cursorSubordinatedAlbum.moveToNext()) {
										SubordinatedAlbum album = new SubordinatedAlbum();
										album.setUptoDateTime(cursorSubordinatedAlbum.getLong(cursorSubordinatedAlbum.getColumnIndex("uptodatetime")));
										album.setCoverUrlLarge(cursorSubordinatedAlbum.getString(cursorSubordinatedAlbum.getColumnIndex("coverurllarge")));
										album.setCoverUrlMiddle(cursorSubordinatedAlbum.getString(cursorSubordinatedAlbum.getColumnIndex("coverurlmiddle")));
										album.setAlbumTitle(cursorSubordinatedAlbum.getString(cursorSubordinatedAlbum.getColumnIndex("albumtitle")));
										album.setCoverUrlSmall(cursorSubordinatedAlbum.getString(cursorSubordinatedAlbum.getColumnIndex("coverurlsmall")));
										album.setAlbumId(cursorSubordinatedAlbum.getLong(cursorSubordinatedAlbum.getColumnIndex("albumid")));
										item.setAlbum(album);
									}
									cursorSubordinatedAlbum.close();
									// The track is added only after both child lookups succeed. An
									// exception thrown earlier leaves it out of the list.
									result.add(item);
								}
								cursorTrack.close();
							}
						}
					} catch (Exception e) {
						// Exceptions are printed and swallowed. The tracks already added are still
						// returned, so a failure partway through gives the callback a partial
						// list.
						e.printStackTrace();
					} 
					return result;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Object result) {
					if (callback != null) {
						// The result can be a list or null, depending on the uid case and whether
						// the cursor was null.
						callback.onResult((List<Track>) result);
					}
				}
			}.execute(new Void[0]);
		}

	/**
	 * Runs DataSupport.findAll for modelClass in a task. isEager is passed on to LitePal to decide
	 * whether associated models load too. The id varargs limit the rows to those ids.
	 */
	public synchronized <T> void findAll(final ResultCallback<List<T>> callback, final Class<T> modelClass, final boolean isEager,
			final long... id) {
		new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return DataSupport.findAll(modelClass, isEager, id);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				if (callback != null) {
					callback.onResult((List<T>) result);
				}
			}
		}.execute(new Void[0]);
	}
	
	/**
	 * Deletes the rows of modelClass that match conditions in a task and reports the deleted-row
	 * count to the callback.
	 */
	public synchronized <T> void deleteAll(final ResultCallback<Integer> callback, final Class<?> modelClass,
			final String... conditions) {
		new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return DataSupport.deleteAll(modelClass, conditions);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (callback != null) {
					// The Integer cast matches the int that DataSupport.deleteAll returns, boxed
					// by doInBackground.
					callback.onResult((Integer) result);
				}
			}
		}.execute(new Void[0]);
	}
}
