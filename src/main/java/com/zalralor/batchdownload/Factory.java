package com.zalralor.batchdownload;

/**
 * Makes Transactions, numbering them from a counter in the order they are made.
 */
public class Factory {
	private static int nextId;

	public static synchronized Transaction newTransaction(String url, Type type) {
		Transaction t = new Transaction();
		t.setUrl(url);
		t.type = type;
		t.id = nextId++;
		return t;
	}

	/** A DataFeed transaction for the given feed type. */
	public static Transaction newTransaction(String url, String feedType) {
		Transaction t = newTransaction(url, Type.DataFeed);
		t.setFeedType(feedType);
		return t;
	}

	/** The next transaction made gets id 0. */
	public static synchronized void resetIdGenerator() {
		nextId = 0;
	}
}
