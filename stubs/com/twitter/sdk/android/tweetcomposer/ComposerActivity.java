/*
 * Stands in for Twitter Kit's ComposerActivity (not served): the Builder's intent carries the text.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * The session is stored but neither checked nor put in the intent; Twitter Kit's Builder
         * requires a session and passes it on.
         */
        public Intent createIntent() {
            return new Intent(context, ComposerActivity.class).putExtra("text", text);
        }
    }
}
