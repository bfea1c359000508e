/*
 * Edits the favorite remittance amount and the set of favorite banks. onCreate loads the allowed
 * amounts from the amount_arrays resource. loadFavoritesList then preselects the spinner at the
 * stored amount and copies the stored bank names into mFavList, which the adapter's checkbox
 * callback adds to or removes from. applySetting runs from the Submit view or the Save menu item.
 * It stores the spinner's amount and the bank list through PesoApp, writes them to file and reads
 * them back. The up arrow closes without saving.
 */
package com.solnonex.money2mexico.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.adapter.FavoriteBankAdapter;
import com.solnonex.money2mexico.adapter.WrapListView;

import java.util.ArrayList;

public class FavoritesEditActivity extends AppCompatActivity {

    Spinner mSelectedAmount;
    WrapListView mListView;
    FavoriteBankAdapter mAdapter;

    /**
     * getPosition searches this array; onCreate replaces it with the values parsed from
     * R.array.amount_arrays, so its indexes line up with the spinner entries.
     */
    int[] favAmountList = new int[]{500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000,5500,6000,6500,7000,7500,8000,8500,9000,9500,10000,11000,12000,13000,14000,15000,16000,17000,18000,19000,20000,25000};
    /**
     * Working copy of the favorite bank names, edited by checkbox clicks and saved only in
     * applySetting.
     */
    ArrayList<String> mFavList = new ArrayList<String>();
    PesoApp appState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_edit);
        appState = PesoApp.getInstance();
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String[] spinnerStringArray = getResources().getStringArray(R.array.amount_arrays);
        favAmountList = new int[spinnerStringArray.length];
        for(int i=0; i<spinnerStringArray.length; i++)
        {
            // Each amount_arrays entry must be an integer string, or parseInt throws and onCreate
            // fails.
            favAmountList[i] = Integer.parseInt(spinnerStringArray[i]);
        }
        mSelectedAmount = (Spinner) findViewById(R.id.spinner);
        // Restyles the selected item shown in the closed spinner; the cast requires the spinner's
        // item view to be a TextView.
        mSelectedAmount.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ((TextView) selectedItemView).setTextColor(getResources().getColor(R.color.white));
                ((TextView) selectedItemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_text_size));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mListView = (WrapListView) findViewById(R.id.bank_list);
        loadFavoritesList();
        RelativeLayout submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySetting();
                finish();
            }
        });
    }

    private void loadFavoritesList() {
        int favAmount = appState.getFavAmount();
        int position = getPosition(favAmount);
        // A stored amount that is not among the spinner values falls back to the sixth entry.
        if(position == -1) {
            position = 5;
        }
        // Seeds the working list with the saved favorites so unchanged entries survive a save.
        String favBanksList[] = appState.getFavBanksList();
        for(int i=0;i<favBanksList.length;i++) {
            mFavList.add(favBanksList[i]);
        }
        mSelectedAmount.setSelection(position);
        mAdapter = new FavoriteBankAdapter(this);
        // Each checkbox toggle adds or removes that bank name in mFavList.
        mAdapter.setOnItemListener(new FavoriteBankAdapter.ItemListener() {
            @Override
            public void onItemClick(String bankName, boolean isChecked) {
                if(isChecked)
                    addFavorite(bankName);
                else
                    removeFavorite(bankName);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
    }

    private void addFavorite(String bankName) {
        // Adds the name only if absent, so repeated checks never create duplicates.
        int index = mFavList.indexOf(bankName);
        if(index == -1)
            mFavList.add(bankName);
    }

    private void removeFavorite(String bankName) {
        // Removes by index, dropping only the first matching name; an absent name is ignored.
        int index = mFavList.indexOf(bankName);
        if(index != -1)
            mFavList.remove(index);
    }

    /**
     * Scans the amounts and returns the first matching index, or -1.
     */
    private int getPosition(int favAmount) {
        for(int i=0;i<favAmountList.length;i++) {
            if(favAmount == favAmountList[i])
                return i;
        }
        return -1;
    }

    private void applySetting() {
        // Holds at most 35 names; slots past mFavList.size() stay null, and a 36th favorite would
        // throw ArrayIndexOutOfBoundsException.
        String[] favBanksList = new String[35];
        for(int i=0;i<mFavList.size();i++) {
            favBanksList[i] = mFavList.get(i);
        }
        PesoApp app = (PesoApp) getApplication();
        // The spinner entry text is parsed back to an int, so the entries must stay numeric.
        app.setFavAmount(Integer.parseInt(mSelectedAmount.getSelectedItem().toString()));
        // The old list is cleared before the new one is set, and the data is written and then read
        // back, so PesoApp ends up with the state stored in the file.
        app.clearFavBanksList();
        app.setFavBanksList(favBanksList);
        app.writeFavsDataToFile();
        app.readFavsDataFromFile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Save behaves like the Submit view: store the amount and banks, then close.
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
