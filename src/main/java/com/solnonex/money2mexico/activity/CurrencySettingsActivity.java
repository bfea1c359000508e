/*
 * Lets the user pick one of eight currencies by radio button, stores the choice and reloads the
 * app's rate data. onCreate reads the stored mode through PesoApp and checks the button matching
 * its 1-based currency type. applySetting maps the checked button's position in the group back to
 * a 1-based type and writes it. It then reloads data from the most recently saved XML, or from a
 * bundled raw resource when nothing is saved. The Apply view and the Save menu item both run
 * applySetting and then finish; the up arrow finishes without saving.
 */
package com.solnonex.money2mexico.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.utils.XMLfunctions;

public class CurrencySettingsActivity extends AppCompatActivity {

    RelativeLayout mApply;
    RadioGroup mGroup;
    /**
     * Their order in the array built in onCreate defines currency types 1 to 8.
     */
    RadioButton audType, cadType, eurType, gbpType, sgdType, usdType, aedType, hkdType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_settings);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mGroup = (RadioGroup) findViewById(R.id.select_group);
        audType = (RadioButton) findViewById(R.id.aud_type);
        cadType = (RadioButton) findViewById(R.id.can_type);
        eurType = (RadioButton) findViewById(R.id.eur_type);
        gbpType = (RadioButton) findViewById(R.id.britain_type);
        sgdType = (RadioButton) findViewById(R.id.sigd_type);
        usdType = (RadioButton) findViewById(R.id.usd_type);
        aedType = (RadioButton) findViewById(R.id.uae_type);
        hkdType = (RadioButton) findViewById(R.id.hkd_type);
        PesoApp appState = PesoApp.getInstance();
        try {
            appState.readAppModeFile();
        }catch (Exception e) {
            // If the stored mode can't be read, type 6 is used, which preselects usdType at array
            // index 5.
            appState.setCurrencyType(6);
        }
        // the option of the stored currency type is preselected
        RadioButton[] types = {audType, cadType, eurType, gbpType, sgdType, usdType, aedType, hkdType};
        // The type is 1-based, so it is reduced by one to index the array; a stored type outside 1
        // to 8 throws ArrayIndexOutOfBoundsException here.
        types[appState.getCurrencyType() - 1].setChecked(true);
        mApply = (RelativeLayout) findViewById(R.id.apply);
        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySetting();
                finish();
            }
        });
    }

    private void applySetting() {
        PesoApp appState = (PesoApp) getApplication();
        int selectedId = mGroup.getCheckedRadioButtonId();
        final View radioButton = mGroup.findViewById(selectedId);
        // The new type is the checked button's position among the group's children plus one, e.g.
        // the third child gives type 3; onCreate always checks a button, so a selection exists.
        int position = mGroup.indexOfChild(radioButton);
        appState.setCurrencyType(position + 1);
        try {
            appState.writeAppModeFile();
        } catch (Exception e) {
            // a failed write is ignored
        }
        try {
            // The last saved XML is preferred; only when none is available is the bundled resource
            // loaded.
            String data = appState.getRecentSavedXML();
            if(data==null)
            {
                if(appState.getCurrencyType()!=1)
                {
                    data = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_usd));
                }
                else
                {
                    data = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_usd));
                }
            }
            // Any failure while loading or applying the data is printed, and the screen still
            // closes.
            appState.reloadData(data);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The save item this inflates is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Save behaves like the Apply view: store, reload, then close.
            case R.id.save:
                applySetting();
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
