/*
 * Checks the city pages against the StubServer's data. It covers the current weather, the
 * recommended clothes and the six-day drawer, and the spinner that an unknown city keeps. It also
 * checks how the unit and gender chosen on the settings page are stored, then shown on each page
 * or sent with the next request. Reloads are forced by pausing and resuming the main screen, and a
 * late reply after destroy is caught through Otto's DeadEvent.
 */
package com.dalvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvizo.event.CelsiusFahrenheitEvent;
import com.dalvizo.http.JsonResponseWeekClothes;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.OttoBusSington;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;

import stubs.StubServer;

public class MOFragmentPagesTest extends AppTestBase {

    @Test
    public void cityPageShowsTheCurrentWeather() {
        startMain();
        waitForPage(0);
        View view = page(0).getView();

        // Today's date as month/day, so the expected value moves with the clock the test runs on.
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), text(0, R.id.textview_date));
        // Three capital letters separated by spaces, whatever today's weekday is.
        assertTrue(text(0, R.id.textview_day).matches("[A-Z] [A-Z] [A-Z]"));
        assertEquals("-3", text(0, R.id.textview_temperature));
        assertEquals("SNOW", text(0, R.id.textview_weather_desc));
        // The test expects the city name in lower case and the country in upper case.
        assertEquals("seoul, SOUTH KOREA", text(0, R.id.textview_geopoint));
        assertEquals(R.drawable.ic_snow, drawableOf((ImageView) view.findViewById(R.id.imageview_weather_icon)));
        assertArrayEquals(new int[] {0xFFF15A29, 0xFF8CC1E3, 0xFFC3FFEA},
                ((GradientDrawable) view.getBackground()).getColors());
    }

    @Test
    public void cityPageShowsTheRecommendedClothes() {
        startMain("Cairo");
        waitForPage(0);

        assertEquals(R.drawable.wear_1210, drawableOf((ImageView) page(0).getView().findViewById(R.id.imageview_wear)));
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void unknownCityStaysOnTheSpinner() {
        startMain("ATLANTIS");
        // The StubServer answers 404 for a name missing from its weather data; one more idle lets
        // the app handle that reply.
        waitFor("404", () -> StubServer.REQUESTS.stream().anyMatch(r -> r.contains("q=ATLANTIS")));
        idle();

        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.progressbar).getVisibility());
        // The content is left invisible, not gone, behind the spinner.
        assertEquals(View.INVISIBLE, page(0).getView().findViewById(R.id.layout_entire).getVisibility());
    }

    @Test
    public void drawerShowsSixDaysFromTomorrowWithClothes() throws Exception {
        startMain();
        ViewGroup week = (ViewGroup) page(0).getView().findViewById(R.id.content);
        // The drawer's own spinner, looked up inside the week container, hides once the week's
        // clothes arrive.
        waitFor("week clothes", () -> week.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // coming back to the screen loads the week again into the same rows
        mController.pause().resume();
        // A second weekendclothe request shows that the resume loaded the week again; the child
        // count below shows it went into the same rows.
        waitFor("week clothes again", () -> StubServer.REQUESTS.stream().filter(r -> r.contains("weekendclothe?")).count() == 2);

        // the drawer's spinner, then one row a day
        assertEquals(7, week.getChildCount());
        int[] clothes = {R.drawable.wear_1206, R.drawable.wear_1206, R.drawable.wear_1207,
                R.drawable.wear_1206, R.drawable.wear_1206, R.drawable.wear_1206};
        for (int i = 0; i < 6; i++) {
            View row = week.getChildAt(i + 1);
            // A three-letter capital day name; for example MONDAY gives MON.
            String day = LocalDate.now().plusDays(i + 1).getDayOfWeek().toString().substring(0, 3);
            assertEquals(day, ((TextView) row.findViewById(R.id.textview_daily_day)).getText());
            assertEquals(clothes[i], drawableOf((ImageView) row.findViewById(R.id.imageview_daily_clothes)));
        }
        View tomorrow = week.getChildAt(1);
        // The StubServer's forecast sets the high to day+4 and the low to day-5, so 3 and -6 match
        // a day temperature of -1 for tomorrow.
        assertEquals("3°", ((TextView) tomorrow.findViewById(R.id.textview_daily_high)).getText());
        assertEquals("-6°", ((TextView) tomorrow.findViewById(R.id.textview_daily_row)).getText());
        assertEquals(R.drawable.ic_few_cloud, drawableOf((ImageView) tomorrow.findViewById(R.id.imageview_daily_icon)));

        // once the screen is closed, a late week reply finds no drawer on the bus
        mController.pause().stop().destroy();
        List<DeadEvent> dead = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void onDead(DeadEvent event) {
                dead.add(event);
            }
        };
        OttoBusSington.getInstance().register(listener);
        // A well-formed reply with an empty clothe list, tagged for SEOUL like the page's own
        // requests.
        OttoBusSington.getInstance().post(new JsonResponseWeekClothes.ResponseEvent(
                new JSONObject("{\"data\":{\"clothe\":[]}}"), "", "SEOUL"));
        // Otto posts a DeadEvent when no subscriber takes an event, so exactly one here means
        // nothing handled the week reply.
        assertEquals(1, dead.size());
    }

    @Test
    public void fahrenheitIsStoredAndShownOnEveryPage() {
        startMain("SEOUL", "Cairo");
        waitForPage(0);
        waitForPage(1);

        ((RadioButton) page(2).getView().findViewById(R.id.btn_fahrenheit)).performClick();

        assertEquals(CelsiusFahrenheitEvent.TYPE.FAHRENHEIT, MOSharedPreference.getInstance().getTempTypeToInt());
        // -3 °C is 26.6 °F; the expected 26 means the fraction is dropped rather than rounded.
        assertEquals("26", text(0, R.id.textview_temperature));
        assertEquals("93", text(1, R.id.textview_temperature));

        ((RadioButton) page(2).getView().findViewById(R.id.btn_celsius)).performClick();

        assertEquals("-3", text(0, R.id.textview_temperature));
    }

    @Test
    public void genderIsStoredAndSentWithTheNextClothesRequest() {
        startMain("Cairo");
        waitForPage(0);

        ((RadioButton) page(1).getView().findViewById(R.id.btn_female)).performClick();
        assertEquals(MOSharedPreference.FEMALE, MOSharedPreference.getInstance().getGender());
        // The new gender only matters for the next clothes request, which this pause and resume
        // triggers.
        mController.pause().resume();

        ImageView wear = (ImageView) page(0).getView().findViewById(R.id.imageview_wear);
        waitFor("female clothes", () -> drawableOf(wear) == R.drawable.wear_1211);
        // endsWith requires sx to be the last parameter of the getclothe URL.
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.contains("getclothe?") && r.endsWith("sx=FEMALE")));
    }
}
