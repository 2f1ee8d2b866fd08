/*
 * Drives MOActivityVote from the intent that Seoul's clothes picture starts. It checks the
 * screen's colours and list reload, and that a chosen clothe is shown, sent to the StubServer and
 * counted. It also checks that voting with nothing chosen, or with the server down, only closes
 * the screen.
 */
package com.dalvizo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class MOActivityVoteTest extends AppTestBase {

    /**
     * Captured once per test, so later calls to openVote build a fresh vote screen from the same
     * intent without going back through the main screen.
     */
    private Intent mVoteIntent;
    private ActivityController<MOActivityVote> mVoteController;

    /** Taps the clothes picture on Seoul's page and opens the vote screen it starts. */
    private MOActivityVote openVote() {
        if (mVoteIntent == null) {
            startMain();
            waitForPage(0);
            page(0).getView().findViewById(R.id.imageview_wear).performClick();
            mVoteIntent = shadowOf(mMain).getNextStartedActivity();
        }
        mVoteController = Robolectric.buildActivity(MOActivityVote.class, mVoteIntent).setup();
        MOActivityVote vote = mVoteController.get();
        // The main layout turns visible once the clothes list has loaded.
        waitFor("clothes list", () -> vote.findViewById(R.id.layout_vote_main).getVisibility() == View.VISIBLE);
        return vote;
    }

    private static View clothe(MOActivityVote vote, int i) {
        return ((ViewGroup) vote.findViewById(R.id.layout_horizontal)).getChildAt(i);
    }

    private static int votes(MOActivityVote vote, int i) {
        return Integer.parseInt(((TextView) clothe(vote, i).findViewById(R.id.textview_votecount)).getText().toString());
    }

    @Test
    public void votingForAChosenClothesCountsIt() {
        MOActivityVote vote = openVote();

        // The extra key is spelled "temperatrue" as the app writes it; -3 is the Seoul temperature
        // the test expects from the stub data.
        assertEquals(-3, mVoteIntent.getIntExtra("temperatrue", 0));
        // The same three stops MOGradientColorTest expects for 0 degrees, so -3 falls in that
        // band.
        assertArrayEquals(new int[] {0xFFF15A29, 0xFF8CC1E3, 0xFFC3FFEA},
                ((GradientDrawable) vote.findViewById(R.id.layout_vote_background).getBackground()).getColors());
        // leaving and coming back fetches the list again, which replaces the one shown
        View first = clothe(vote, 0);
        mVoteController.pause().stop().restart().resume();
        // Compared by identity, because a reload builds new child views.
        waitFor("clothes list again", () -> clothe(vote, 0) != first);
        // Five entries, the number the StubServer's getclothelist returns.
        assertEquals(5, ((ViewGroup) vote.findViewById(R.id.layout_horizontal)).getChildCount());
        assertEquals(View.GONE, vote.findViewById(R.id.layout_progress).getVisibility());
        int before = votes(vote, 1);

        ImageView chosen = (ImageView) clothe(vote, 1).findViewById(R.id.imageview_vote_wear);
        chosen.performClick();
        assertEquals(View.VISIBLE, vote.findViewById(R.id.layout_vote).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.textview_msg).getVisibility());
        assertEquals(R.drawable.wear_1207, drawableOf((ImageView) vote.findViewById(R.id.imageview_voted)));

        vote.findViewById(R.id.button_vote).performClick();
        // The vote goes over HTTP, so finishing is polled rather than checked at once.
        waitFor("vote", vote::isFinishing);
        assertEquals("voted", ShadowToast.getTextOfLatestToast());
        // endsWith requires ci=1207 to be the last parameter of the app's URL.
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.contains("voteclothe?") && r.endsWith("ci=1207")));
        // The StubServer keeps the raised count for as long as it runs, so a new vote screen sees
        // one more vote on the same entry.
        assertEquals(before + 1, votes(openVote(), 1));
    }

    @Test
    public void votingWithNothingChosenClosesWithoutARequest() {
        MOActivityVote vote = openVote();

        vote.findViewById(R.id.button_vote).performClick();

        // Checked without waiting: with nothing chosen the screen finishes within the click.
        assertTrue(vote.isFinishing());
        assertFalse(StubServer.REQUESTS.stream().anyMatch(r -> r.contains("voteclothe")));
    }

    @Test
    public void aFailedVoteCloses() throws Exception {
        MOActivityVote vote = openVote();
        clothe(vote, 0).findViewById(R.id.imageview_vote_wear).performClick();
        // Stopped with no delay, so the vote request cannot connect.
        sStub.stop(0);
        try {
            vote.findViewById(R.id.button_vote).performClick();
            waitFor("vote error", vote::isFinishing);
        } finally {
            // Restarted even when the test fails, since sStub is shared and startStub would not
            // replace a stopped server; the new server counts votes from the data file again.
            sStub = StubServer.start(Integer.getInteger("stub.port"));
        }
        // A failed vote closes the screen without the "voted" toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
