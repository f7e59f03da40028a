/*
 * Callback that receives the text of a successfully posted comment.
 */
package com.zalralor.useractions;

public interface OnUserActionCommentPost {
    void onCommentPostedSuccessfully(String comment);
}
