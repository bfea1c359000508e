/*
 * Builds the favourites tab as a table made in code: an optional featured-bank block, a row with
 * the favourite amount, then one row per favourite bank showing the rate it gives for that amount,
 * best first. Each onResume clears the table and reloads from PesoApp: the bank list, favourite
 * names, amount, currency symbol, rate change and update time. loadFavBanks copies that data into
 * the fields. addFavBankRatesToView then picks a rate slab for each favourite bank, sorts the
 * favBanks array and draws the rows. The calculate button hands the sorted favourites and the
 * amount to CalculatorActivity, and the featured block's arrow opens its link in a browser.
 */
package com.solnonex.money2mexico.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.activity.CalculatorActivity;
import com.solnonex.money2mexico.utils.BankInfo;
import com.solnonex.money2mexico.utils.FavBankInfo;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FavoritesFragment extends Fragment implements View.OnClickListener {
	
	Context mContext;
	RelativeLayout mCalculate;
	
	/**
	 * Sized 35 like favBanks and favBanksList, so numBanks and the number of matching favourites
	 * must stay within it.
	 */
	private BankInfo[] banks = new BankInfo[35];
	private int numBanks = -1;

	private int bankIndex = -1;
	private FavBankInfo[] favBanks = new FavBankInfo[35];
	private String[] favBanksList = new String[35];

	/**
	 * Set from PesoApp on load, then replaced by the count of favourites that got a slab. The
	 * calculate button sends exactly this many entries.
	 */
	private int numFavs = -1;
	private int favoriteAmount = 5000;

	TableLayout  mTable;
	TextView     mUpdateDate;
	protected String symbol = "$";
	
	/**
	 * An exact, case-sensitive match. Null entries never match because the call is made on
	 * bankName, which must not be null.
	 */
	public boolean isBankInFavsList(String bankName) {
		if (favBanksList == null)
			return false;
		
		for (int n = 0; n < favBanksList.length; n++) { 
			if (bankName.equals(favBanksList[n]))
				return true;
		}

		return false;
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	 * truncation: at density 1.5, 15 gives 22.5 + 0.5 = 23.
	 */
	protected int getDINumber(float dp) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp*scale + 0.5f);
	}
	
    public static void swap(FavBankInfo a[], int i, int j) {
        FavBankInfo t = a[i];
        a[i] = a[j];
        a[j] = t;
    }
	
	/**
	 * An exchange sort over the first numFavs entries. Whenever an earlier entry compares below a
	 * later one, the two swap, so the array ends with larger entries first under
	 * FavBankInfo.compareTo. With A < B < C, [A, C, B] becomes [C, A, B] and then [C, B, A].
	 */
	public void sortBanksByRate() {
	    for (int i = 0; i < numFavs; i++) {
	        for (int j = i + 1; j < numFavs; j++) {
	            if (favBanks[i].compareTo(favBanks[j]) < 0) {
	                swap(favBanks, i, j);
	            }
	        }
	    }	     
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The PesoApp instance serves as the context for every view built in code and for resource
		// lookups.
		mContext = PesoApp.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are only ever appended, so without clearing, each resume would draw the whole table
		// again below the old one. This relies on onCreateView having set mTable first.
		mTable.removeAllViews();
		loadFavBanks();
	}
	
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View fLayout = inflater.inflate(R.layout.fragment_favorite, container, false);

    	mCalculate  = (RelativeLayout) fLayout.findViewById(R.id.submit);
    	mUpdateDate  = (TextView) fLayout.findViewById(R.id.update_date);
    	mTable      = (TableLayout) fLayout.findViewById(R.id.table_layout);

        mTable.setStretchAllColumns(false);

    	mCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<FavBankInfo> bankListArray = new ArrayList<FavBankInfo>();
				Intent intent = new Intent(getActivity(), CalculatorActivity.class);

				// Only the first numFavs entries are current; slots past that may still hold banks
				// from an earlier load.
				for (int f = 0; f < numFavs; f++)
					bankListArray.add(favBanks[f]);

				intent.putParcelableArrayListExtra("favBanks", bankListArray);
				intent.putExtra("favAmount", favoriteAmount);

		    	PesoApp papp = PesoApp.getInstance();
		    	
		    	papp.setSubmitButtonClicked(true);
				getActivity().startActivity(intent);	
				FlurryAgent.logEvent("CALCULATOR_BUTTON_CLICKED");
			}
		});
		
		return fLayout;
   }

	/**
	 * Reads all inputs fresh from PesoApp on each resume, copying each BankInfo into the banks
	 * array before drawing.
	 */
	private void loadFavBanks() {
		FlurryAgent.logEvent("FAV_TAB_ENTRY");
		PesoApp papp = PesoApp.getInstance();
		symbol = papp.getCurrencySymbol();
		favoriteAmount = papp.getFavAmount();
		
		numBanks = papp.getNumBanks();
		numFavs = papp.getNumFavBanks();
		
		for (int index = 0; index < numBanks; index++)
			banks[index] = new BankInfo(papp.getBankInfo(index));	

		favBanksList = papp.getFavBanksList();
		
		addFavBankRatesToView(mTable, favoriteAmount, papp.getLastUpdatedTime(), papp.getError(), papp.getDelta());
	}

    /**
     * Appends every row to tl. fAmount selects each bank's slab and is shown with the currency
     * symbol; lup fills the update line, error replaces that line, and delta sets the colour of
     * the amount and the rates.
     */
    @SuppressLint("ResourceType")
	public void addFavBankRatesToView(TableLayout  tl, int fAmount, Date lup, boolean error, int delta) {
    	// Calculate the rates based on the defined favorite amount
    	//
    	int colorWhite  = Color.parseColor("#FFFFFF");
    	int colorBlue   = Color.parseColor("#354e68");
    	int colorBlack = Color.parseColor("#000000");
    	int colorRed   = Color.parseColor("#bf0016");
    	int colorGreen = Color.parseColor("#18c485");
    	
    	int padding_top = getDINumber(15);
    	int padding_bottom = getDINumber(15);
    	int gap = getDINumber(10);
    	
    	
    	TextView textView;
    	int bindex;
        TableRow tableRowB;
    	TableRow tableRowM;
    	TableRow tableRowA;
    	
    	
    	// The sign of delta colours the amount and every rate: above 0 is green, below 0 is red,
    	// exactly 0 is black.
    	int textColor = colorBlack;
    	if (delta > 0) {
    		textColor = colorGreen; 
    	} else if (delta < 0) {
    		textColor = colorRed; 
    	} else {
    		textColor = colorBlack; 
    	}
    	
    	// Reset here because the slab loop below increments before storing. The first favourite
    	// therefore lands at index 0, and bankIndex ends as the last used index.
    	bankIndex = -1;
    	PesoApp papp = PesoApp.getInstance();
    	String mpBank = papp.getfvBankName();
    	String fvLink = papp.getfvLink();
    	String mpTag  = papp.getfvTagString();

       // The featured block needs all three values from PesoApp. If any is null, the block is
       // skipped and the table starts with the amount row.
       if (mpBank != null && fvLink != null && mpTag != null) {
         	
      	   // We like to display the Main Pick Bank and the Favorites
         	tableRowB = new TableRow(mContext); 	
    		tableRowM = new TableRow(mContext);
    		
    		tableRowB.setPadding(getDINumber(15), 0, getDINumber(15), 0);
    		tableRowM.setPadding(getDINumber(15), 0, getDINumber(15), 0);
    		
            TableRow.LayoutParams tLayout = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tLayout.span = 5;

            textView = new TextView(mContext);
            textView.setText(mpTag);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
    	    textView.setLayoutParams(tLayout);
    	    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	    textView.setPadding(0, getDINumber(5), 0, getDINumber(5));
    	    tableRowB.addView(textView);
    	    tl.addView(tableRowB);       	        		
            
    		RelativeLayout rLayout = new RelativeLayout(mContext);
            TableRow.LayoutParams tLayout2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tLayout2.span = 5;
            tLayout2.weight = 1;
            rLayout.setLayoutParams(tLayout2);
            rLayout.setBackgroundResource(R.drawable.round_blue_full);

            textView = new TextView(mContext);        
            textView.setText(mpBank);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(16);
            textView.setTextColor(colorWhite);
            textView.setPadding(getDINumber(20), getDINumber(15), getDINumber(15), getDINumber(15));
            rLayout.addView(textView);
            tableRowM.addView(rLayout);      	        		

            
        	RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
        			getDINumber(30) + getDINumber(20),getDINumber(30));
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView arrowImage = new ImageView(mContext);
            arrowImage.setImageResource(R.drawable.click_here);
            arrowImage.setLayoutParams(params3);
            arrowImage.setBackgroundDrawable(null);
            arrowImage.setPadding(0,0,getDINumber(15),0);
            // The fragment itself handles the arrow's click, opening the featured link that is
            // read again from PesoApp at tap time.
            arrowImage.setOnClickListener(this);
            rLayout.addView(arrowImage);
            tl.addView(tableRowM);      	        		

            // An empty TextView with a set height serves as a vertical gap between blocks.
            textView = new TextView(mContext);
            textView.setHeight(gap);
            mTable.addView(textView);
    	}
    	
       
    	// Walks all banks in their original order and keeps those named in the favourites list;
    	// favourites not found among the banks are dropped.
    	for(bindex = 0; bindex < numBanks; bindex++) {
    		if (isBankInFavsList(banks[bindex].getName())) {
    		    // Check the number of slabs
    			for(int index = 0; index < banks[bindex].getNumOfSlabs(); index++)  {
    				// Picks the first slab whose inclusive range holds fAmount, falling back to
    				// the last slab. With slabs 0-999, 1000-4999 and 5000-9999, an amount of 5000
    				// matches index 2, and an amount of 20000 matches none and also takes index 2.
    				// A bank with no slabs adds nothing.
    				if ((banks[bindex].getSlabLower(index) <= fAmount && banks[bindex].getSlabUpper(index) >= fAmount)
    						|| (index == banks[bindex].getNumOfSlabs() - 1)) {
    					bankIndex++;
    					
    					favBanks[bankIndex] =  new FavBankInfo(banks[bindex].getName(), banks[bindex].getSlabRate(index), banks[bindex].getSlabRateString(index) );
    					
    					break;
    				}
    			}
    			
    		}
    	}
    	
        tableRowA = new TableRow(mContext);
    	textView  = new TextView(mContext);
    	TextView amt      = new TextView(mContext);
    	
    	tableRowA.setPadding(getDINumber(15), 0, getDINumber(15), 0);
    	
        tl.setColumnStretchable(2, true);
    	RelativeLayout rLayout = new RelativeLayout(mContext);
        TableRow.LayoutParams tLayout2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tLayout2.span = 7;
        tLayout2.weight = 1;
        rLayout.setLayoutParams(tLayout2);
        rLayout.setBackgroundResource(R.drawable.round_white_full);
      
        textView.setText("Favorite Amount");
        textView.setTextColor(colorBlue);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(getDINumber(20), getDINumber(15), 0, getDINumber(15));
        textView.setTextSize(16);
        rLayout.addView(textView);
        
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// The amount is shown with the currency symbol and no grouping, so 5000 and "$" give
		// $5000.
		amt.setText(symbol + Integer.toString(fAmount));      	
		amt.setTextColor(textColor);
		amt.setGravity(Gravity.LEFT);		

		amt.setPadding(0, padding_top, 0, padding_bottom);
		amt.setLayoutParams(params2);
		amt.setTypeface(Typeface.DEFAULT_BOLD);
		amt.setTextSize(16);
		amt.setPadding(0, 0, padding_bottom, 0);
	    rLayout.addView(amt);

		tableRowA.addView(rLayout);
        tl.addView(tableRowA);
        
        textView = new TextView(mContext);
        textView.setHeight(2*gap);
        tl.addView(textView);

	    // Sorting and the calculate button both rely on this count matching the filled slots of
	    // favBanks.
	    numFavs = bankIndex + 1;
    	// Now sort the favorite banks based on the decreasing order of best rates
	    sortBanksByRate();
	    
	    // bankIndex is the last filled slot, so the loop draws numFavs rows; with no favourites it
	    // draws none.
	    for(bindex = 0; bindex <= bankIndex; bindex++) {
    		tableRowB = new TableRow(mContext);
    		
    		tableRowB.setPadding(getDINumber(15), 0, getDINumber(15), 0);
            TableRow.LayoutParams tLayoutB = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tLayoutB.span = 7;
            tLayoutB.weight = 1;
    		
    		rLayout = new RelativeLayout(mContext);
            rLayout.setLayoutParams(tLayoutB);
    		
            textView = new TextView(mContext);
    		textView.setText(" "+ favBanks[bindex].getFavBankName());
    		textView.setTextColor(colorBlue);
    		textView.setPadding(getDINumber(20), getDINumber(15), 0, getDINumber(15));
    		textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(16);
            rLayout.addView(textView);
          	
        	RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.WRAP_CONTENT, 
    				RelativeLayout.LayoutParams.WRAP_CONTENT);
        	params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	params3.addRule(RelativeLayout.CENTER_VERTICAL);
            textView = new TextView(mContext);
    		textView.setText(favBanks[bindex].getSlabRateString() + " ");
    		textView.setTextColor(textColor);
    		textView.setPadding(0, padding_top, padding_bottom, padding_bottom);
    		textView.setLayoutParams(params3);
    		textView.setTypeface(Typeface.DEFAULT_BOLD);
    		textView.setGravity(Gravity.RIGHT);		
    		textView.setTextSize(16);
    		// RelativeLayout resolves LEFT_OF among its own children, so the same id in every row
    		// is enough to place each currency label beside its own rate.
    		textView.setId(10);
    		rLayout.addView(textView);

            Typeface.createFromAsset(mContext.getAssets(),
    		        "fonts/rupi_foradian.ttf");

        	params2 = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.WRAP_CONTENT, 
    				RelativeLayout.LayoutParams.WRAP_CONTENT);
        	// Currency label sits left of the rate view (id 10)
        	params2.addRule(RelativeLayout.LEFT_OF, 10);        	
        	params2.addRule(RelativeLayout.CENTER_VERTICAL);
            textView = new TextView(mContext);
    		textView.setText("MXN$");
    		textView.setLayoutParams(params2);
    		textView.setTextColor(textColor);
    		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    		textView.setTextSize(16);
    		textView.setPadding(0, padding_top, 0, padding_bottom);
    		rLayout.addView(textView);
    		tableRowB.addView(rLayout);
    		tl.addView(tableRowB);  
    		
    		// The background follows the row's place: a single row is rounded all round, the last
    		// is rounded at the bottom, the first at the top, and the rest are plain white. The
    		// single-row check comes first because that row is both first and last.
    		if (numFavs == 1) {
    			rLayout.setBackgroundResource(R.drawable.round_white_full);
    		} else if  (bindex == bankIndex) {  // Last favorite bank in the list
    			rLayout.setBackgroundResource(R.drawable.round_white_down);
    		} else if  (bindex == 0) { // 1st favorite bank in the list
    			rLayout.setBackgroundResource(R.drawable.round_white_up);
    		} else { // In between favorite banks
    			rLayout.setBackgroundColor(colorWhite);
    		}

        	if ((numFavs > 1) && (bindex != bankIndex)) {
                // Separator line below every favorite bank except the last
                View view = new View(mContext); 
                view.setBackgroundColor(0xAAAAAA);
                ViewGroup.LayoutParams line_params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                tl.addView(view, line_params);                   		
        	}
    	}
	    	        
	    // Month names and the AM/PM marker follow the device's default locale, since no locale is
	    // passed.
	    if (lup != null) {	  
			String myFormat = "MMM d, yyyy hh:mm:ss a";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
			String dateString = sdf.format(lup);

			
	    	mUpdateDate.setText("Last Updated: " + dateString);
	    }
	    // Runs after the date, so an error message replaces any last-updated text.
	    if (error) {
	    	mUpdateDate.setText("Error in Connection, Please try again later ..");
	    }
	    	
    }

	/**
	 * Opens the featured link in whatever app handles ACTION_VIEW for it.
	 */
	@Override
	public void onClick(View v) {
    	PesoApp papp = PesoApp.getInstance();
    	String mpLink = papp.getfvLink();
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( mpLink ) );
		startActivity( browse );
	}
	
}
