/*
 * Prefetches app content in the background: for each configured section it fetches feeds, then the
 * images and detail feeds those feeds point to. Work runs in three levels, and a feed's finished
 * runnable, run when its reply arrives, appends child transactions to the next level. The runner
 * thread walks the sections in order and blocks while polling each level. A download thread per
 * level sends the requests, and DataAccess replies come back through onDataReady and onDataError,
 * which find their transaction in activeLevel. workDone and totalWork drive a progress
 * notification posted on the main thread; start begins a run, and stop or a lost network ends it.
 */
package com.zalralor.batchdownload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.constants.AppSections;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicModel;
import com.zalralor.devpackage.news.NewsModel;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.App;
import com.zalralor.helpers.DownloadManager;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.L;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class BatchDownloadManager extends OnDataReadyAdapter {
	public final static String TAG = BatchDownloadManager.class.getName();

	private static final String CHANNEL_ID = "channel_batch_download";
	/**
	 * Notification states passed to sendNotification; each one selects the message, the progress
	 * bar and the dismiss behaviour.
	 */
	private static final int DOWNLOAD_STARTING = 0;
	private static final int DOWNLOAD_FINISHED = 1;
	private static final int DOWNLOAD_INTERRUPTED = 2;
	/**
	 * Five minutes in milliseconds, handed to DataAccess.extendTimeout for every data feed.
	 */
	private static final int TRANSACTION_TIMEOUT = 300000;
	
	/**
	 * Eager singleton, so the constructor's injection and channel setup run when the class first
	 * loads.
	 */
	private static final BatchDownloadManager INSTANCE = new BatchDownloadManager();
	
	/**
	 * Width and height requested for the application image in prepareMiscellaneous.
	 */
	private static int IMG_WIDTH = 80, IMG_HEIGHT = 80;
	
	private ConfigManager confMan;
	private NotificationManager notificationMan;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Thread downloadThread;
	/**
	 * The level now being downloaded. Reply callbacks use their request id as an index into this
	 * list, so it must be set before a level's requests go out.
	 */
	private volatile List<Transaction> activeLevel;
	/**
	 * running holds data feeds awaiting a reply; it is added to on the download thread and removed
	 * from in callbacks, hence the synchronized list. retries holds feeds already retried once
	 * during this run.
	 */
	private volatile List<Transaction> firstLevel, secondLevel, thirdLevel, running, retries;
	/**
	 * Grows while levels run, as finished runnables add children, so the shown percentage can drop
	 * between updates.
	 */
	private volatile int totalWork = 0;
	private volatile int workDone;
	private long startTimeMs;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Posted to the main thread; it reuses the most recent builder so only the progress bar
	 * changes.
	 */
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			BigDecimal prog = new BigDecimal(workDone);
			BigDecimal total = new BigDecimal(totalWork);
			// Example: workDone 37 and totalWork 80 give 0.4625, rounded to 0.46, times 100, so
			// progress is 46.
			BigDecimal percentComplete = prog.divide(total, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
			int progress = percentComplete.intValue();
			// Updates stop above 95 percent; the finished notification replaces the bar instead.
			if (progress <= 95 && mBuilder != null) {
				mBuilder.setProgress(100, progress, false);
				notificationMan.notify(TAG.hashCode(), mBuilder.build());
			}
		}
	};
	private Thread runnerThread;
	private volatile boolean isRunning;

	@Inject
	DownloadManager downloadManager;

	public static BatchDownloadManager get() {
		return INSTANCE;
	}

	/**
	 * Private so that get() returns the only instance; injection fills downloadManager before any
	 * run.
	 */
	private BatchDownloadManager() {
		L.i(TAG, "BatchDownloadManager() construction");
		
		((App) App.get()).getComponent().inject(this);
		
		confMan = ConfigManager.get();
		notificationMan = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);

		// Android O and later drop notifications that name a channel which does not exist, so the
		// channel is created once here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String appName = App.get().getResources().getString(io.rover.R.string.app_name);
			NotificationChannel notificationChannel = new NotificationChannel(
					CHANNEL_ID,
					appName,
					NotificationManager.IMPORTANCE_DEFAULT
			);
			notificationMan.createNotificationChannel(notificationChannel);
		}
	}

	/**
	 * Does nothing when the network is down. Otherwise the whole run, including all level polling,
	 * happens on runnerThread, so the caller is never blocked.
	 */
	public void start(final Activity activity) {
		if (Utils.isNetworkUp()) {
			runnerThread = ThreadFactory.newThread(new Runnable() {
				public void run() {
					startTimeMs = System.currentTimeMillis();

					// Posted to the main thread, like every other notification change in this
					// class.
					handler.post(new Runnable() {
						public void run() {
							sendNotification(DOWNLOAD_STARTING);
						}
					});

					L.d(TAG, "Batch Download Starting");
					// Must be set before setupTransactions, because the download loop and the
					// level monitor both stop as soon as it is false.
					isRunning = true;
					setupTransactions();
				}
			}, Strings.build(TAG, "->runnerThread.start()"));
			runnerThread.setPriority(Thread.MIN_PRIORITY);
			runnerThread.start();
		}
	}

	/**
	 * Only acts during a run. The interrupted notification is posted after pending progress
	 * updates are removed, so a late update cannot overwrite it.
	 */
	public void stop() {
		if (isRunning) {
			handler.removeCallbacks(updateProgress);
			handler.post(new Runnable() {
				public void run() {
					sendNotification(DOWNLOAD_INTERRUPTED);
				}
			});
			downloadThread.interrupt();
			runnerThread.interrupt();
			// Both threads are interrupted. The download loop checks isRunning before each
			// transaction, and the level monitor while it polls.
			isRunning = false;
		}
	}

	/**
	 * Runs the sections one after another on the runner thread. Each prepare call fills
	 * firstLevel, and startTransactions then blocks until all three levels of that section are
	 * done.
	 */
	private void setupTransactions() {
		firstLevel = new ArrayList<>();
		secondLevel = new ArrayList<>();
		thirdLevel = new ArrayList<>();
		running = Collections.synchronizedList(new ArrayList<Transaction>());
		retries = new ArrayList<>();
		// Each run counts its own work and numbers its transactions from 0.
		totalWork = workDone = 0;
		Factory.resetIdGenerator();

		// Hit all categories first
		prepareCategories();
		// Skips the three level passes, and their download threads, when no tab maps to a category
		// section.
		if (!firstLevel.isEmpty())
			startTransactions();

		// Then hit all sections
		if (confMan.hasSection("SpeakersViewController")) {
			prepareItems(5);
			startTransactions();
		}

		if (confMan.hasSection("DirectoryViewController")) {
			prepareItems(6);
			startTransactions();
		}

		if (confMan.hasSection("ItemsViewController")) {
			prepareItems(1);
			startTransactions();
		}

		// One tour pass serves either section.
		if (confMan.hasSection("TourBusViewController") || confMan.hasSection("SessionsViewController")) {
			prepareTour();
			startTransactions();
		}
		
		if (confMan.hasSection("AttendeesViewController")) {
			prepareAttendees();
			startTransactions();
		}
		
		if (confMan.hasSection("DiscViewController")) {
			prepareDiscography();
			startTransactions();
		}

		if (confMan.hasSection("FavoritesViewController")) {
			prepareFavorites();
			startTransactions();
		}

		if (confMan.hasSection("FeaturesViewController")) {
			prepareFeatures();
			startTransactions();
		}

		if (confMan.hasSection("MusicViewController")) {
			prepareMusic();
			startTransactions();
		}

		if (confMan.hasSection("NewsViewController")) {
			prepareNews();
			startTransactions();
		}

		if (confMan.hasSection("PhotosViewController")) {
			preparePhotos();
			startTransactions();
		}

		if (confMan.hasSection("LocationsViewController")) {
			prepareLocations();
			startTransactions();
		}

		// Finish with the application image and background images
		prepareMiscellaneous();
		startTransactions();
		
		// A stopped run ends here, its interrupted notification already posted.
		if (!isRunning)
			return;

		// The flag is set only when every counted unit succeeded: a feed that fails twice, or an
		// image whose load throws, leaves workDone short.
		if (workDone == totalWork) {
			PreferenceManager.get().setBoolean("batchDownloadFinished", true);
		}
		
		// Example: 185000 ms gives 3 minutes and 5 seconds.
		long elapsedMs = System.currentTimeMillis() - startTimeMs;
		long elapsedMin = elapsedMs / (60*1000);
		long elapsedSec = (elapsedMs % (60*1000)) / 1000;
		L.i(TAG, Strings.build("Batch download has finished in -> ", String.valueOf(elapsedMin), " minutes, ", String.valueOf(elapsedSec), " seconds"));

		handler.removeCallbacks(updateProgress);
		// isRunning is cleared on the main thread, after the finished notification has been sent.
		handler.post(new Runnable() {
			public void run() {
				sendNotification(DOWNLOAD_FINISHED);
				isRunning = false;
			}
		});
	}

	/**
	 * Runs the three levels strictly in order. Each level starts only after the previous one is
	 * complete, so all children its callbacks added are already in the next list. The lists are
	 * cleared at the end so the next section starts empty.
	 */
	private void startTransactions() {
		activeLevel = firstLevel;
		beginLevelAndMonitor(activeLevel);
		activeLevel = secondLevel;
		beginLevelAndMonitor(activeLevel);
		activeLevel = thirdLevel;
		beginLevelAndMonitor(activeLevel);
		clearTransactions();
	}

	private void clearTransactions() {
		firstLevel.clear();
		secondLevel.clear();
		thirdLevel.clear();
	}

	/**
	 * Blocks the runner thread. An interrupt from stop or checkNetwork only cuts one sleep short;
	 * the loop then exits because isRunning is false.
	 */
	private void beginLevelAndMonitor(List<Transaction> list) {
		runTransactions(list);
		// Polls every three seconds until every transaction in the list is complete or the run is
		// stopped. An empty list passes at once.
		while (isRunning && !isLevelFinished(list)) {
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				L.w(TAG, "Batch download manager interrupted", e);
			}
		}
	}

	/**
	 * Complete means a reply or final failure was handled for a feed, or the load was attempted
	 * for an image.
	 */
	private boolean isLevelFinished(List<Transaction> list) {
		for (Transaction t : list) {
			if (!t.isComplete())
				return false;
		}

		return true;
	}

	/**
	 * Resets the id generator as this level starts, so children created by this level's callbacks
	 * are numbered afresh for the next level; onDataReady reads those ids as positions in
	 * activeLevel.
	 */
	private void runTransactions(final List<Transaction> list) {
		Factory.resetIdGenerator();

		downloadThread = ThreadFactory.newThread(new Runnable() {
			public void run() {
				for (Transaction t : list) {
					// stop() or checkNetwork() ends this loop, and those of the levels still to
					// come, before the next transaction. Requests already sent can still reply.
					if (!isRunning)
						break;
					
					// Waits while more than five feeds await replies, so at most six are in
					// flight. Images are not added to running and do not count.
					while (running.size() > 5) {
						Utils.sleep(250);
					}

					executeTransaction(t);

					// Runs after every transaction, so a dropped network ends the loop before the
					// next one.
					checkNetwork();
				}
			}
		}, Strings.build(TAG, "-> runTransactions().downloadThread"));
		downloadThread.setPriority(Thread.MIN_PRIORITY);
		downloadThread.start();
	}

	/**
	 * Data feeds are asynchronous and complete in a callback. Images load synchronously on the
	 * download thread and are marked complete here, even when the load throws.
	 */
	private void executeTransaction(Transaction t) {
		String url = t.getUrl();
		switch (t.getType()) {
			case DataFeed:
				running.add(t);
				DataAccess da = DataAccess.newInstance();
				da.setSuspendTimeoutNotifications(true);
				da.extendTimeout(TRANSACTION_TIMEOUT);
				// The transaction id travels as the request id, which is how the callbacks find it
				// again in activeLevel.
				da.getFreshData(url, t.getFeedType(), this, t.getId());
				break;
			case Image:
				if (!DataAccess.isOnDisk(t.getUrl())) {
					try {
						downloadManager.loadImage(t.getUrl());
						// Counted only when the load returns without throwing.
						synchronized (this) { workDone++; }
					} catch (Exception e) {
						L.e(TAG, e.getMessage());
					}
					t.setComplete(true);
				} else {
					t.setComplete(true);
					synchronized (this) { workDone++; }
					// Progress is posted on every fifth unit, for example at workDone 5, 10 and
					// 15.
					if (workDone % 5 == 0) {
						handler.post(updateProgress);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Make sure we are still on the network. If not pause download
	 */
	private void checkNetwork() {
		// Allows five seconds for the network to return before treating the run as interrupted.
		if (!Utils.isNetworkUp())
			Utils.sleep(5 * 1000);
		
		if (!Utils.isNetworkUp()) {
			handler.removeCallbacks(updateProgress);
			handler.post(new Runnable() {
				public void run() {
					sendNotification(DOWNLOAD_INTERRUPTED);
				}
			});
			downloadThread.interrupt();
			runnerThread.interrupt();
			isRunning = false;
		}
	}

	/**
	 * Builds a fresh notification for the given state. Every state uses the same notification id,
	 * so each call replaces the one on screen.
	 */
	@SuppressLint("InlinedApi") private void sendNotification(int state) {
		Context context = App.get();
		
		// A new builder for each state; updateProgress later reuses whichever builder was created
		// last.
		mBuilder = new NotificationCompat.Builder(context);

		mBuilder.setSmallIcon(R.drawable.ic_stat_notify_download);

		// Scales the app icon to the platform's large-icon width for this device density.
		int largeIconSize = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
		Bitmap largeIcon = GraphicsHelper.getScaledBitmap(R.drawable.icon, largeIconSize);
		mBuilder.setLargeIcon(largeIcon);
		
		// Later progress updates to the same notification do not sound or vibrate again.
		mBuilder.setOnlyAlertOnce(true);

		String contentTitle = context.getString(R.string.content_download);
		mBuilder.setContentTitle(contentTitle);

		mBuilder.setWhen(System.currentTimeMillis());

		mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder.setChannelId(CHANNEL_ID);
		}

		String notifyMsg = context.getString(R.string.downloading_all_content);
		switch(state) {
			case DOWNLOAD_STARTING:
				mBuilder.setOngoing(true);
				mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
				// Indeterminate bar until the first progress update sets a percentage.
				mBuilder.setProgress(100, 0, true);
				break;
			case DOWNLOAD_FINISHED:
				notifyMsg = context.getString(R.string.downloading_content_finished);
				// swipe to dismiss
				mBuilder.setAutoCancel(true);
				// A zero maximum removes the progress bar.
				mBuilder.setProgress(0, 0, false);
				break;
			case DOWNLOAD_INTERRUPTED:
				notifyMsg = context.getString(R.string.downloading_content_interrupted);
				mBuilder.setAutoCancel(true);
				mBuilder.setProgress(0, 0, false);
				break;
			default:
		}
		mBuilder.setTicker(notifyMsg);
		mBuilder.setContentText(notifyMsg);

		// Tapping brings the home screen to the front, reusing an existing instance rather than
		// stacking a new one.
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		mBuilder.setContentIntent(contentIntent);
		notificationMan.notify(TAG.hashCode(), mBuilder.build());
	}
	
	//*****************Methods below represent all population of transactions*****************//
	
	private void prepareCategories() {
		// Collects the section of every tab whose controller maps to a category section; tabs with
		// no such section are skipped.
		List<DataRow> data = confMan.getTabData();
		ArrayList<String> sections = new ArrayList<>();
		for (DataRow dr : data) {
			String section = ConfigManager.getSectionForCategory(dr.getValue(R.string.K_TAB_CONTROLLER));
			if (!Utils.isEmpty(section))
				sections.add(section);
		}
		
		for (final String section : sections) {
			final Transaction trx = Factory.newTransaction(confMan.getCategoriesUrl(section), AppSections.CATEGORIES);
			firstLevel.add(trx);
			totalWork++;
			// Runs from onDataReady once the categories feed has replied, adding each row's images
			// and category item feed to the second level.
			trx.setFinishedRunnable(new Runnable() {
				@Override
				public void run() {
					List<DataRow> res = trx.getResults();
					for (DataRow dataRow : res) {
						
						// FeaturedImage
						String featImageUrl = dataRow.getValue(R.string.K_FEATURED_IMAGE);
						if (!Utils.isEmpty(featImageUrl)) {
							secondLevel.add(Factory.newTransaction(featImageUrl, Type.Image));
							totalWork++;
						}

						// ImgUrl
						String imgUrl = dataRow.getValue(R.string.K_ROW_IMAGE);
						secondLevel.add(Factory.newTransaction(imgUrl, Type.Image));
						totalWork++;
						
						// List of items corresponding to category
						String id = dataRow.getValue(R.string.K_ID);
						String catUrl = confMan.getCategorizedSectionUrl(section, id);
						// A category feed is queued only when both the row id and the resulting
						// URL are non-empty.
						if (!Utils.isEmpty(id) && !Utils.isEmpty(catUrl)) {
							Transaction trans = Factory.newTransaction(catUrl, "Items");
							secondLevel.add(trans);
							totalWork++;
						}
					}
				}
			});
		}
	}
	
	/**
	 * Second-level work per attendee is the list image plus a flag image when a country is set.
	 */
	private void prepareAttendees() {
		final Transaction trx = Factory.newTransaction(confMan.getAttendeesUrl("0"), AppSections.ATTENDEES);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					// Image url
					String imgUrl = UrlUtils.getListImageUrl(dataRow);
					secondLevel.add(Factory.newTransaction(imgUrl, Type.Image));
					totalWork++;
					
					// Country flag
					String country = dataRow.getValue(R.string.K_COUNTRY);
					if (!Utils.isEmpty(country)) {
						String flagUrl = confMan.getFlagUrl(country);
						secondLevel.add(Factory.newTransaction(flagUrl, Type.Image));
						totalWork++;
					}
				}
			}
		});
	}
	
	/**
	 * One news feed; each row queues images and a detail feed in the second level.
	 */
	private void prepareNews() {
		final Transaction trx = Factory.newTransaction(confMan.getNewsUrl(1, "0"), AppSections.NEWS);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				String imgUrl = null;
				NewsModel m = (NewsModel) trx.getDataModel();
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					
					// Feat image
					String featImgUrl = m.getFeaturedImageUrl();
					if (!Utils.isEmpty(featImgUrl)) {
						secondLevel.add(Factory.newTransaction(featImgUrl, Type.Image));
						totalWork++;
					}
					
					// Img url
					boolean isTwitter = NewsModel.NewsTypes.twitter.toString().equals(m.getType(dataRow));
					// Twitter rows use the detail image URL for their image; other rows use the
					// list image URL.
					imgUrl = !isTwitter ? UrlUtils.getListImageUrl(dataRow) : UrlUtils.getDetailImageUrl(dataRow);
					secondLevel.add(Factory.newTransaction(imgUrl, Type.Image));
					totalWork++;
					
					// Get items from detail url
					String guid = dataRow.getValue(R.string.K_GUID);
					final Transaction detail = Factory.newTransaction(confMan.getNewsDetailUrl(guid), AppSections.NEWS_DETAIL);
					secondLevel.add(detail);
					totalWork++;
					
					// Only Twitter rows need a third-level image, taken from the first row of the
					// detail reply.
					if (isTwitter) {
						detail.setFinishedRunnable(new Runnable() {
							@Override
							public void run() {
								String imgUrl = UrlUtils.getListImageUrl(detail.getResults().get(0));
								thirdLevel.add(Factory.newTransaction(imgUrl, Type.Image));
								totalWork++;
							}
						});
					}
					
				}
			}
		});
	}
	
	private void preparePhotos() {
		final Transaction trx = Factory.newTransaction(confMan.getPhotosUrl("0"), AppSections.PHOTOS);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					// Image url
					String imgUrl = UrlUtils.getDetailImageUrl(dataRow);
					// Rows without a detail image URL add no work.
					if (Utils.isEmpty(imgUrl))
						continue;
					secondLevel.add(Factory.newTransaction(imgUrl, Type.Image));
					totalWork++;
					
					// Image url
					secondLevel.add(Factory.newTransaction(imgUrl, Type.Image));
					totalWork++;
				}
			}
		});
	}
	
	/**
	 * Each feature row adds one second-level image.
	 */
	private void prepareFeatures() {
		final Transaction trx = Factory.newTransaction(confMan.getFeaturesUrl("0"), AppSections.FEATURES);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				String imgUrl = null;
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					imgUrl = dataRow.getValue(R.string.K_IMGURL);
					secondLevel.add(Factory.newTransaction(imgUrl, Type.Image));
					totalWork++;
				}
			}
		});
	}
	
	/**
	 * Each location adds its pin icon and a detail feed, whose first row supplies a third-level
	 * image.
	 */
	private void prepareLocations() {
		final Transaction trx = Factory.newTransaction(confMan.getLocationsUrl(null, null, "0"), AppSections.LOCATIONS);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					// Pin icon
					secondLevel.add(Factory.newTransaction(dataRow.getValue(R.string.K_ICON_IMGURL), Type.Image));
					totalWork++;
					
					String id = dataRow.getValue(R.string.K_ID);
					// Get thumbnail images from detail url
					final Transaction trans = Factory.newTransaction(confMan.getLocationsDetailUrl(id), AppSections.LOCATIONS_DETAIL);
					secondLevel.add(trans);
					totalWork++;
					trans.setFinishedRunnable(new Runnable() {
						@Override
						public void run() {
							String imgUrl = trans.getResults().get(0).getValue(R.string.K_IMGURL);
							thirdLevel.add(Factory.newTransaction(imgUrl, Type.Image));
							totalWork++;
						}
					});
				}
			}
		});
	}
	
	/**
	 * Each favorite adds one second-level image.
	 */
	private void prepareFavorites() {
		final Transaction trx = Factory.newTransaction(confMan.getFavoritesUrl("index", null), AppSections.FAVORITES);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					secondLevel.add(Factory.newTransaction(dataRow.getValue(R.string.K_IMGURL), Type.Image));
					totalWork++;
				}
			}
		});
	}
	
	/**
	 * Each tour row needs a detail feed, which supplies the flyer image in the third level.
	 */
	private void prepareTour() {
		final Transaction trx = Factory.newTransaction(confMan.getToursUrl("0"), AppSections.TOUR);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					
					// Flyer
					String guid = dataRow.getValue(R.string.K_GUID);
					final Transaction trans = Factory.newTransaction(confMan.getToursDetailUrl(guid), AppSections.TOUR_DETAIL);
					secondLevel.add(trans);
					totalWork++;
					trans.setFinishedRunnable(new Runnable() {
						@Override
						public void run() {
							String flyerImageUrl = trans.getResults().get(0).getValue(R.string.K_FLYER_IMAGE);
							thirdLevel.add(Factory.newTransaction(flyerImageUrl, Type.Image));
							totalWork++;
						}
					});
					
				}
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void prepareRoster() {
		final Transaction trx = Factory.newTransaction(confMan.getRosterUrl("0"), AppSections.ROSTER);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					secondLevel.add(Factory.newTransaction(dataRow.getValue(R.string.K_HEADSHOT), Type.Image));
					totalWork++;
				}
			}
		});
	}
	
	/**
	 * Each album adds its cover image and a detail feed; the detail reply's first row supplies
	 * another cover image in the third level.
	 */
	private void prepareDiscography() {
		final Transaction trx = Factory.newTransaction(confMan.getDiscographyUrl("0"), AppSections.DISCOGRAPHY);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					// Get cover image url
					secondLevel.add(Factory.newTransaction(dataRow.getValue(R.string.K_CFIMAGE), Type.Image));
					totalWork++;
					
					// Get detail
					String guid = dataRow.getValue(R.string.K_GUID);
					final Transaction trans = Factory.newTransaction(confMan.getDiscographyDetailUrl(guid), "DiscographyDetailActivity");
					secondLevel.add(trans);
					totalWork++;
					
					// Cover image from detail
					trans.setFinishedRunnable(new Runnable() {
						@Override
						public void run() {
							String imgUrl = trans.getResults().get(0).getValue(R.string.K_CFIMAGE);
							thirdLevel.add(Factory.newTransaction(imgUrl, Type.Image));
							totalWork++;
						}
					});
				}
			}
		});
	}
	
	/**
	 * Shared by the Speakers, Directory and Items sections through their type code; each row adds
	 * an image and a detail feed whose reply supplies further third-level images.
	 */
	private void prepareItems(int type) {
		final Transaction trx = Factory.newTransaction(confMan.getItemsUrl(type, "0"), "Items");
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					// Image url
					secondLevel.add(Factory.newTransaction(dataRow.getValue(R.string.K_IMG), Type.Image));
					totalWork++;
					
					String guid = dataRow.getValue(R.string.K_GUID);
					// Get thumbnail images from detail url
					final Transaction trans = Factory.newTransaction(confMan.getItemsDetailUrl(guid), AppSections.ITEMS_DETAIL);
					secondLevel.add(trans);
					totalWork++;
					trans.setFinishedRunnable(new Runnable() {
						@Override
						public void run() {
							String imgUrl = trans.getResults().get(0).getValue(R.string.K_IMG);
							thirdLevel.add(Factory.newTransaction(imgUrl, Type.Image));
							totalWork++;
							
							// Look for image within description
							String desc = trans.getResults().get(0).getValue(R.string.K_DESCRIPTION);
							if(!TextUtils.isEmpty(desc)) {
								// Captures the src value of each img tag in the description.
								// Example: <img class="a" src='x.jpg'> yields x.jpg.
								Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*(?:>.*?</img>|>)");
								Matcher m = p.matcher(desc);
								while (m.find()) {
									if(!TextUtils.isEmpty(m.group(1))) {
										thirdLevel.add(Factory.newTransaction(m.group(1), Type.Image));
										totalWork++;
									}
								}
							}
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private void prepareMenus() {
		final Transaction trx = Factory.newTransaction(confMan.getMenusUrl("index", null), AppSections.MENUS);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					String guid = dataRow.getValue(R.string.K_GUID);
					final Transaction trans = Factory.newTransaction(confMan.getMenusUrl("section", guid), AppSections.MENUS_SECTION);
					firstLevel.add(trans);
					totalWork++;
					trans.setFinishedRunnable(new Runnable() {
						@Override
						public void run() {
							List<DataRow> resTrans = trans.getResults();
							for (DataRow dataRow : resTrans) {
								Transaction t = new Transaction();
								t.setFeedType(AppSections.MENUS_ITEM_DETAIL);
								t.setUrl(confMan.getMenusUrl("itemDetail", dataRow.getValue(R.string.K_GUID)));
								firstLevel.add(t);
								totalWork++;
							}
						}
					});
				}
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void prepareTopUsers() {
		// One feed for each of the four filters, each adding profile images to the second level.
		prepareTopUserFiltered(R.string.ALL);
		prepareTopUserFiltered(R.string.MONTHLY);
		prepareTopUserFiltered(R.string.WEEKLY);
		prepareTopUserFiltered(R.string.DAILY);
	}
	
	private void prepareTopUserFiltered(int filter) {
		final Transaction trx = Factory.newTransaction(confMan.getTopUsersUrl(Keys.get(filter), 1), AppSections.TOP_USERS);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					// Row image
					secondLevel.add(Factory.newTransaction(dataRow.getValue(R.string.K_PROFILE_IMAGE), Type.Image));
					totalWork++;
				}
			}
		});
	}
	
	private void prepareMusic() {
		final Transaction trx = Factory.newTransaction(confMan.getMusicUrl("0"), AppSections.MUSIC);
		firstLevel.add(trx);
		totalWork++;
		trx.setFinishedRunnable(new Runnable() {
			@Override
			public void run() {
				// Header
				MusicModel m = (MusicModel) trx.getDataModel();
				// The header image is queued only when the reply produced a music model with a
				// non-empty header.
				if (m != null && !Utils.isEmpty(m.getHeader())) {
					secondLevel.add(Factory.newTransaction(m.getHeader(), Type.Image));
					totalWork++;
				}
				
				List<DataRow> res = trx.getResults();
				for (DataRow dataRow : res) {
					String guid = dataRow.getValue(R.string.K_GUID);
					final Transaction detail = Factory.newTransaction(confMan.getMusicDetailUrl(guid), AppSections.MUSIC_DETAIL);
					secondLevel.add(detail);
					totalWork++;
					
					// Get image from album url
					detail.setFinishedRunnable(new Runnable() {
						@Override
						public void run() {
							String imgUrl = UrlUtils.getListImageUrl(detail.getResults().get(0));
							thirdLevel.add(Factory.newTransaction(imgUrl, Type.Image));
							totalWork++;
						}
					});
				}
			}
		});
	}
	
	/**
	 * Images only, so these run in the first level of the last pass with no feeds or children.
	 */
	private void prepareMiscellaneous() {
		String url = confMan.getApplicationImageUrl(IMG_WIDTH, IMG_HEIGHT);
		firstLevel.add(Factory.newTransaction(url, Type.Image));
		totalWork++;
		
		List<String> imgUrls = ThemeManager.get().getBackgroundUrls();
		for (String imgUrl : imgUrls) {
			firstLevel.add(Factory.newTransaction(imgUrl, Type.Image));
			totalWork++;
		}
	}
	
	//*****************End of methods representing all population of transactions*****************//
	
	//*****************Methods to handle logging of transaction's data retrieved and errors*****************//

	private String buildLevelLogString() {
		// Compares list identity, not contents, to name the active level in error logs.
		StringBuilder sb = new StringBuilder("Active Level: ");
		if (activeLevel == firstLevel)
			sb.append("1st level");
		else if (activeLevel == secondLevel)
			sb.append("2nd level");
		else if (activeLevel == thirdLevel)
			sb.append("3rd level");
		
		return sb.toString();
	}
	
	private void logWork() {
		L.d(TAG, Strings.build("Batch work done: ", String.valueOf(workDone), " of ", String.valueOf(totalWork)));
	}
	
	//*****************End of methods to handle logging of transaction data retrieved and errors*****************//

	/* (non-Javadoc)
	 * @see com.zalralor.events.OnDataReadyAdapter#onDataError(java.lang.Exception, java.lang.String, java.lang.Object)
	 */
	@Override
	public void onDataError(Exception e, String feedType, Object requestId) {
		try {
			// A request id that is not an Integer, or falls outside activeLevel, lands in the
			// catch and is only logged.
			int tId = (Integer) requestId;
			Transaction t = activeLevel.get(tId);
			running.remove(t);

			// Each feed is retried once; the retry goes back through executeTransaction, which
			// adds it to running again.
			if (!retries.contains(t)) {
				L.w(TAG, "Retrying batch transaction: " + t.getUrl());
				retries.add(t);
				executeTransaction(t);
			} else {
				L.e(TAG, "Batch transaction failed: " + t.getUrl());
				logWork();
				// A second failure completes the transaction so the level can finish, without
				// adding to workDone.
				t.setComplete(true);
				L.e(TAG, buildLevelLogString(), e);

				if (workDone % 5 == 0) {
					handler.post(updateProgress);
				}
			}
		} catch (Exception ex) {
			L.e(TAG, buildLevelLogString(), ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalralor.events.OnDataReadyAdapter#onDataReady(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	@Override
	public void onDataReady(Object data, String feedType, Object requestId) {
		try {
			// Counted first, before the transaction is looked up. A reply therefore counts toward
			// workDone even if handling it fails later. Image downloads count on the download
			// thread, so each increment holds the lock.
			synchronized (this) { workDone++; }
			logWork();
			int tId = (Integer) requestId;
			// The reply is matched by position in the level being downloaded.
			final Transaction t = activeLevel.get(tId);
			running.remove(t);

			// Only row models add rows to the results; any data object is still kept as the data
			// model for the finished runnable.
			if (data instanceof AbstractDataRowModel) {
				AbstractDataRowModel m = (AbstractDataRowModel) data;
				t.getResults().addAll(m.getData());
				L.v(TAG, Strings.build("Model count: type=", feedType, ", count=", String.valueOf(t.getResults().size())));
			}
			t.setDataModel(data);

			// The finished runnable runs before the transaction is marked complete. The child
			// transactions it appends to the next level therefore exist before the monitor can see
			// this level as finished and move on. A runnable that fails, as on a detail feed with no
			// rows, is logged below, and the transaction is still complete so the level can finish.
			Runnable r = t.getFinishedRunnable();
			try {
				if (r != null)
					r.run();
			} finally {
				t.setComplete(true);
			}
			if (workDone % 5 == 0) {
				handler.post(updateProgress);
			}
		} catch (Exception e) {
			L.e(TAG, buildLevelLogString(), e);
		}
	}
	
}
