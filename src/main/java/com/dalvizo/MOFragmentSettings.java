/*
 * Builds the settings screen, which has a list of saved cities and two radio groups for
 * temperature unit and gender, all read from and written to the MOSharedPreference singleton.
 * setCityList rebuilds the city list from the stored comma-separated string. It runs when the view
 * is created, after a city is added and after one is removed, and CityAdapter draws the result
 * with a blank row at the end. Changes reach the rest of the app through the Otto bus: a unit
 * change posts CelsiusFahrenheitEvent, and adding, removing or tapping a city posts a PagerEvent
 * variant. onStart checks the buttons that match the stored values.
 */
package com.dalvizo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.otto.OttoBusSington;
import com.dalvizo.event.CelsiusFahrenheitEvent;
import com.dalvizo.event.GenderEvent;
import com.dalvizo.event.PagerEvent;

import java.util.ArrayList;

public class MOFragmentSettings extends MOFragmentSlidingAbstract {

  /**
   * ADD_CITY is the request code passed to startActivityForResult. ADD_CITY_OK is the result code
   * onActivityResult must get back before it treats a city as added.
   */
  public interface REQUEST_CODE {
    public final static int ADD_CITY = 0x10;
    public final static int ADD_CITY_OK = 0x11;
  }

  private ListView mCityList;
  private BaseAdapter mAdapter = new CityAdapter();
  private RadioGroup mRadioTemp;
  private RadioGroup mRadioGender;
  /**
   * City names in stored order. setCityList replaces this with a new list each time, and
   * CityAdapter reads the field directly.
   */
  private ArrayList<String> mPositionsList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The list is loaded before any view exists. mAdapter is already built by its field
    // initializer, so the notify call inside setCityList finds no ListView attached yet.
    setCityList();

    View v = inflater.inflate(R.layout.fragment_settings, null, false);
    mCityList = (ListView) v.findViewById(R.id.listview);
    // A transparent divider 16 pixels high leaves an empty gap between city rows.
    mCityList.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    mCityList.setDividerHeight(16);
    mCityList.setAdapter(mAdapter);
    mRadioTemp = (RadioGroup) v.findViewById(R.id.radiogroup_temp);
    // Both buttons are reset to grey and the checked one turns white; the unit is stored as
    // CELSIUS or FAHRENHEIT.
    mRadioTemp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        ((RadioButton)getView().findViewById(R.id.btn_celsius)).setTextColor(0xff4d4d4d);
        ((RadioButton)getView().findViewById(R.id.btn_fahrenheit)).setTextColor(0xff4d4d4d);
        ((RadioButton)getView().findViewById(checkedId)).setTextColor(0xffffffff);
        // Any checked id other than btn_celsius is saved as Fahrenheit.
        if(checkedId == R.id.btn_celsius) {
          MOSharedPreference.getInstance().saveIntToPreference(MOSharedPreference.PREFERENCE_TEMP, CelsiusFahrenheitEvent.TYPE.CELSIUS);
        } else {
          MOSharedPreference.getInstance().saveIntToPreference(MOSharedPreference.PREFERENCE_TEMP, CelsiusFahrenheitEvent.TYPE.FAHRENHEIT);
        }

