package com.zalralor.batchdownload;

/**
 * What a Transaction fetches: a feed through DataAccess, or an image into the disk cache.
 */
public enum Type {
	DataFeed, Image
}
