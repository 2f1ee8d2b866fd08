/*
 * Checks how MOActivityMain fills the pager on a first run and with stored cities, and how taps on
 * a place name, a settings row or a page change move the pager and the drawer.
 */
package com.dalvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;

import stubs.StubServer;

public class MOActivityMainTest extends AppTestBase {

    @Test
    public void firstStartStoresSeoulAndRegistersTheDevice() {
        startMain();

        // A first run stores the default city, with the trailing comma the list format uses.
        assertEquals("SEOUL,", MOSharedPreference.getInstance().getCities());
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("SEOUL", page(0).getArguments().getString("position"));
        assertTrue(page(1) instanceof MOFragmentSettings);
        assertTrue(mMain.findViewById(R.id.viewpagerindcator) instanceof CirclePageIndicator);
        // Registration goes over HTTP after setup, hence the wait; the StubServer answers only
        // requests that carry sc=ww and a dk parameter.
        waitFor("createuser", () -> StubServer.REQUESTS.stream().anyMatch(r -> r.contains("/comm/createuser?sc=ww&dk=")));
    }

    @Test
    public void storedCitiesGetOnePageEachThenSettings() {
        startMain("SEOUL", "TOKYO", "PARIS");

        assertEquals(4, pager().getAdapter().getCount());
        assertEquals("TOKYO", page(1).getArguments().getString("position"));
        assertEquals("PARIS", page(2).getArguments().getString("position"));
        assertTrue(page(3) instanceof MOFragmentSettings);
    }

    @Test
    public void tappingThePlaceNameOpensSettings() {
        startMain("SEOUL", "TOKYO");
        waitForPage(0);

        page(0).getView().findViewById(R.id.textview_geopoint).performClick();

        // With two cities the settings page is index 2, after both city pages.
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void tappingACityRowInSettingsOpensItsPage() {
        startMain("SEOUL", "TOKYO", "PARIS");
        pager().setCurrentItem(3);
        idle();

        ListView list = (ListView) page(3).getView().findViewById(R.id.listview);
        // Row 1 is TOKYO, the second stored city, and its page is also index 1.
        list.getChildAt(1).performClick();

        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void changingPageClosesTheOpenDrawer() {
        startMain("SEOUL", "TOKYO");
        SlidingDrawer drawer = (SlidingDrawer) page(0).getView().findViewById(R.id.slidingDrawer);
        drawer.open();
        assertTrue(drawer.isOpened());

        pager().setCurrentItem(1);
        waitFor("drawer closed", () -> !drawer.isOpened());
    }
}
