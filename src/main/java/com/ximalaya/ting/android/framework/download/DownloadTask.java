/*
 * Downloads one track to local storage as a Runnable, keeping all progress (sizes, block index,
 * status, save path) on the Track so a later run can resume. Free tracks are fetched by plain HTTP
 * with a byte Range and appended to a file. Paid tracks first need a login and a charge URL from
 * the shared HttpDnsManager session; their response is a little-endian container that is rewritten
 * block by block into a local ".xm" file. Every exit goes through markFailed, markPaused or
 * markFinished, which clear the manager's currentTask, persist the task and notify the manager.
 * The volatile running flag is polled between steps and inside the copy loops, so another thread
 * can stop the task at those points.
 */
package com.ximalaya.ting.android.framework.download;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.framework.cdn.CdnErrorReporter;
import com.ximalaya.ting.android.framework.cdn.HttpDnsManager;
import com.ximalaya.ting.android.framework.util.CacheFileUtil;
import com.ximalaya.ting.android.framework.util.DownloadPathManager;
import com.ximalaya.ting.android.framework.util.FreeFlowProxy;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.NetworkUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.network.ApiException;
import com.ximalaya.ting.android.opensdk.network.ConnectionFactory;
import com.ximalaya.ting.android.opensdk.network.RequestConfig;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.player.LittleEndianDataInputStream;
import com.ximalaya.ting.android.player.cdn.CdnUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask implements Runnable {

	/**
	 * Sole identity of the task: hashCode and equals look only at this track, and every progress
	 * value the run reads or writes lives on it.
	 */
	private Track track;
	/** 执行任务的下载管理 */
	private DownloadManager downloadManager = null;
	/**
	 * Static, so it is shared by all tasks: each run overwrites it, and buildSavePath reads
	 * whatever value the most recent run of any task stored.
	 */
	private static String savePath;
	/**
	 * Cleared from another thread to pause. It is only checked at fixed points (before connecting,
	 * before reading the body, per block and per 2 KB chunk), so a pause takes effect at the next
	 * such point.
	 */
	public volatile boolean running;
	private File saveFile = null;
	/**
	 * Bytes copied so far in the free-track loop; passed to stat.onDownloadError when the transfer
	 * throws.
	 */
	private long bytesRead;
	private CdnErrorReporter stat = new CdnErrorReporter();// 下载数据统计
	private long startTime, endTime;

	/**
	 * Incremented at the start of each run of this object; handleError re-queues a socket timeout
	 * only while it is 1.
	 */
	private int attempts = 0; // 重试次数

	private HttpDnsManager session;

	/**
	 * A new task starts with running set to true, so run proceeds unless it is cleared first.
	 */
	public DownloadTask(Track track) {
		super();
		this.track = track;
		this.running = true;
		this.session = HttpDnsManager.getInstance();
	}

	/**
	 * Runs the whole download on the calling thread: checks the network, authorizes paid tracks,
	 * checks disk space and any existing partial file, connects, then copies the body, ending in a
	 * finished, paused or failed state.
	 */
	@Override
	public void run() {

		// startTime and endTime are sent in the pause and finish reports.
		startTime = System.currentTimeMillis();
		Logger2.log("download:startdownload76");

		attempts++;

		long fileSize = 0;
		long contentLength = 0;
		/**
		 * URLConnection是客户端和服务端连接的链接，通过它可以获取客户端或者服务端的输入/出流，客户端通过输入流读取服务端的数据，客户端通过输出流向服务端输出数据
		 * HttpURLConnection是java.net包下的对象，一个抽象的子类，专用于Http，是我们最常用到的链接，它是HTTP请求的如GET/POST/HEAD
		 * /OPTION/PUT/DELETE/TRACE
		 */
		HttpURLConnection connection = null;
		BufferedInputStream cis = null;

		int position = 0, totalCdnBlockNum = 0, blockIndex = 0;
		String domain = "";

		FileOutputStream fileOutputStream = null;
		DataOutputStream complexDataOutputStream = null;
		LittleEndianDataInputStream leiDis = null;
		LittleEndianDataInputStream cdnIs = null;

		// The shared session is pointed at this track and its connection and charge URL are reset
		// to null, so the null checks after getCdnUrl can only pass on values set during this run.
		downloadManager = DownloadManager.getInstance();
		session.setContext(downloadManager.context);
		session.setTrack(getTrack());
		session.setConnection(null);
		session.setChargeUrl(null);
		UserAuth.configureHosts(downloadManager.context);

		stat.statData.setType("download");
		stat.reportPayTrackError(this.getTrack(), this.getTrack().toString(),
				"cdn_paid_keypoint");

		if (downloadManager == null) {

			markFailed();

		} else if (NetworkUtils.getNetworkType(downloadManager.context) == NetworkUtils.NetworkType.NETWORKTYPE_INVALID) {

			// With no network the task is not failed; the manager pauses everything instead.
			downloadManager.pauseAll(true, true);

		} else {

			// Marks this task as active; every mark method and the finally block below set it back
			// to null.
			downloadManager.currentTask = this;

			// Paid tracks must be logged in and must obtain a charge URL; the connection the
			// session holds afterwards is reused for the request further down.
			if (getTrack().isPayTrack()) {// 付费流程

				try {
					if (!UserAuth.isLoggedIn(downloadManager.context)) {
						downloadManager.showToast("未登录");
						markFailed();
						return;
					}

					Logger2.log("download:119:domain" + UserAuth.cdnHost);
					// After this call a null session connection or an empty charge URL is treated
					// as failure by the check below.
					UserAuth.payHost = session.getCdnUrl(UserAuth.cdnHost);

					if (!running) {
						markPaused();
						return;
					}

					domain = session.getChargeUrl();
					if (session.getConnection() == null
							|| TextUtils.isEmpty(domain)) {
						Logger2.log("download:domain is null107 trackid="
								+ getTrack().getDataId());
						stat.reportPayTrackError(
								getTrack(),
								"chargeDownloadUrl is null"
										+ getTrack().toString(),
								"cdn_linkeye_exception");
						markFailed();
						return;
					}
				} catch (Exception e) {
					String exceptionStr = e.getMessage();

					// Only error code 10105 resets the block index and charge size and deletes the
					// partial file, so the next run starts from block 0; any other error keeps the
					// file.
					if (e != null && e instanceof ApiException) {
						ApiException exception = (ApiException) e;
						if (exception.getErrorCode() != 300) {
							if (exception.getErrorCode() == 10105) {
								getTrack().setBlockIndex(0);
								getTrack().setChargeFileSize(0);
								DownloadUtils.deleteDownloadedFile(getTrack());
							}
						}

					}
					stat.reportPayTrackError(
							this.getTrack(),
							"exceptionStr=" + exceptionStr
									+ this.getTrack().toString(),
							"cdn_unknown_exception");

					Logger2.log("download:request129 trackid="
							+ getTrack().getDataId());
					markFailed();
					return;
				}
			}

			if (!running) {

				markPaused();

			} else {

				downloadManager.startPendingTasks();

				/* 获取下载保存的文件路径 */
				savePath = DownloadPathManager.getCurrentPath();

				// An empty storage path cannot be resolved, so the task fails and shows a toast.
				if (TextUtils.isEmpty(savePath)) {
					Logger2.log("download:mSaveFilePath is null140trackid="
							+ getTrack().getDataId());
					stat.reportPayTrackError(
							getTrack(),
							"exceptionStr=获取保存路径失败"
									+ this.getTrack().toString(),
							"cdn_unknown_exception");
					downloadManager.showToast("获取保存路径失败");
					downloadManager.currentTask = null;
					markFailed();
					return;
				}

				// Compares the track's full expected size, not the remaining bytes, with free
				// space; for example a 50,000,000-byte track with exactly 50,000,000 bytes free is
				// paused along with all other tasks.
				long remain = CacheFileUtil
						.getAvailableSpace(new File(savePath));

				if (remain <= 0 || getTrack().getDownloadSize() >= remain) {
					markPaused();
					stat.reportPayTrackError(
							getTrack(),
							"exceptionStr=" + savePath + "空间不足"
									+ this.getTrack().toString(),
							"cdn_unknown_exception");
					downloadManager.pauseAll(true, false);
					downloadManager.showToast("空间不足");
					downloadManager.currentTask = null;
					return;
				}

				// A stored save path means an earlier run began this track; the file on disk
				// decides whether to restart, resume or finish at once.
				if (!TextUtils.isEmpty(getTrack().getDownloadedSaveFilePath())) {

					File file = new File(getTrack()
							.getDownloadedSaveFilePath());

					// The file is gone, so a fresh path is built and the counters are reset to
					// zero.
					if (!file.exists()) {

						if (getTrack().isPaid() && !getTrack().isFree()) {
							/* 设置保存路径 */
							prepareCdnSavePath(downloadManager.context, domain);
							getTrack().setBlockIndex(0);
							getTrack().setChargeFileSize(0);
						} else {
							/* 设置保存路径 */
							prepareSavePath(downloadManager.context);
							getTrack().setDownloadedSize(0);
						}
						downloadManager.notifyProgress(this);

					} else {

						// For free tracks this length becomes the resume offset sent in the Range
						// header and added to the progress count.
						fileSize = file.length();

						if (getTrack().isPaid() && !getTrack().isFree()) {

							// A paid file is complete only when every block was copied and its
							// length equals the recorded charge size; a length mismatch wipes it
							// and asks for a new charge URL, while a matching length with blocks
							// left resumes from the stored block index.
							if (getTrack().getBlockNum() == getTrack()
									.getBlockIndex()
									&& fileSize == getTrack()
											.getChargeFileSize()) {

								markFinished();
								return;

							} else if (fileSize != getTrack()
									.getChargeFileSize()) {

								Logger2.log("download:request182 " + fileSize
										+ " "
										+ getTrack().getChargeFileSize()
										+ "trackid="
										+ getTrack().getDataId());

								getTrack().setBlockIndex(0);
								getTrack().setChargeFileSize(0);

								DownloadUtils.deleteDownloadedFile(getTrack());

								try {
									if (!UserAuth
											.isLoggedIn(downloadManager.context)) {
										downloadManager.showToast("未登录");
										markFailed();
										return;
									}

									UserAuth.payHost = session
											.getCdnUrl(UserAuth.cdnHost);

									domain = session.getChargeUrl();
									if (session.getConnection() == null
											|| TextUtils.isEmpty(domain)) {
										Logger2.log("download:domain is null196 trackid="
												+ getTrack().getDataId());
										stat.reportPayTrackError(
												getTrack(),
												"chargeDownloadUrl is null"
														+ getTrack()
																.toString(),
												"cdn_linkeye_exception");
										markFailed();
										return;
									}
								} catch (Exception e) {
									String exceptionStr = e.getMessage();

									if (e != null && e instanceof ApiException) {
										ApiException exception = (ApiException) e;
										if (exception.getErrorCode() != 300) {
											if (exception.getErrorCode() == 10105) {
												getTrack().setBlockIndex(0);
												getTrack().setChargeFileSize(0);
												DownloadUtils
														.deleteDownloadedFile(getTrack());
											}
										}

									}
									stat.reportPayTrackError(
											this.getTrack(),
											"exceptionStr="
													+ exceptionStr
													+ this.getTrack()
															.toString(),
											"cdn_unknown_exception");
									Logger2.log("download:request217"
											+ e.getMessage() + "trackid="
											+ getTrack().getDataId());
									markFailed();
									return;
								}
							}
						} else {

							// With a known total size: equal length finishes at once, a longer
							// file is deleted and restarted from 0, a shorter one resumes; e.g.
							// total 1000 and file 600 records 600 downloaded and requests
							// bytes=600-. With an unknown total the file length is kept as the
							// offset.
							if (getTrack().getDownloadSize() > 0) {

								if (fileSize == getTrack().getDownloadSize()) {

									getTrack().setDownloadedSize(fileSize);
									markFinished();
									return;

								} else if (fileSize > getTrack()
										.getDownloadSize()) {
									file.delete();

									fileSize = 0;
								}
							}

							getTrack().setDownloadedSize(fileSize);
						}
					}

				} else if (getTrack().isPaid() && !getTrack().isFree()) {
					prepareCdnSavePath(downloadManager.context, domain);
				} else {
					/* 设置保存路径 */
					prepareSavePath(downloadManager.context);
				}

				DownloadUtils.persistTask(true, this, downloadManager);

				// buildSavePath returns null for an empty URL, which ends up here as a failure.
				if (TextUtils
						.isEmpty(getTrack().getDownloadedSaveFilePath())) {
					downloadManager.currentTask = null;

					Logger2.log("download:request236 trackid="
							+ getTrack().getDataId());

					stat.reportPayTrackError(
							getTrack(),
							"exceptionStr=downloadSaveFilePath is null"
									+ this.getTrack().toString(),
							"cdn_unknown_exception");
					markFailed();
					return;
				}

				if (!running) {

					markPaused();

					return;

				}

				// Paid tracks reuse the connection left on the session and only open their own,
				// with the login cookie, when there is none; free tracks always open a new one.
				connection = session.getConnection();
				try {

					stat.connectStartMs = System.currentTimeMillis();
					RequestConfig requestConfig = FreeFlowProxy.getInstance()
							.getProxyConfig();
					if (getTrack().isPaid() && !getTrack().isFree()) {
						if (connection == null) {
							connection = ConnectionFactory
									.openConnection(domain,
											RequestConfig
													.applyDefaults(requestConfig));
							connection.setRequestProperty("Cookie",
									UserAuth.getCookie());
						}
					} else {
						connection = ConnectionFactory
								.openConnection(getTrack().getDownloadUrl(),
										RequestConfig.applyDefaults(requestConfig));
					}

					/* 开始下载 */
					getTrack().setDownloadStatus(1);
					// Status 1 was set just above; the free copy loop only sends progress while
					// the status stays 1.
					downloadManager.notifyProgress(this);
					DownloadUtils.persistTask(true, this, downloadManager);

					if (!getTrack().isPaid() || getTrack().isFree()) {
						// Only free tracks send a Range; a paid resume relies on the block index
						// stored on the track.
						connection.addRequestProperty(
								"RANGE",
								String.format(Locale.getDefault(), "bytes=%d-",
										fileSize));
					}
					/* 连接获取结果返回码 */
					int responseCode = connection.getResponseCode();

					// Connect time covers opening the connection up to receiving the response
					// code.
					stat.downloadStartMs = System.currentTimeMillis();
					stat.connectedTimeMs = stat.downloadStartMs
							- stat.connectStartMs;

					if (stat.statData != null) {
						if (getTrack().isPaid() && !getTrack().isFree()) {
							stat.statData.setAudioUrl(domain);
							stat.statData
									.setCdnIP(CdnUtil.getUrlIp(domain));

						} else {
							stat.statData.setAudioUrl(getTrack()
									.getDownloadUrl());
							stat.statData
									.setCdnIP(CdnUtil.getUrlIp(getTrack()
											.getDownloadUrl()));

						}
						stat.statData.setStatusCode("" + responseCode);
						float connectTimeS = stat.connectedTimeMs
								+ 0.0f;
						stat.statData.setConnectedTime(
								CdnUtil.oneDecimal(connectTimeS, false));
						String via = connection.getHeaderField("via");
						stat.statData.setViaInfo(via);
						// For example "bytes 600-999/1000" splits on "/" into "bytes 600-999" and
						// "1000", then the first part splits on the space, recording range
						// "600-999" and file size "1000".
						String range = connection
								.getHeaderField("Content-Range");
						if (!TextUtils.isEmpty(range)) {

							String[] rangeSplit = range.split("/");

							String rangeStr = "", fileSizeStr = "";
							if (rangeSplit.length >= 2) {

								if (!TextUtils.isEmpty(rangeSplit[0])) {
									String[] bytesRanges = rangeSplit[0]
											.split(" ");
									if (bytesRanges.length >= 2) {
										rangeStr = bytesRanges[1];
									}
								}

								if (!TextUtils.isEmpty(rangeSplit[1])) {
									fileSizeStr = rangeSplit[1];
								}
							}
							stat.statData.setRange(rangeStr);
							stat.statData.setFileSize(fileSizeStr);
						}

					}

					// A 200 response carries the whole body, so its Content-Length is the total
					// size.
					if (responseCode == 200) {

						// For a free track the server ignored the Range and sends the whole file,
						// so it replaces what is on disk.
						if (!getTrack().isPaid() || getTrack().isFree()) {
							fileSize = 0;
							new File(getTrack().getDownloadedSaveFilePath()).delete();
						}

						String contentLen = connection
								.getHeaderField("Content-Length");

						if (!TextUtils.isEmpty(contentLen)) {
							contentLength = Long.valueOf(contentLen);
						}

					} else if (responseCode == 206) {

						// The text after the last "/" is the whole-file size, e.g. 1000 from
						// "bytes 600-999/1000", not the remaining 400, which is why it is later
						// compared with the bytes already on disk.
						String contentRange = connection
								.getHeaderField("Content-Range");

						if (!TextUtils.isEmpty(contentRange)) {
							int index = contentRange.lastIndexOf("/") + 1;
							String sizeStr = contentRange.substring(index);
							contentLength = Long.valueOf(sizeStr);
						}

					} else {

						// Any other status with a partial free file: a fresh connection without a
						// Range fetches Content-Length, and a file already at least that long
						// counts as finished; otherwise the task fails.
						if (fileSize > 0
								&& (!getTrack().isPaid() || getTrack()
										.isFree())) {

							downloadManager.currentTask = null;

							connection.disconnect();
							connection = ConnectionFactory
									.openConnection(getTrack().getDownloadUrl(),
											RequestConfig
											.applyDefaults(requestConfig));
							connection.addRequestProperty("Connection", "close");

							String contentLen = connection
									.getHeaderField("Content-Length");
							if (!TextUtils.isEmpty(contentLen)) {
								long size = Long.valueOf(contentLen);
								contentLength = size;
							}

							if (contentLength > 0 && fileSize >= contentLength) {
								getTrack().setDownloadSize(contentLength);
								getTrack().setDownloadedSize(contentLength);

								markFinished();
								connection.disconnect();
								if (stat.statData != null) {
									stat.statData.setAudioBytes(contentLength);
								}

								stat.statData.setDownloadResult("success");
								stat.statData.setDownloaded("0");
								stat.statData.setDownloadSpeed("0");
								stat.statData.setDownloadTime("0");
								return;
							} else {
								Logger2.log("download:request", "355 trackid="
										+ getTrack().getDataId());
								Logger2.log("download:request355 trackid="
										+ getTrack().getDataId());
								markFailed();
								return;
							}

						} else {

							// A free track with no partial file falls through with contentLength
							// still 0 and is failed by the size check below.
							if (getTrack().isPaid()) {

								markFailed();
								Logger2.log("download:request", "367 trackid="
										+ getTrack().getDataId());
								Logger2.log("download:request368 trackid="
										+ getTrack().getDataId());
								stat.statData.setDownloadResult("failed");
								stat.statData.setDownloaded("0");
								stat.statData.setDownloadSpeed("0");
								stat.statData.setDownloadTime("0");
								return;
							}
						}
					}

					/* 获取文件大小 */
					if (stat.statData != null) {
						// Free tracks cannot proceed without a positive total size, and a file
						// already at that size finishes without reading the body.
						stat.statData.setAudioBytes(contentLength);
					}

					if (!getTrack().isPaid() || getTrack().isFree()) {

						if (contentLength <= 0) {
							Logger2.log("download:request", "374 trackid="
									+ getTrack().getDataId());
							Logger2.log("download:request374 trackid="
									+ getTrack().getDataId());
							markFailed();
							stat.statData.setDownloadResult("failed");
							stat.statData.setDownloaded("0");
							stat.statData.setDownloadSpeed("0");
							stat.statData.setDownloadTime("0");
							return;
						}

						/* 设置文件大小 */
						getTrack().setDownloadSize(contentLength);

						if (contentLength > 0 && fileSize >= contentLength) {
							markFinished();

							connection.disconnect();
							stat.statData.setDownloadResult("success");
							stat.statData.setDownloaded("0");
							stat.statData.setDownloadSpeed("0");
							stat.statData.setDownloadTime("0");
							return;
						}

						// 持久化存储
						DownloadUtils.persistTask(this, downloadManager);
					}

					if (!running) {

						markPaused();

						return;
					}
					// Restarted so that speed and duration measure only the body transfer, not the
					// connect.
					stat.downloadStartMs = System.currentTimeMillis();
					cis = new BufferedInputStream(connection.getInputStream());

					// Paid container: 8 magic bytes, four little-endian ints (protocol version,
					// file size, block count, info length), a 32-byte head passed through
					// UserAuth.encrypt and read as price, paid type, longitude and latitude, then
					// blocks of four ints followed by dataLength data bytes.
					if (getTrack().isPaid() && !getTrack().isFree()) {
						/* 保存文件 */
						saveFile = new File(getTrack()
								.getDownloadedSaveFilePath());

						leiDis = new LittleEndianDataInputStream(cis);
						// Opened in append mode so blocks from a resumed run are added after those
						// already written.
						fileOutputStream = new FileOutputStream(saveFile,
								true);
						complexDataOutputStream = new DataOutputStream(
								fileOutputStream);

						byte headMagic[] = new byte[8];

						leiDis.readFully(headMagic);

						String magic = new String(headMagic);
						// The first 8 bytes must match a fixed text, ignoring case; otherwise the
						// throw sends the task to the error path.
						if (!magic.equalsIgnoreCase("xmlycdn!")) {
							stat.statData.setDownloadResult("failed");
							stat.statData.setDownloaded("0");
							stat.statData.setDownloadSpeed("0");
							stat.statData.setDownloadTime("0");
							markFailed();
							Logger2.log("download:request", "448 trackid="
									+ getTrack().getDataId());
							Logger2.log("download:request448 trackid="
									+ getTrack().getDataId());
							throw new Throwable("cdn magic error");
						}

						long trackId = DownloadUtils.bytesToLong(headMagic);
						int protocolVersion = leiDis.readInt();
						int fileSize2 = leiDis.readInt();
						totalCdnBlockNum = leiDis.readInt();
						int cdnInfoLen = leiDis.readInt();

						byte encryptHead[] = new byte[32];

						leiDis.readFully(encryptHead);

						byte result[] = UserAuth.encrypt(encryptHead);

						ByteArrayInputStream byteIs = new ByteArrayInputStream(
								result);

						cdnIs = new LittleEndianDataInputStream(byteIs);

						getTrack().getDataId();
						long price = cdnIs.readLong();
						long paidType = cdnIs.readLong();
						double longitude = cdnIs.readDouble();
						double latitude = cdnIs.readDouble();

						getTrack().setBlockNum(totalCdnBlockNum);
						getTrack().setProtocolVersion(protocolVersion);

						// The local header is written only when starting from block 0: a long,
						// four ints, longitude, latitude, price, paid type, 56 bytes in big-endian
						// order, which differs from the order the decrypted head was read in.
						if (getTrack().getBlockIndex() == 0) {

							getTrack().setChargeFileSize(fileSize2);

							complexDataOutputStream.writeLong(trackId);
							complexDataOutputStream
									.writeInt(protocolVersion);
							complexDataOutputStream.writeInt(fileSize2);
							complexDataOutputStream.writeInt(totalCdnBlockNum);
							complexDataOutputStream.writeInt(cdnInfoLen);

							complexDataOutputStream.writeDouble(longitude);
							complexDataOutputStream.writeDouble(latitude);
							complexDataOutputStream.writeLong(price);
							complexDataOutputStream.writeLong(paidType);
						}

						// Starts at the stored block index and stops early when running is
						// cleared; blockIndex equals totalCdnBlockNum afterwards only if every
						// block was copied, which the completion check below relies on.
						for (blockIndex = getTrack().getBlockIndex(); blockIndex < totalCdnBlockNum
								&& running; blockIndex++) {

							int blockId = leiDis.readInt();
							int checkIndex = leiDis.readInt();

							int dataLength = leiDis.readInt();
							int adLength = leiDis.readInt();

							// Only the block's data bytes go to the file; the id, check index and
							// ad length are read but not used.
							copyBlock(leiDis, complexDataOutputStream, dataLength);

							int cdnBlockIndex = blockIndex + 1;
							getTrack().setBlockIndex(cdnBlockIndex);
							// The charge size starts as the header's file size at block 0 and
							// grows by each block's data length; it is compared with the on-disk
							// length on the next run and after the loop.
							getTrack().setChargeFileSize(
									getTrack().getChargeFileSize()
											+ dataLength);
							downloadManager.notifyStart(this);
						}

						position = 0;
					} else {

						// Opened in "rwd" mode so each write reaches the file synchronously, and
						// positioned at the end so new bytes follow the Range offset.
						outputFile = new RandomAccessFile(getTrack()
								.getDownloadedSaveFilePath(), "rwd");
						outputFile.seek(outputFile.length());

						long flushProgress = 0;

						/* 缓冲区大小2K */
						byte buf[] = new byte[2048];

						/* 循环保存文件 */
						int length = 0;
						while (running) {

							length = cis.read(buf, 0, 2048);

							if (length == -1) {
								break;
							}

							/* 通过RandomAccessFile保存文件 */
							outputFile.write(buf, 0, length);

							position += length;
							flushProgress += length;

							bytesRead = position;
							getTrack().setDownloadedSize(position + fileSize);

							// Progress is reported once unreported bytes reach 1% of the total, or
							// on every chunk from 98%, and never unless status is 1; for a
							// 1,000,000-byte total that is about every 10,000 bytes.
							if (flushProgress * 100 < getTrack()
									.getDownloadSize()
									&& getProgressPercent() < 98
									|| getTrack().getDownloadStatus() != 1) {
								continue;
							}

							/* 通知下载管理 */
							downloadManager.notifyStart(this);
							flushProgress = 0;
						}
					}

					// Speed is KB per second: for example 2,048,000 bytes in 4000 ms gives 2000 KB
					// over 4 s, i.e. 500.
					stat.downloadTimeMs = System.currentTimeMillis()
							- stat.downloadStartMs;
					if (stat.downloadTimeMs > 0) {
						stat.downloadSpeedKbs = (position + 0.0f)
								/ 1024
								/ ((stat.downloadTimeMs + 0.0f) / 1000);
					}

					if (stat.statData != null) {
						stat.statData.setDownloadSpeed(""
								+ CdnUtil.oneDecimal(stat.downloadSpeedKbs,
										true));
						stat.statData.setDownloaded("" + position);
						stat.statData
								.setDownloadTime("" + stat.downloadTimeMs);
					}
					getTrack().setDownloadTime(stat.downloadTimeMs);
					// Paid tracks finish only when all blocks were copied and the file length
					// equals the charge size; a mismatch deletes the file, resets the counters and
					// throws into the error path.
					if (getTrack().isPaid() && !getTrack().isFree()
							&& blockIndex == totalCdnBlockNum) {

						File finalFile = new File(getTrack()
								.getDownloadedSaveFilePath());

						if (!finalFile.exists()
								|| getTrack().getChargeFileSize() != finalFile.length()) {
							DownloadUtils.deleteDownloadedFile(getTrack());
							getTrack().setChargeFileSize(0);
							getTrack().setBlockIndex(0);

							throw new Throwable(
									"ChargeFileSize in database != local file size");
						}

						markFinished();
						if (stat.statData != null) {
							stat.statData.setDownloadResult("success");
						}
					} else if ((!getTrack().isPaid() || getTrack().isFree())
							&& getTrack().getDownloadedSize() == getTrack()
									.getDownloadSize()
							&& getTrack().getDownloadSize() > 0) {

						/* 下载完成，修改状态为完成 */
						markFinished();
						if (stat.statData != null) {
							stat.statData.setDownloadResult("success");
						}
					} else {
						// A stream that ended short while still running leaves the status
						// unchanged.
						if (!running) {
							markPaused();
						}
					}

				} catch (MalformedURLException e) {

					// Every catch below does the same two steps: handleError decides pause, retry
					// or fail, then the error and bytes read so far are reported.
					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} catch (UnknownHostException e) {

					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} catch (ConnectTimeoutException e) {

					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} catch (SocketTimeoutException e) {

					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} catch (FileNotFoundException e) {

					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} catch (IOException e) {

					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} catch (Throwable e) {

					handleError(e);
					stat.onDownloadError(e, bytesRead,
							downloadManager.context);

				} finally {

					// Runs on every path after the request began: clears the active task,
					// disconnects and closes each stream that was opened, ignoring close errors.
					downloadManager.currentTask = null;

					if (connection != null) {
						connection.disconnect();
					}

					if (outputFile != null) {

						try {

							outputFile.close();
							outputFile = null;

						} catch (IOException e) {

						}
					}

					if (leiDis != null) {
						try {
							leiDis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (complexDataOutputStream != null) {
						try {
							complexDataOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (cis != null) {
						try {
							cis.close();
						} catch (IOException ignored) {

						}
					}

					if (cdnIs != null) {
						try {
							cdnIs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	public Track getTrack() {
		return this.track;
	}

	/**
	 * Stores a path derived from the download URL on the track, for free tracks.
	 */
	public void prepareSavePath(Context context) {

		// md5 url
		// generate the path by md5
		// store the path into object 'com.ximalaya.ting.android.opensdk.model.track.Track'

		String downloadPath = buildSavePath(context, getTrack().getDownloadUrl());
		getTrack().setDownloadedSaveFilePath(downloadPath);
	}

	/**
	 * Stores a path derived from the charge URL on the track, for paid tracks.
	 */
	public void prepareCdnSavePath(Context context, String domain) {

		String downloadPath = buildSavePath(context, domain);
		getTrack().setDownloadedSaveFilePath(downloadPath);
	}

	/**
	 * Names the file by the MD5 of the URL inside the static save path, adding ".xm" for paid
	 * tracks; falls back to DownloadUtils.getDownloadPath when no save path is set, and returns
	 * null for an empty URL.
	 */
	public String buildSavePath(Context context, String downloadUrl) {
		String downloadPath = null;
		if (TextUtils.isEmpty(downloadUrl)) {
			return downloadPath;
		}
		String md5 = DownloadUtils.md5(downloadUrl);
		if (TextUtils.isEmpty(savePath)) {
			downloadPath = DownloadUtils.getDownloadPath(context, md5);
		} else {
			if (getTrack().isPaid() && !getTrack().isFree()) {
				downloadPath = savePath + File.separator + md5
						+ ".xm";
			} else {
				downloadPath = savePath + File.separator + md5;
			}
		}
		return downloadPath;
	}

	/**
	 * Whole-number percent, truncated: 600 of 1000 gives 60; returns 0 while the total size is
	 * unknown.
	 */
	public int getProgressPercent() {
		int result = (int) (getTrack().getDownloadSize() > 0 ? (getTrack()
				.getDownloadedSize() * 100 / getTrack().getDownloadSize()) : 0);
		return result;
	}

	/**
	 * Hashes only the track, matching equals, so two tasks for equal tracks act as one in hashed
	 * collections.
	 */
	@Override
	public int hashCode() {

		int prime = 31;
		int result = 1;

		result = prime * result + ((track == null) ? 0 : track.hashCode());

		return result;
	}

	/**
	 * Tasks are equal when they are the same class and hold equal tracks, or both hold null.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		DownloadTask other = (DownloadTask) obj;

		if (track == null) {

			if (other.track != null)
				return false;

		} else if (!track.equals(other.track))

			return false;

		return true;

	}

	private RandomAccessFile outputFile;

	/**
	 * Copies exactly length bytes in chunks of at most 8 KB, shrinking the buffer for the last
	 * chunk: 20000 bytes go as 8192, 8192 and 3616. Zero copies nothing, a negative length throws,
	 * and readFully throws if the stream ends early.
	 */
	private static void copyBlock(LittleEndianDataInputStream in,
			DataOutputStream out, int length) throws IOException {
		if (length < 0) {
			throw new IOException("invalid block length: " + length);
		}
		byte buf[] = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			if (remaining < buf.length) {
				buf = new byte[remaining];
			}
			in.readFully(buf);
			out.write(buf);
			remaining -= buf.length;
		}
	}

	/**
	 * Logs the error, then chooses an outcome: no network pauses all tasks, a socket timeout on
	 * this object's first run re-queues the track, anything else fails it.
	 */
	private void handleError(Throwable e) {

		Logger2.log(
				"download:request",
				"699" + e.getMessage() + e.getClass().getName() + "trackid="
						+ getTrack().getDataId());
		Logger2.log("download:request699" + e.getMessage()
				+ e.getClass().getName() + "trackid="
				+ getTrack().getDataId());
		if (NetworkUtils
				.getNetworkType(downloadManager.context) == NetworkUtils.NetworkType.NETWORKTYPE_INVALID) {

			downloadManager.showToast("网络环境不稳定，下载任务将暂停");
			downloadManager.pauseAll(true, true);

		} else {

			// Status is reset to waiting before calling startDownload, which only starts a waiting
			// track.
			if (e instanceof SocketTimeoutException && attempts == 1) {

				downloadManager.currentTask = null;
				// startDownload only starts a waiting track (status 0).
				getTrack().setDownloadStatus(0);
				downloadManager.startDownload(getTrack());

			} else {

				markFailed();
			}
		}
	}

	/** 下载失败后，设置失败状态，并通知下载管理 */
	private void markFailed() {

		// Sets status 3, persists the task and tells the manager to remove it.
		if (DownloadManager.getInstance() != null) {
			getTrack().setDownloadStatus(3);
			downloadManager.currentTask = null;
			DownloadUtils.persistTask(true, this, downloadManager);
			downloadManager.notifyRemoved(this);
		}
	}

	/** 暂停下载后，设置暂停状态，并通知下载管理 */
	private void markPaused() {

		// Sets status 2 and notifies progress, then reports start and end times and persists; a
		// reporting exception is ignored so the pause still completes.
		DownloadManager manager = DownloadManager.getInstance();

		if (manager != null) {
			downloadManager.currentTask = null;

			getTrack().setDownloadStatus(2);
			manager.notifyProgress(this);
			endTime = System.currentTimeMillis();
			Map<String, String> additionalInfo = new HashMap<String, String>();
			additionalInfo.put("startDownloadTime", startTime + "");
			additionalInfo.put("endDownloadTime", endTime + "");
			additionalInfo.put("ispatch", "false");
			try {
				reportDownloadCdn(this, additionalInfo);
			} catch (Exception e) {
				// 异常不用处理
			}
			DownloadUtils.persistTask(true, this, downloadManager);
		}
	}

	/** 下载完成后，设置下载完成状态，并通知下载管理 */
	private void markFinished() {

		// Sets status 4 and overwrites the download time set in run with the current clock time,
		// then notifies, persists, reports and tells the player the track is downloaded.
		if (downloadManager != null) {

			downloadManager.currentTask = null;

			getTrack().setDownloadStatus(4);
			getTrack().setDownloadTime(System.currentTimeMillis());

			downloadManager.notifyStop(this);

			DownloadUtils.persistTask(true, this, downloadManager);

			endTime = System.currentTimeMillis();
			Map<String, String> additionalInfo = new HashMap<String, String>();
			additionalInfo.put("startDownloadTime", startTime + "");
			additionalInfo.put("endDownloadTime", endTime + "");
			additionalInfo.put("ispatch", "false");
			try {
				reportDownloadCdn(this, additionalInfo);
			} catch (Exception e) {
				// 异常不用处理
			}

			XmPlayerManager.getInstance(downloadManager.context)
					.onDownloadCompleted(getTrack());
		}
	}

	/**
	 * Looks up a class by name and calls its static collectDownloadCDN(Track, Map) by reflection;
	 * a missing class or method throws, and both callers swallow it.
	 */
	public void reportDownloadCdn(DownloadTask mCurrentTask, Map<String, String> additionalInfo) throws Exception {
		Class<?> clazz = Class.forName("com.ximalaya.ting.android.data.request.CommonRequestM");
		Method method = clazz.getDeclaredMethod("collectDownloadCDN", Track.class, Map.class);
		method.setAccessible(true);
		method.invoke(null, mCurrentTask.getTrack(),
				additionalInfo);
	}
}
