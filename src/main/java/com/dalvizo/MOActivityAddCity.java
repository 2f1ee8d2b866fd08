package com.dalvizo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Add-city screen, started from the blank last row of the settings list.
 */
public class MOActivityAddCity extends SherlockFragmentActivity{

    private EditText mEditTextCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_city);

        mEditTextCity = (EditText)findViewById(R.id.edittext_city);
    }

    /**
     * Add button handler: stores a non-empty name and hands it back to the settings page, which
     * adds its page.
     * @param view The button view
     */
    public void onAddButtonClicked(View view){
        String city = mEditTextCity.getText().toString().trim();

        if (city.length() > 0) {
            MOSharedPreference.getInstance().addCity(city);
            setResult(MOFragmentSettings.REQUEST_CODE.ADD_CITY_OK, new Intent().putExtra("city", city));
        }

        finish();
    }
}
