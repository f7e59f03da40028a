/*
 * Stands in for Twitter Kit's TwitterSession (not served): a signed-in user.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
}
