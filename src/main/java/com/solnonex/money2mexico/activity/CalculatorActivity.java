/*
 * Builds a read-only screen that shows, for the favorite remittance amount passed in the launching
 * Intent, the indicative peso amount each favorite bank would deliver. onCreate reads the
 * "favBanks" parcelable list and the "favAmount" int extras, then addCalculatorView creates every
 * row in code and appends it to the table_layout TableLayout. The rows are spacers, note texts, a
 * header card with the amount in the app's currency symbol, one card per bank showing the rate
 * times the amount, and a closing note. getDINumber turns dp values into pixels for all paddings
 * and heights, and the action bar's up button finishes the activity.
 */
package com.solnonex.money2mexico.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.utils.FavBankInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CalculatorActivity extends AppCompatActivity {

    /**
     * Receives every row built in addCalculatorView; the rows are never rebuilt after onCreate.
     */
    private TableLayout table;
    /**
     * Replaced in onCreate by the list from the Intent, so this empty list only exists until then.
     */
    private ArrayList<FavBankInfo> favBanks = new ArrayList<>();
    /**
     * Amount in the sender's currency, shown in the header and multiplied by each bank's rate.
     */
    private int favAmount;
    /**
     * Starts as "$" but addCalculatorView overwrites it with PesoApp's currency symbol before it
     * is shown.
     */
    protected String symbol = "$";
    /**
     * Multiplies dp by the screen density and adds 0.5 so the int cast rounds to the nearest
     * pixel, e.g. 3dp at density 2.625 gives 7.875 + 0.5 = 8.375, cast to 8.
     */
    protected int getDINumber(float dp)
    {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator_layout);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launching Intent must carry this list; without it the result is null and the size()
        // call in addCalculatorView fails.
        favBanks = getIntent().getParcelableArrayListExtra("favBanks");
        // Defaults to 0 when absent, which shows the symbol followed by 0 in the header and 0.00
        // for every bank.
        favAmount = getIntent().getIntExtra("favAmount", 0);
        table = (TableLayout) findViewById(R.id.table_layout);
        // Only column 2, made stretchable in addCalculatorView, is allowed to grow.
        table.setStretchAllColumns(false);
        addCalculatorView(table);
    }
    /**
     * Lint's ResourceType check is suppressed because a literal id of 10 is assigned to each
     * amount view below.
     */
    @SuppressLint("ResourceType")
    private void addCalculatorView(TableLayout table)
    {
        int WHITE = Color.parseColor("#FFFFFF");
        int DARK_BLUE = Color.parseColor("#354e68");
        int INDICATION_G = Color.parseColor("#18c485");
        int default_padding = getDINumber(3);
        int large_padding = getDINumber(10);
        // Read on each build so the header uses the currency chosen in the currency settings
        // screen.
        symbol = PesoApp.getInstance().getCurrencySymbol();
        TableRow tableRow = new TableRow(this);
        TextView textView = new TextView(this);
        TextView textView2 = new TextView(this);
        TextView textView_dinumber = new TextView(this);
        TextView textView_dinote = new TextView(this);
        table.setColumnStretchable(2, true);
        // Top spacer twice the large padding tall, i.e. 20dp.
        table.addView(new View(this),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        large_padding * 2));
        textView_dinote.setText("This remittance amount is taken from the favorite amount, to change this go back to Favorites view and press 'Edit' button");
        textView_dinote.setTextSize(13);
        textView_dinote.setTextColor(WHITE);
        textView_dinote.setGravity(Gravity.CENTER);
        table.addView(textView_dinote);
        TextView textView1 = new TextView(this);
        textView1.setHeight(large_padding);
        table.addView(textView1);
        // first row
        tableRow.setPadding(getDINumber(15),0,getDINumber(15),0);
        table.setColumnStretchable(2, true);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TableRow.LayoutParams rl = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Spanning 7 columns with weight 1 lets the white card fill the whole row width.
        rl.span = 7;
        rl.weight = 1f;
        relativeLayout.setLayoutParams(rl);
        relativeLayout.setBackgroundResource(R.drawable.round_white_full);
        tableRow.addView(relativeLayout);
        textView.setText(R.string.remitance_account);
        textView.setTextColor(DARK_BLUE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(getDINumber(20),getDINumber(15),0,getDINumber(15));
        textView.setTextSize(16);
        relativeLayout.addView(textView);

        RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the amount to the card's right edge, level with the label on the left.
        amountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        amountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView2.setText(symbol+Integer.toString(favAmount));
        textView2.setTextColor(INDICATION_G);
        textView2.setGravity(Gravity.LEFT);
        textView2.setPadding(0, default_padding, 0, default_padding);
        textView2.setLayoutParams(amountParams);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setTextSize(16);
        // This call replaces the padding set a few lines above, leaving only a 3dp right padding.
        textView2.setPadding(0,0, default_padding, 0);
        relativeLayout.addView(textView2);
        table.addView(tableRow);


        // Two spacers of 20dp and 10dp separate the header card from the indicative-amount
        // caption.
        textView1 = new TextView(this);
        textView1.setHeight(large_padding * 2);
        table.addView(textView1);
        textView1 = new TextView(this);
        textView1.setHeight(large_padding);
        table.addView(textView1);

        textView_dinumber.setText("*** Indicative Peso amount the receiver gets : ");
        textView_dinumber.setTextSize(13);
        textView_dinumber.setTextColor(WHITE);
        textView_dinumber.setGravity(Gravity.CENTER);
        table.addView(textView_dinumber);
        textView1 = new TextView(this);
        textView1.setHeight(large_padding);
        table.addView(textView1);

        // One card per favorite bank; with an empty list no cards are added and only the caption
        // and notes appear.
        int list_length = favBanks.size();
        for(int i=0; i<list_length; i++)
        {
            tableRow = new TableRow(this);
            tableRow.setPadding(getDINumber(15),0,getDINumber(15),0);
            relativeLayout = new RelativeLayout(this);
            rl = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rl.span = 7;
            rl.weight = 1f;
            relativeLayout.setLayoutParams(rl);
            tableRow.addView(relativeLayout);
            textView = new TextView(this);
            textView.setText(" "+favBanks.get(i).getFavBankName());
            textView.setTextColor(DARK_BLUE);
            textView.setPadding(getDINumber(20),getDINumber(15),0,getDINumber(15));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(16);
            relativeLayout.addView(textView);
            amountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            amountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            amountParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The slab rate string must parse as a double, or a NumberFormatException ends the
            // whole build.
            double rate = Double.parseDouble(favBanks.get(i).getSlabRateString());
            // Forces exactly two decimals, e.g. a rate of 18.5 with favAmount 1500 gives 27750,
            // shown as "27,750.00 " in an English locale.
            DecimalFormat decim = new DecimalFormat();
            decim.setMinimumFractionDigits(2);
            decim.setMaximumFractionDigits(2);
            TextView receivedAmount= new TextView(this);
            receivedAmount.setText(decim.format(rate*favAmount)+" ");
            receivedAmount.setTextColor(INDICATION_G);
            receivedAmount.setPadding(0, default_padding, default_padding, default_padding);
            receivedAmount.setLayoutParams(amountParams);
            receivedAmount.setTypeface(Typeface.DEFAULT_BOLD);
            receivedAmount.setGravity(Gravity.RIGHT);
            receivedAmount.setTextSize(16);
            // The MXN$ label is placed LEFT_OF this id; each row's views live in their own
            // RelativeLayout, so reusing 10 in every row still resolves within the row.
            receivedAmount.setId(10);
            relativeLayout.addView(receivedAmount);
            Typeface.createFromAsset(getAssets(), "fonts/rupi_foradian.ttf");
            RelativeLayout.LayoutParams currencyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Puts the currency label just left of the amount, so the amount sits at the right
            // edge with MXN$ before it.
            currencyParams.addRule(RelativeLayout.LEFT_OF, 10);
            currencyParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView mexicoPeso = new TextView(this);
            mexicoPeso.setText("MXN$");
            mexicoPeso.setLayoutParams(currencyParams);
            mexicoPeso.setTextColor(INDICATION_G);
            mexicoPeso.setGravity(Gravity.CENTER);
            mexicoPeso.setTextSize(16);
            mexicoPeso.setPadding(0,default_padding,0, default_padding);
            relativeLayout.addView(mexicoPeso);
            table.addView(tableRow);
            // Picks the card shape so the stack reads as one rounded block: with 3 banks, index 0
            // gets the rounded top, index 1 plain white and index 2 the rounded bottom; the
            // single-bank case is tested first because index 0 is then also the last.
            if(list_length == 1)
            {
                relativeLayout.setBackgroundResource(R.drawable.round_white_full);
            }
            else if(i == list_length-1)
            {
                relativeLayout.setBackgroundResource(R.drawable.round_white_down);
            }
            else if(i == 0)
            {
                relativeLayout.setBackgroundResource(R.drawable.round_white_up);
            }
            else
            {
                relativeLayout.setBackgroundColor(WHITE);
            }

            // Adds a 1px divider after every card except the last, so dividers only appear between
            // cards.
            if(list_length>1 && i != list_length-1)
            {
                View v = new View(this);
                v.setBackgroundColor(0xAAAAAA);
                table.addView(v, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1
                ));
            }
        }

        // Spacer, fee note, then a final spacer close the table below the bank cards.
        textView1 = new TextView(this);
        textView1.setHeight(large_padding);
        table.addView(textView1);
        textView_dinote = new TextView(this);
        textView_dinote.setText("*** Note: At present the Indicative received amount does not include remittance service charges, conversion service tax & any other applicable fees.");
        textView_dinote.setTextSize(13);
        textView_dinote.setTextColor(WHITE);
        textView_dinote.setGravity(Gravity.CENTER);
        table.addView(textView_dinote);
        textView1 = new TextView(this);
        textView1.setHeight(large_padding);
        table.addView(textView1);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The up arrow just closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
