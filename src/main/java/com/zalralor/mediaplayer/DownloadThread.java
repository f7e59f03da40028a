/*
 * Downloads a track to the app cache on a background thread so playback can start before the
 * download ends. The constructor opens the connection and fixes the target file, run copies the
 * stream into it, and a callback is posted once enough bytes exist. Other threads read isDone,
 * getPath and getFd, and can stop the copy with done().
 */
package com.zalralor.mediaplayer;

import android.content.Context;
import android.os.Handler;

import com.zalralor.app_54023.R;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

public class DownloadThread extends Thread {
	
	public static final String TAG = DownloadThread.class.getName();
	public static final int BUFFER_BEFORE_PLAY = 160000;
	public static final String SAVE_DIR = "/livestream";
	
	private Runnable callback;
	private File dir;
	private File file;
	private Context context;
	private URLConnection connection;
	private DataRow item;
	private Handler handler;
	private String fileName;
	private long currPos;
	private volatile boolean done = false;
	private boolean notified = false;
	private FileInputStream fis;
	
	
	public DownloadThread(Context context, Handler h, DataRow item, Runnable callback) {
		super(Strings.build(TAG, "->", "constructor"));
		this.callback = callback;
		this.context = context;
		this.item = item;
		this.handler = h;
		// The connection is created here, on the constructing thread, from the item's music URL;
		// run only reads its input stream.
		connection = HttpClient.get().makeUrlConnection(item.getValue(R.string.K_MUSIC_URL));
		buildFileName();
	}

	
	@Override
	public void run() {
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		// Both streams are closed on every path, including a read that fails mid-download.
		try (FileOutputStream f = new FileOutputStream(file); InputStream in = connection.getInputStream()) {
			
			byte[] buffer = new byte[1024];
			int len = 0;
			// done is checked after each read, so a call to done() from another thread ends the
			// loop before the next chunk is written.
			while ((len = in.read(buffer)) != -1 && !done) {
				f.write(buffer,0, len);
				currPos += len;
				// With full 1024-byte reads, the 157th read brings currPos to 160768, the first
				// value at or above 160000, so the callback is posted once, one second later.
				if (currPos >= BUFFER_BEFORE_PLAY && !notified) {
					handler.postDelayed(callback, 1000);
					notified = true;
				}
					
			}
			in.close();
			f.close();
			f.flush();
			
		}catch (Exception e) {
			L.e(TAG, "", e);
		}
		// Runs after success or failure alike, so isDone reports that the thread finished, not
		// that the file is complete.
		done();
	}
	
	

	public void buildFileName() {
		// The name comes from the item's GUID, so items with the same GUID write to the same cache
		// file.
		fileName = item.getValue(R.string.K_GUID) + ".mp3";
		dir = new File(context.getCacheDir() + SAVE_DIR);
		dir.mkdirs();
		file = new File(dir.getAbsolutePath(), fileName);
	}
	
	
	public void done() {
		done = true;
	}
	
	
	public boolean isDone() {
		return done;
	}

	
	public String getPath() {
		return file.getAbsolutePath();
	}
	
	
	/**
	 * The stream stays open, and is kept, so that the descriptor stays valid for the player.
	 */
	public FileDescriptor getFd() {
		// Each call opens a new stream and replaces the kept one; null is returned if the file
		// cannot be opened.
		try {
			fis = new FileInputStream(file);
			return fis.getFD();
		} catch (Exception e) {
			L.e(TAG, "", e);
			return null;
		}

	}

}
