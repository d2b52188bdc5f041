// Stand-in for the Facebook SDK (com.facebook.share.Sharer): the result type of a share or message dialog.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty in this stub; the SDK's Result carries the post id (getPostId).
     */
    final class Result {
    }
}
