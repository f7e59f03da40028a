package com.zalralor.batchdownload;

import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * One unit of BatchDownloadManager's work: a URL to fetch, and for a feed the rows and model that
 * came back. Factory makes them and numbers them.
 */
public class Transaction {
	private String url;
	private String feedType;
	private volatile boolean complete;
	private Object dataModel;
	private Runnable finishedRunnable;
	private final List<DataRow> results = new ArrayList<>();
	Type type = Type.DataFeed;
	int id;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Type getType() {
		return type;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public int getId() {
		return id;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public List<DataRow> getResults() {
		return results;
	}

	public Object getDataModel() {
		return dataModel;
	}

	public void setDataModel(Object dataModel) {
		this.dataModel = dataModel;
	}

	/** Run when the feed's reply has been taken in, before the transaction is marked complete. */
	public Runnable getFinishedRunnable() {
		return finishedRunnable;
	}

	public void setFinishedRunnable(Runnable finishedRunnable) {
		this.finishedRunnable = finishedRunnable;
	}
}
