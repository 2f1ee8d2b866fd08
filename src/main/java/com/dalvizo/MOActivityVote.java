/*
 * Lets the user vote for one of five clothing images suited to a temperature. onStart asks the
 * server for the clothes list. The reply fills three parallel five-slot arrays of drawable, server
 * id and vote count, and then builds a horizontal row of items. Tapping an image copies its
 * picture and server id into the "voted" preview. The vote button sends that id, and either a
 * success or an error reply from the bus closes the screen.
 */
package com.dalvizo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.squareup.otto.OttoBusSington;
import com.squareup.otto.Subscribe;
import com.dalvizo.http.JsonResponseGetClothesList;
import com.dalvizo.http.JsonResponseSelectClothes;
import com.dalvizo.http.MOHttpManager;

import java.util.ArrayList;

public class MOActivityVote extends SherlockFragmentActivity{

    /**
     * Fallback drawables shown in order until a server reply overwrites each slot with a looked-up
     * resource id.
     */
    private int[] mWearList = {R.drawable.wear_1206, R.drawable.wear_1207, R.drawable.wear_1208,
            R.drawable.wear_1209, R.drawable.wear_1210};
    /**
     * Server image ids; each one becomes an item's view tag so the vote can send it.
     */
    private int[] mWearImageIds = new int[5];
    private int[] mVoteCount = new int[5];

    private ImageView mImageViewVoted;
    private LinearLayout mLayoutHorizontal;
    private int mTemperature;
    private View mLayoutVoted;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote);

        mLayoutHorizontal = (LinearLayout)findViewById(R.id.layout_horizontal);
        mLayoutVoted = findViewById(R.id.layout_vote);
        mImageViewVoted = (ImageView)findViewById(R.id.imageview_voted);

        // Registered before onStart sends the list request, so the reply handler is already in
        // place.
        OttoBusSington.getInstance().register(this);

        // Background Gradient 변경.
        if (getIntent().getExtras() != null) {
            // The key must match the extra MOFragmentPages puts; if it is missing, mTemperature
            // stays 0 for the request.
            if (getIntent().getExtras().containsKey("temperatrue")) {

                mTemperature = getIntent().getExtras().getInt("temperatrue");

                Drawable drawable =
                        new MOGradientColor(mTemperature).setGridentBackground();
                findViewById(R.id.layout_vote_background).setBackgroundDrawable(drawable);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OttoBusSington.getInstance().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on each start, so returning to the screen refetches and rebuilds the row.
        MOHttpManager.getInstance().getHttpForRestManager().requestGetClothesLists(mTemperature,
                MOSharedPreference.getInstance().getGender());
    }

    @Subscribe
    public void onGetClothesList(JsonResponseGetClothesList.ResponseEvent event){
        ArrayList<JsonResponseGetClothesList.ResponseEvent.Data> datas = event.getDataLists();

        // Expects at least five entries; a shorter list throws inside this bus handler.
        for(int i=0; i < 5; i++){
            // An image id of 1206 resolves the drawable named "wear_1206"; Android returns 0 when
            // no such resource exists.
            int id = getResources().getIdentifier("wear_" +datas.get(i).image, "drawable", getPackageName());
            mWearImageIds[i] = datas.get(i).image;
            mVoteCount[i] = datas.get(i).voteCount;
            mWearList[i] = id;
        }
        initClothesLayout();
    }

    @Subscribe
    public void onGetSelectClothes(JsonResponseSelectClothes.ResponseEvent event){
        Toast.makeText(getBaseContext(), "voted", Toast.LENGTH_SHORT).show();

        finish();
    }

    @Subscribe
    public void onErrorSelectClothes(JsonResponseSelectClothes.ResponseError data){
        // A failed vote also closes the screen, after printing the error.
        data.getError().printStackTrace();
        finish();
    }

    private void initClothesLayout(){

        LayoutInflater inflater = getLayoutInflater();

        // Each reply replaces the views of the one before, since every start fetches the list.
        mLayoutHorizontal.removeAllViews();
        for(int i=0; i<mWearList.length; i++){

            // inflate a view from the XML layout
            View view = inflater.inflate(R.layout.lvi_vote_wear, null, false);


            ((ImageView)view.findViewById(R.id.imageview_vote_wear)).setImageResource(mWearList[i]);
            ((ImageView)view.findViewById(R.id.imageview_vote_wear)).setTag(mWearImageIds[i]);
            ((TextView)view.findViewById(R.id.textview_votecount)).setText(String.valueOf(mVoteCount[i]));

            mLayoutHorizontal.addView(view);
        }

        // Reveals the voting UI and hides the spinner once the items exist.
        findViewById(R.id.layout_vote_main).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_progress).setVisibility(View.GONE);
    }

    public void onWearImageClicked(View view){

        // The first pick swaps the hint message for the preview area; later picks only change the
        // preview.
        if (mLayoutVoted.getVisibility() == View.GONE){
            mLayoutVoted.setVisibility(View.VISIBLE);
            findViewById(R.id.textview_msg).setVisibility(View.GONE);
        }

        mImageViewVoted.setImageDrawable(((ImageView) view).getDrawable());
        // The preview carries the server id, which onVoteButtonClicked reads.
        mImageViewVoted.setTag(view.getTag());
    }

    /**
     * Vote button handler
     * @param view The button view
     */
    public void onVoteButtonClicked(View view){

        // With no pick made, the button just closes the screen.
        if (mImageViewVoted.getTag() != null) {
            // The tag is the int id from mWearImageIds, boxed by setTag.
            int selectedClothesId = (Integer)mImageViewVoted.getTag();
            MOHttpManager.getInstance().getHttpForRestManager().requestVoteClothes(selectedClothesId);

            // The spinner stays up until a vote reply arrives and its handler finishes the
            // activity.
            findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);
        }else {
            finish();
        }
    }
}
