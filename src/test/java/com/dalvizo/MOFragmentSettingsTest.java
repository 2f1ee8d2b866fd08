/*
 * Drives the settings page's city list. It deletes cities through the confirm dialog, including
 * cancel and a sole remaining city, and adds them through MOActivityAddCity. The add screen's
 * result is handed back by hand because each activity runs on its own controller. After each
 * change the test checks the stored city string, the list rows and the pager, where settings stays
 * the last page.
 */
package com.dalvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MOFragmentSettingsTest extends AppTestBase {

    /** The settings page's city list; the pager makes the page anew when a city goes. */
    private ListView openSettings() {
        // Settings is the last pager page, so its index is the count minus one.
        pager().setCurrentItem(pager().getAdapter().getCount() - 1);
        idle();
        return (ListView) page(pager().getAdapter().getCount() - 1).getView().findViewById(R.id.listview);
    }

    private ListView deleteRow(int row, int button) {
        // Row indexes follow the stored order; the click opens a confirm dialog, and button is one
        // of AlertDialog's BUTTON_ constants.
        openSettings().getChildAt(row).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        // Looked up again because the old list may belong to a page that was replaced.
        return openSettings();
    }

    @Test
    public void removingACityTakesItOutOfTheListAndThePager() {
        startMain("SEOUL", "TOKYO", "PARIS");
        ListView list = deleteRow(1, AlertDialog.BUTTON_POSITIVE);

        assertEquals("SEOUL,PARIS,", MOSharedPreference.getInstance().getCities());
        // Two cities plus the blank row used for adding.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("PARIS", ((TextView) list.getChildAt(1).findViewById(R.id.textview_city_name)).getText());
        assertEquals(3, pager().getAdapter().getCount());
        // PARIS moves up to page 1 once TOKYO's page is gone.
        assertEquals("PARIS", page(1).getArguments().getString("position"));
        waitForPage(0);
        waitForPage(1);
        assertEquals("paris, FRANCE", text(1, R.id.textview_geopoint));
    }

    @Test
    public void cancelKeepsTheCityAndTheLastCityCannotBeDeleted() {
        startMain("SEOUL", "TOKYO");
        deleteRow(0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("SEOUL,TOKYO,", MOSharedPreference.getInstance().getCities());
        assertEquals(3, pager().getAdapter().getCount());

        ListView list = deleteRow(0, AlertDialog.BUTTON_POSITIVE);
        assertEquals("TOKYO,", MOSharedPreference.getInstance().getCities());
        // The only city left has its delete button hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
    }

    /**
     * The request intent, kept so confirm can deliver the result against it.
     */
    private Intent mAddCityIntent;

    /** Taps the blank last row; the main screen goes to the background as on a device. */
    private MOActivityAddCity openAddCity() {
        ListView list = openSettings();
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertFalse(mMain.isFinishing());
        // Started for a result; the pending request is read off the main activity's shadow.
        mAddCityIntent = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(MOActivityAddCity.class.getName(), mAddCityIntent.getComponent().getClassName());
        mController.pause().saveInstanceState(new Bundle()).stop();
        // The add screen runs on its own controller, built from the very intent the main screen
        // started.
        return Robolectric.buildActivity(MOActivityAddCity.class, mAddCityIntent).setup().get();
    }

    /** Adds the name and hands the screen's result back to the main screen. */
    private void confirm(MOActivityAddCity addCity, String name) {
        ((EditText) addCity.findViewById(R.id.edittext_city)).setText(name);
        addCity.findViewById(R.id.button_add).performClick();
        assertTrue(addCity.isFinishing());
        // Restarted before the result is delivered and resumed after it, the order Android uses
        // when returning from an activity.
        mController.restart();
        // An empty name never calls setResult, so the code handed back is Android's default
        // RESULT_CANCELED, with no intent.
        shadowOf(mMain).receiveResult(mAddCityIntent, shadowOf(addCity).getResultCode(),
                shadowOf(addCity).getResultIntent());
        mController.resume();
        idle();
    }

    @Test
    public void addingACityGivesItAPageBeforeSettings() {
        startMain();

        confirm(openAddCity(), " London ");

        // The name is trimmed but keeps its case, so " London " is stored as "London" after SEOUL.
        assertEquals("SEOUL,London,", MOSharedPreference.getInstance().getCities());
        assertEquals(3, pager().getAdapter().getCount());
        waitForPage(1);
        assertEquals("london, UNITED KINGDOM", text(1, R.id.textview_geopoint));
        assertTrue(page(2) instanceof MOFragmentSettings);
    }

    @Test
    public void anEmptyNameAddsNothing() {
        startMain();

        confirm(openAddCity(), "  ");

        // Two spaces trim to an empty name, so neither the stored cities nor the pager change.
        assertEquals("SEOUL,", MOSharedPreference.getInstance().getCities());
        assertEquals(2, pager().getAdapter().getCount());
    }
}
