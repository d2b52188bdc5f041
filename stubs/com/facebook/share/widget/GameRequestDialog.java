// Stand-in for the Facebook SDK (com.facebook.share.widget.GameRequestDialog): a sent request gets a new id and goes
// to the recipients the content names.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * A successful request gets a made-up id instead of one assigned by Facebook's servers.
 */
public class GameRequestDialog extends DialogBase<GameRequestContent, GameRequestDialog.Result> {
    private static final SecureRandom random = new SecureRandom();

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        private Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() { return requestId; }

        public List<String> getRequestRecipients() { return recipients; }
    }

    public GameRequestDialog(Activity activity) { super(activity, 0xFB05, "com.facebook.stand_in.GAME_REQUEST"); }

    @Override
    Result result(GameRequestContent content) {
        List<String> to = content.getRecipients();
        // Masking the sign bit keeps the random value non-negative, and taking it modulo
        // 900000000000000 then adding 100000000000000 gives 100000000000000 to 999999999999999, so
        // the id always has 15 digits.
        long id = 100000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000L;
        return new Result(String.valueOf(id), to == null ? new ArrayList<String>() : to);
    }
}