        // The event carries the value read back from preferences, so listeners get exactly what
        // was just stored.
        OttoBusSington.getInstance().post(new CelsiusFahrenheitEvent(MOSharedPreference.getInstance().getTempTypeToInt()));
      }
    });
    mRadioGender = (RadioGroup) v.findViewById(R.id.radiogroup_gender);
    // Works like the temperature listener but posts no event; the gender choice is only saved.
    mRadioGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        ((RadioButton)getView().findViewById(R.id.btn_male)).setTextColor(0xff4d4d4d);
        ((RadioButton)getView().findViewById(R.id.btn_female)).setTextColor(0xff4d4d4d);
        ((RadioButton)getView().findViewById(checkedId)).setTextColor(0xffffffff);

        // Stored with the same two values as the temperature unit.
        if(checkedId == R.id.btn_male) {
          MOSharedPreference.getInstance().saveIntToPreference(MOSharedPreference.PREFERENCE_GENDER, GenderEvent.TYPE.MALE);
        } else {
          MOSharedPreference.getInstance().saveIntToPreference(MOSharedPreference.PREFERENCE_GENDER, GenderEvent.TYPE.FEMALE);
        }
      }
    });

    return v;
  }

  @Override
  public void onStart() {
    super.onStart();
    // RadioGroup.check fires the listener when the selection changes. That recolours the buttons
    // and writes the same value back to preferences.
    if (MOSharedPreference.getInstance().getGender().equals(MOSharedPreference.MALE)) {
      mRadioGender.check(R.id.btn_male);
    } else {
      mRadioGender.check(R.id.btn_female);
    }
    if (MOSharedPreference.getInstance().getTempTypeToString().equals(MOSharedPreference.CELSIUSE)) {
      mRadioTemp.check(R.id.btn_celsius);
    } else {
      mRadioTemp.check(R.id.btn_fahrenheit);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both codes must match. Any other result, such as RESULT_CANCELED when the add-city screen is
    // left with back, leaves the list untouched.
    if(requestCode == REQUEST_CODE.ADD_CITY && resultCode == REQUEST_CODE.ADD_CITY_OK) {
      setCityList();
      // The list is reloaded from preferences, not from this extra. The "city" extra is used only
      // as the name in the CityAdd event.
      OttoBusSington.getInstance().post(new PagerEvent.CityAdd(data.getExtras().getString("city")));
    }
  }

  @Override
  public void hideSlidingContent() {

  }

  /**
   * String.split drops trailing empty strings, so the trailing comma that addCity writes leaves no
   * blank entry. For example, "SEOUL,BUSAN," becomes [SEOUL, BUSAN]. A null or empty string gives
   * an empty list.
   */
  private void setCityList() {
    mPositionsList = new ArrayList<String>();
    String positions = MOSharedPreference.getInstance().getCities();
    if (positions != null && positions.length() > 0) {
      String[] positionsList = positions.split(",");
      for (String i : positionsList) {
        mPositionsList.add(i);
      }
    }
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Positions 0 to size-1 are cities, and position size is the add-city row.
   */
  private class CityAdapter extends BaseAdapter {
    private CityClickListener mCityClickListener = new CityClickListener();

    @Override
    public int getCount() {
      // one extra blank row at the end opens the add-city screen
      return mPositionsList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
      return mPositionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0, so rows can only be told apart by position.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      CityViewHolder viewholder;
      // A new row gets its holder, a new delete listener and the shared row listener. A recycled
      // row reuses the ones stored in its tag.
      if (convertView == null) {
        convertView = getActivity().getLayoutInflater().inflate(R.layout.lvi_settings_city, null, false);
        viewholder = new CityViewHolder();
        viewholder.textviewCityName = (TextView) convertView.findViewById(R.id.textview_city_name);
        viewholder.imageviewCityDelete = (ImageView) convertView.findViewById(R.id.btn_delete);
        viewholder.imageviewCityDelete.setOnClickListener(new CityDeleteButtonClickListener());
        convertView.setOnClickListener(mCityClickListener);
        convertView.setTag(viewholder);
      } else {
        viewholder = (CityViewHolder) convertView.getTag();
      }
      // A position equal to the list size is the add-city row.
      if (mPositionsList.size() != position) {
        viewholder.textviewCityName.setText(mPositionsList.get(position));
        // The city name goes in the delete button's tag, where the delete dialog reads it. It is
        // set again on every bind so a recycled row points at its current city.
        viewholder.imageviewCityDelete.setTag(mPositionsList.get(position));
        // When only one city is stored its delete button is hidden, so this screen cannot remove
        // the last city.
        if (mPositionsList.size() == 1) {
          viewholder.imageviewCityDelete.setVisibility(View.INVISIBLE);
        } else {
          viewholder.imageviewCityDelete.setVisibility(View.VISIBLE);
        }
      } else {
        // A single space marks this row. CityClickListener checks the row text against this exact
        // string to spot the add-city row.
        viewholder.textviewCityName.setText(" ");
        viewholder.imageviewCityDelete.setVisibility(View.INVISIBLE);
      }
      return convertView;
    }
  }

  private class CityViewHolder {
    TextView textviewCityName;
    ImageView imageviewCityDelete;
  }

  /**
   * Shows an ok/cancel dialog. On ok it removes the tagged city from preferences, rebuilds the
   * list, then posts CityRemove with the same name.
   */
  private class CityDeleteButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
      String msg = String.format("remove %s?", v.getTag());
      new AlertDialog.Builder(getActivity()).setTitle("Remove").setMessage(msg).
        setPositiveButton("ok", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The tag is read when ok is pressed, not when the dialog opens.
            MOSharedPreference.getInstance().removeCity((String) v.getTag());
            setCityList();
            OttoBusSington.getInstance().post(new PagerEvent.CityRemove((String) v.getTag()));
          }
        }).setNegativeButton("cancle", null).show();
    }
  }

  /**
   * Reads the CityViewHolder from the row tag. The blank row opens MOActivityAddCity for a result
   * with ADD_CITY, and any other row posts PagerMove with its city name.
   */
  private class CityClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      if (view.getTag() != null) {
        if (view.getTag() instanceof CityViewHolder) {
          CityViewHolder holder = (CityViewHolder) view.getTag();
          // the blank row is the add-city entry
          if (" ".equals(holder.textviewCityName.getText().toString())) {
            Intent i = new Intent(getActivity(), MOActivityAddCity.class);
            // With SINGLE_TOP, an add-city activity already on top of the task is reused rather
            // than stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, REQUEST_CODE.ADD_CITY);
          } else {
            OttoBusSington.getInstance().post(new PagerEvent.PagerMove(holder.textviewCityName.getText().toString()));
          }
        }
      }
    }

  }

}
