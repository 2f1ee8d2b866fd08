/*
 * Shows one swipeable weather page per saved city plus a final settings page, and keeps that page
 * set in step with bus events. setCityList builds two parallel lists from the stored
 * comma-separated city string: mCityList holds the names and mFragmentList holds the fragments, in
 * the same order, with the SETTINGS entry always last. The inner adapter serves the fragments to
 * the ViewPager and closes every page's drawer on each page change. Bus handlers jump to a page,
 * add a city or remove a city, and then notify the adapter and the indicator so the pager
 * rebuilds.
 */
package com.dalvizo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.squareup.otto.OttoBusSington;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;
import com.dalvizo.event.PagerEvent;
import com.dalvizo.http.MOHttpManager;

import java.util.ArrayList;

public class MOActivityMain extends SherlockFragmentActivity{

    /**
     * Sentinel entry appended to the end of mCityList that marks the settings page, so the
     * settings page is always the last index.
     */
    private final String SETTINGS = "SETTINGS";


    private ViewPager mViewPager;
    /**
     * Index i of this list is the page for mCityList index i, so every insert or removal must
     * touch both lists at the same position.
     */
    private ArrayList<MOFragmentSlidingAbstract> mFragmentList;
    private CirclePageIndicator mPageIndicator;
    private ArrayList<String> mCityList;
    private MOViewpagerAdapter mViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setCityList();

        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mViewPagerAdapter = new MOViewpagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps three pages on each side of the current one alive, so nearby city pages are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(4);

        mPageIndicator = (CirclePageIndicator)findViewById(R.id.viewpagerindcator);
        mPageIndicator.setViewPager(mViewPager);
        // The adapter also acts as the page listener, so any page change closes the sliding
        // drawers on all pages.
        mPageIndicator.setOnPageChangeListener(mViewPagerAdapter);

        MOHttpManager.initilize(getBaseContext()).getHttpForRestManager().requestCreateUser();

        // Registered only after the pager and the lists exist, because the handlers below read
        // both.
        OttoBusSington.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OttoBusSington.getInstance().unregister(this);
    }

    @Subscribe
    public void onPageMove(PagerEvent.PagerMove data){

        // fragment 의 tag 를 얻을 수 없기 때문에 도시이름으로 취급.
        // 설정 페이지는 "setting" 으로 요청된다.
        if (PagerEvent.PAGE.Setting.equals(data.getPage())){
            // The settings page is always last, so its index is the list size minus one.
            mViewPager.setCurrentItem(mFragmentList.size()-1, true);
        } else{
            // Pages have no usable tag, so the city name's index in mCityList doubles as the page
            // position.
            int position = mCityList.indexOf(data.getPage());

            mViewPager.setCurrentItem(position, true);
        }
    }


    /**
     * Sharad Pref 에서 도시 리스트를 읽어서 List Arraylist 로 초기화한다
     */
    public void setCityList(){

        // For example, "Seoul,Tokyo" becomes [Seoul, Tokyo, SETTINGS] and three fragments.
        String positions = MOSharedPreference.initialize(this.getBaseContext()).checkFirstExecution().getCities();

        mCityList = new ArrayList<String>();

        // A null or empty string leaves only the settings page.
        if (positions != null && positions.length() > 0) {
            String[] positionArray = positions.split(",");

            for (String i : positionArray) {
                mCityList.add(i);
            }
        }

        mCityList.add(SETTINGS);

        mFragmentList = new ArrayList<MOFragmentSlidingAbstract>();

        for (int i = 0; i < mCityList.size(); i++) {
            MOFragmentSlidingAbstract fragment;
            Bundle bundle = new Bundle();

            String city = mCityList.get(i);

            if (SETTINGS.equals(city)) {
                fragment = new MOFragmentSettings();

            } else {
                // Each city page reads its city from the "position" argument to build its weather
                // query.
                bundle.putString("position", mCityList.get(i));

                fragment = new MOFragmentPages();
                fragment.setArguments(bundle);
            }

            mFragmentList.add(fragment);
        }


        // Both views are still null on the first call from onCreate, because they are created
        // after this method returns.
        if (mViewPagerAdapter != null)
            mViewPagerAdapter.notifyDataSetChanged();

        if (mPageIndicator != null)
            mPageIndicator.notifyDataSetChanged();
    }

    @Subscribe
    public void onAddCity(PagerEvent.CityAdd event){
        // Inserts before the settings entry: [Seoul, SETTINGS] plus Tokyo gives [Seoul, Tokyo,
        // SETTINGS].
        mCityList.add(mCityList.size() - 1, event.getCity());

        Bundle bundle = new Bundle();
        bundle.putString("position", event.getCity());

        MOFragmentSlidingAbstract fragment = new MOFragmentPages();
        fragment.setArguments(bundle);

        int size = mFragmentList.size();
        // Drops the settings fragment, appends the new city page, then re-adds settings so it
        // stays last.
        mFragmentList.remove(size - 1);
        mFragmentList.add(fragment);
        mFragmentList.add(new MOFragmentSettings());

        if (mViewPagerAdapter!=null)
            mViewPagerAdapter.notifyDataSetChanged();

        if (mPageIndicator != null)
            mPageIndicator.notifyDataSetChanged();

        // Rebuilds both lists from the stored city string and replaces the lists edited above, so
        // the pages end up matching what preferences hold.
        setCityList();
    }

    @Subscribe
    public void onRemoveCity(PagerEvent.CityRemove event){

        // A city that is not in the list gives -1, and remove then throws; the catch below only
        // prints it.
        int index = mCityList.indexOf(event.getCity());

        try{
            mCityList.remove(index);
            mFragmentList.remove(index);

            if (mViewPagerAdapter!=null)
                mViewPagerAdapter.notifyDataSetChanged();

            if (mPageIndicator != null){
                mPageIndicator.notifyDataSetChanged();
                // Forces the dot indicator to redraw once a page is gone.
                mPageIndicator.invalidate();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ViewPager Adapter class for main ViewPager
     */
    private class MOViewpagerAdapter extends FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener{
        public MOViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every item makes notifyDataSetChanged drop and
            // re-request all pages, so list edits show at once.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            for(MOFragmentSlidingAbstract i : mFragmentList){
                i.hideSlidingContent();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
