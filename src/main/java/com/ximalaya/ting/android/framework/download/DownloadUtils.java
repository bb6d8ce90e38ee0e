/*
 * Static helpers for downloads: they build the download file path, save a task's track progress to
 * the track store, compute MD5 hex strings, delete a downloaded file and turn a byte array into a
 * long. persistTask is the link to DownloadManager, which calls it when pausing.
 */
package com.ximalaya.ting.android.framework.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.image.ResultCallback;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.player.LittleEndianDataInputStream;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadUtils {

	/***
	 * Convert up to eight bytes of byte[] to a long
	 */
	public static long bytesToLong(byte[] b) {
		// Bytes past index 7 are ignored, and slots the array does not fill stay 0. For example, a
		// 3-byte array gives the three bytes followed by five zeros, passed in index order.
		byte param1 = 0;
		byte param2 = 0;
		byte param3 = 0;
		byte param4 = 0;
		byte param5 = 0;
		byte param6 = 0;
		byte param7 = 0;
		byte param8 = 0;

		for (int i = 0; i < b.length; i++) {
			if (i == 0) {
				param1 = b[i];
			} else if (i == 1) {
				param2 = b[i];
			} else if (i == 2) {
				param3 = b[i];
			} else if (i == 3) {
				param4 = b[i];
			} else if (i == 4) {
				param5 = b[i];
			} else if (i == 5) {
				param6 = b[i];
			} else if (i == 6) {
				param7 = b[i];
			} else if (i == 7) {
				param8 = b[i];
			}
		}
		return LittleEndianDataInputStream.LongsfromBytes(param1, param2,
				param3, param4, param5, param6, param7, param8);
		
	}

	/**
	 * 获取下载文件路径
	 * /Android/data/{包名}/files/download/{文件名}
	 */
	public static String getDownloadPath(Context context,  String fileName) {
		String downloadPath = "";

		// Uses the app's folder on external storage when it is mounted, otherwise the internal
		// files directory. The directory is created if needed before the file name is appended.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			downloadPath = Environment.getExternalStorageDirectory().getPath() + 
					"/Android/data/" + context.getPackageName() +
					"/files/download";
		} else {
			downloadPath = context.getFilesDir().getPath() + "/download";
		}

		File downloadDir = new File(downloadPath);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		downloadPath += File.separator + fileName;

		return downloadPath;
	}
	
	

	public static void persistTask(DownloadTask task, DownloadManager downloadManager) {
		persistTask(false, task, downloadManager);
	}
	
	/**
	 * Copies the track's download fields into ContentValues and updates every stored Track row
	 * whose dataid matches. The result callback ignores the row count. Nothing is written when the
	 * manager or its store is null.
	 */
	public static void persistTask(boolean sync, final DownloadTask task, DownloadManager downloadManager) {
		ContentValues values = new ContentValues();
		values.put("downloadedSaveFilePath",
				task.getTrack().getDownloadedSaveFilePath());
		values.put("downloadedSize", task.getTrack().getDownloadedSize());
		values.put("downloadStatus", task.getTrack().getDownloadStatus());
		values.put("downloadSize", task.getTrack().getDownloadSize());
		values.put("sequenceId", task.getTrack().getSequenceId());
		values.put("isAutoPaused", task.getTrack().isAutoPaused());
		values.put("timeline", task.getTrack().getTimeline());
		values.put("downloadTime", task.getTrack().getDownloadTime());
		values.put("protocolVersion", task.getTrack().getProtocolVersion());
		values.put("blockNum", task.getTrack().getBlockNum());
		values.put("blockIndex", task.getTrack().getBlockIndex());
		values.put("chargeFileSize", task.getTrack().getChargeFileSize());
		if (downloadManager != null && downloadManager.trackStore != null) {
			downloadManager.trackStore.updateAll(sync, new ResultCallback<Integer>() {

				@Override
				public void onResult(Integer result) {
				}

			}, Track.class, values, "dataid = ?", task.getTrack().getDataId()
					+ "");
		}
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending, and one-digit values get
			// a leading zero. For example, -1 becomes "ff" and 10 becomes "0a", so every byte
			// yields two characters.
			String s = Integer.toHexString(b[i] & 0XFF);
			if (s.length() == 1) {
				sb.append('0');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Get MD5 encode string.
	 */
	public static String md5(String string) {
		// Hashes the string's bytes in the platform default charset. If MD5 is unavailable, it
		// returns the decimal String hashCode instead of a hex digest.
		try {
			MessageDigest alg = java.security.MessageDigest
					.getInstance("MD5");
			alg.update(string.getBytes());
			return toHexString(alg.digest());
		} catch (NoSuchAlgorithmException ex) {
			return String.valueOf(string.hashCode());
		}
	}

	/**
	 * Only deletes an existing regular file; a null track, an empty path or a directory does
	 * nothing.
	 */
	public static void deleteDownloadedFile(Track track) {
		if (track != null && ! TextUtils.isEmpty(track.getDownloadedSaveFilePath())) {
			File file = new File(track.getDownloadedSaveFilePath());
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}
	
}
