/*
 * Renders the exchange-rate screen: a header with the current rate and its change, followed by a
 * table of banks and the amount tiers (slabs) each one quotes. onCreateView only finds the views.
 * Each onResume clears the table and calls loadBankNumber, which copies the bank list and the
 * forex figures out of the PesoApp singleton into fields and derives a currency code. It then
 * hands off to addBanksToView, which builds every row in code. When PesoApp supplies a bank name,
 * link and tag, and the name matches a loaded bank, that bank is drawn first as a green block with
 * two clickable arrows that open the link. The remaining banks follow as white cards.
 */
package com.solnonex.money2mexico.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.utils.BankInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExchangeRatesFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Converts dp to whole pixels with the screen density and rounds to nearest. For example, on
	 * density 1.5, 15dp gives 22.5 + 0.5 = 23.0, which becomes 23; on density 2.0 it gives 30.5,
	 * which becomes 30.
	 */
	protected int getDINumber(float dp) {
		Resources r = PesoApp.getInstance().getResources();
		return (int) (dp * r.getDisplayMetrics().density + 0.5f);
	}

	private Context mContext;
	private TableLayout mTable;
	/**
	 * Filled by loadBankNumber, and only indexes below numBanks are read.
	 */
	private BankInfo[] banks = new BankInfo[35];
	/**
	 * Stays -1 until the first load, so any loop bounded by it runs zero times before then.
	 */
	private int numBanks = -1;
	/**
	 * These three strings are refreshed from PesoApp on every load and drive the header text.
	 */
	private String forex_rate = "";
	private String delta_forex_value = "";
	private String delta_forex_pct = "";

	/**
	 * Prefixed to every slab bound, and replaced by PesoApp's currency symbol on each load.
	 */
	protected String symbol = "$";

	TextView mLastUpdate;
	TextView mPesoSymbol;
	TextView mMainExchange;
	TextView mTypeExchange;
	TextView mRate;
	ImageView mState;
	LinearLayout up_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = PesoApp.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// addBanksToView only ever appends rows, so clearing first keeps repeated resumes from
		// stacking duplicate tables.
		mTable.removeAllViews();
		loadBankNumber();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myRootView = inflater.inflate(R.layout.fragment_exchange,
				container, false);

		mTable = (TableLayout) myRootView.findViewById(R.id.table_layout);
		// Columns are not stretched as a whole; addBanksToView later marks only column 3 as
		// stretchable.
		mTable.setStretchAllColumns(false);
		mPesoSymbol = (TextView) myRootView.findViewById(R.id.symbol);
		mMainExchange = (TextView) myRootView.findViewById(R.id.main_exchange);
		mTypeExchange = (TextView) myRootView.findViewById(R.id.type_exchange);
		mRate = (TextView) myRootView.findViewById(R.id.rate);
		mLastUpdate = (TextView) myRootView.findViewById(R.id.update_date);
		mState = (ImageView) myRootView.findViewById(R.id.state);
		up_layout = (LinearLayout) myRootView.findViewById(R.id.up_layout);

		return myRootView;
	}

	/**
	 * Reads numBanks before the loop so that the loop copies exactly that many entries. The forex
	 * fields and the currency code must be set before addBanksToView runs, because it reads them.
	 */
	private void loadBankNumber() {

		PesoApp SharedData = PesoApp.getInstance();

		numBanks = SharedData.getNumBanks();

		symbol = SharedData.getCurrencySymbol();

		for (int i = 0; i < numBanks; i++) {
			// Wraps the stored entry at index i in a new BankInfo for this screen to use.
			banks[i] = new BankInfo(SharedData.getBankInfo(i));
		}

		forex_rate = SharedData.getForexRate();
		delta_forex_value = SharedData.getDeltaValue();
		delta_forex_pct = SharedData.getDeltaPercent();
		String cur = null;
		int cur_type = SharedData.getCurrencyType();
		
		// Maps the numeric currency type to a display code, and 0 gives blank padding. Any other
		// value leaves cur null, and the header then reads "null / MXN".
		switch(cur_type)
		{
		case 0:
			cur = "   ";
			break;
		case 1:
			cur = "AUD";
			break;
		case 6:
			cur = "USD";
			break;
		case 2:
			cur = "CAD";
			break;
		case 3:
			cur = "EUR";
			break;
		case 4:
			cur = "GBP";
			break;
		case 5:
			cur = "SGD";
			break;
		case 7:
			cur = "AED";
			break;
		case 8:
			cur = "HKD";
			break;			
		
		}

		// Passes the last-updated time, the error flag and the delta from PesoApp. The sign of
		// delta picks the header arrow and the colour of every rate.
		addBanksToView(mTable, SharedData.getLastUpdatedTime(),
				SharedData.getError(), SharedData.getDelta(), cur);
	}

	/**
	 * Appends rows in this order: the header fields, then the optional highlighted bank block and
	 * a spacer, then for each other bank a name row, a divider and its slab rows, and last a
	 * double spacer. The status line is set after all of that.
	 */
	@SuppressLint("ResourceType")
	private void addBanksToView(TableLayout mTable, Date date, boolean error,
			int delta, String cur) {

		// All paddings are in pixels produced by getDINumber, so the spacing scales with screen
		// density.
		int right_padding = getDINumber(15f);
		int top_padding = getDINumber(15f);
		int bottom_padding = getDINumber(15f);
		int height_padding = getDINumber(10f);

		int white_color = Color.parseColor("#FFFFFFFF");
		int gray_color = Color.parseColor("#354e68");
		int light_gray_color = Color.parseColor("#a6b2bd");
		int black_color = Color.parseColor("#000000");
		int red_color = Color.parseColor("#bf0016");
		int green_color = Color.parseColor("#18c485");
		int white_letter_color = Color.parseColor("#FFFFFF");
		 	

		Typeface bold_type_face = Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD);

		int middle_width = getDINumber(70f);
		int red_transparent_color = Color.parseColor("#AAFF0000");
		int white_transparent_color = Color.parseColor("#33FFFFFF");

		mTable.setColumnStretchable(3, true);
		
		if(forex_rate != "" || delta_forex_value != "" || delta_forex_pct != "")
		{
			mTypeExchange.setText(cur+" / MXN");
			// A zero delta counts as up: it shows the up arrow and the white tint. Only a negative
			// delta turns the strip red.
			if(delta >= 0)
			{
				mState.setImageResource(R.drawable.up_arrow);			
				up_layout.setBackgroundColor(white_transparent_color);
			}
			else
			{
				mState.setImageResource(R.drawable.down_arrow);				
				up_layout.setBackgroundColor(red_transparent_color);
			}
			// The percent sign is appended to the change value exactly as it was received.
			mRate.setText(delta_forex_pct+"%");
			Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
			mPesoSymbol.setText("MXN$");
			mMainExchange.setText(""+forex_rate);	
		}
		
		PesoApp SharedData = PesoApp.getInstance();

		// The highlighted block needs all three lv values to be non-null. If any is missing, no
		// block and no spacer are drawn.
		if ( SharedData.getlvBankName() != null  && SharedData.getlvLink() != null
				&& SharedData.getlvTagString() != null) {
			
			TableRow bankRow = new TableRow(mContext);
			
			RelativeLayout bankLayout = null;
			TextView bankTitle = null;

			int p = 0;
			// Exact-name linear search. When nothing matches, p ends equal to numBanks; for
			// example, with 3 banks and no match p is 3, and nothing is drawn except the spacer
			// below.
			for (p = 0; p < numBanks; p++) {
				if (banks[p].getName().equals(
						SharedData.getlvBankName()))
					break;
			}

			if (p >= numBanks) {
			} else {
								
				mTable.addView(bankRow);
				bankRow.setPadding(
						getDINumber(15f), 0,
						getDINumber(15f), 0);

				bankLayout = new RelativeLayout(mContext);
				
				LayoutParams bankLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				
				// A span of 7 with weight 1 makes this single cell cover the whole row.
				bankLayoutParams.span = 7;
				bankLayoutParams.weight = 1.0F;

				bankLayout.setLayoutParams(bankLayoutParams);
				
				// Green top with rounded corners. It is closed by the round_green_down row after
				// the slab rows, so the block reads as one card.
				bankLayout.setBackgroundResource(R.drawable.round_green_up);

				bankRow.addView(bankLayout);
				
				

				RelativeLayout.LayoutParams bankTitleParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				bankTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				bankTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);

				bankTitle = new TextView(mContext);
				bankTitle.setLayoutParams(bankTitleParams);
				bankTitle.setText(SharedData.getlvBankName());
				bankTitle.setTypeface(Typeface.DEFAULT_BOLD);
				bankTitle.setPadding(
						getDINumber(20f),
						getDINumber(15f), getDINumber(15f),
						getDINumber(15f));
				bankTitle.setTextSize(16);
				bankTitle.setTextColor(white_letter_color);

				bankLayout.addView(bankTitle);
				
				
				// Each term is rounded separately. On density 1.5 the width is 45 + 30 = 75 pixels
				// and the height is 45.
				RelativeLayout.LayoutParams bankArrowParams = new RelativeLayout.LayoutParams(
						getDINumber(30f)+getDINumber(20f), getDINumber(30f)
						);

				bankArrowParams
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				bankArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);

				ImageView bankArrowImage = new ImageView(mContext);

				bankArrowImage.setImageResource(R.drawable.click_here);
				bankArrowImage.setLayoutParams(bankArrowParams);
				bankArrowImage.setBackgroundDrawable(null);
				bankArrowImage.setPadding(0, 0, getDINumber(15f), 0);

				// Both arrows share this fragment's onClick, so either one opens the same link.
				bankArrowImage.setOnClickListener(this);

				bankLayout.addView(bankArrowImage);

				// Adds one row per slab. Each row's RelativeLayout puts the lower bound, a dash
				// and the upper bound left to right using ids 10 and 11, and puts the rate at the
				// right edge with id 12 and "MXN$" just to its left.
				for (int j = 0; j < banks[p].getNumOfSlabs(); j++) {

					TableRow tempRow = new TableRow(mContext);
					
					tempRow.setPadding(getDINumber(15f), 0,
							getDINumber(15f), 0);

					mTable.addView(tempRow);

					int numOfSlabs = banks[p].getNumOfSlabs();
					TextView[] rate = new TextView[numOfSlabs];

					RelativeLayout tempLayout = new RelativeLayout(
							mContext);

					LayoutParams tempLayoutParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					tempLayoutParams.span = 7;
					tempLayoutParams.weight = 1.0F;

					tempLayout.setLayoutParams(tempLayoutParams);
					tempLayout.setBackgroundColor(white_color);

					tempRow.addView(tempLayout);

					TextView slabLower = new TextView(
							PesoApp.getInstance());
					TextView slabUpper = new TextView(
							PesoApp.getInstance());

					TextView slabMiddle = new TextView(
							PesoApp.getInstance());

					slabLower.setText(symbol
							+ banks[p].getSlabLower(j));
					slabLower.setTextColor(gray_color);
					slabLower.setTypeface(bold_type_face);
					slabLower.setTextSize(16);
					slabLower.setWidth(getDINumber(80f));
					// Ids 10, 11 and 12 repeat in every row. RelativeLayout resolves its rules
					// among its own children, so the repeats do not clash across rows.
					slabLower.setId(10);

					slabLower.setPadding(getDINumber(20f),
							getDINumber(15f), 0, getDINumber(15f));

                     RelativeLayout.LayoutParams lowerMidParams = new RelativeLayout.LayoutParams(
							 LayoutParams.WRAP_CONTENT,
							 LayoutParams.WRAP_CONTENT);
					lowerMidParams.addRule(RelativeLayout.RIGHT_OF, 10);
					lowerMidParams.addRule(RelativeLayout.CENTER_VERTICAL);
					slabMiddle.setText("-");
					slabMiddle.setLayoutParams(lowerMidParams);
					slabMiddle.setId(11);
					slabMiddle.setWidth(middle_width);
					slabMiddle.setGravity(Gravity.CENTER);
					slabMiddle.setTextColor(light_gray_color);
					slabMiddle.setTextSize(16);
					slabMiddle.setTypeface(bold_type_face);

					slabMiddle.setPadding(0, getDINumber(15f), 0,
							getDINumber(15f));

					RelativeLayout.LayoutParams upperParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					upperParams
							.addRule(RelativeLayout.RIGHT_OF, 11);
					upperParams.addRule(RelativeLayout.CENTER_VERTICAL);

					slabUpper.setText(symbol + banks[p].getSlabUpper(j));
					slabUpper.setLayoutParams(upperParams);
					slabUpper.setTextColor(gray_color);
					slabUpper.setTypeface(bold_type_face);
					slabUpper.setTextSize(16);
					slabUpper.setPadding(0, getDINumber(15f), 0,
							getDINumber(15f));

					tempLayout.addView(slabLower);
					tempLayout.addView(slabMiddle);
					tempLayout.addView(slabUpper);
					
					int rate_color;
					
					// Positive delta gives green, negative gives red and zero gives black. The
					// same colour applies to every rate on the screen, not per bank.
					if (delta > 0)
						rate_color = green_color;
						else if (delta < 0) {
						rate_color = red_color;
						} else	{
						rate_color = black_color;
						} 
					
					RelativeLayout.LayoutParams rateParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rateParams.addRule(RelativeLayout.CENTER_VERTICAL);

					rate[j] = new TextView(mContext);
					rate[j].setText(banks[p].getSlabRateString(j)
							+ " ");
					rate[j].setLayoutParams(rateParams);
					rate[j].setId(12);
					rate[j].setTextSize(16);
					rate[j].setTextColor(rate_color);
					rate[j].setPadding(0, top_padding, right_padding,
							bottom_padding);
					rate[j].setTypeface(bold_type_face);
					rate[j].setGravity(Gravity.RIGHT);

					tempLayout.addView(rate[j]);
					Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
					
					RelativeLayout.LayoutParams currencyParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					currencyParams.addRule(RelativeLayout.LEFT_OF, 12);
					currencyParams.addRule(RelativeLayout.CENTER_VERTICAL);

					TextView currency = new TextView(mContext);
					currency.setText("MXN$");
					currency.setLayoutParams(currencyParams);
					currency.setTextColor(rate_color);
					currency.setGravity(Gravity.CENTER);
					currency.setTextSize(16);
					currency.setPadding(0, top_padding, 0, bottom_padding);
					
					
	
					tempLayout.addView(currency);
		

				}
				
				// The closing row of the green block holds the tag text and the second arrow. It
				// is added after the slab rows so it sits at the bottom.
				TableRow tempRow = new TableRow(mContext);

				tempRow.setPadding(getDINumber(15f), 0,
						getDINumber(15f), 0);
				
				RelativeLayout tempLayout = new RelativeLayout(mContext);
				LayoutParams tempLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				tempLayoutParams.span = 7;
				tempLayoutParams.weight = 1.0F;

				tempLayout.setLayoutParams(tempLayoutParams);
				
				tempLayout.setBackgroundResource(R.drawable.round_green_down);

				tempRow.addView(tempLayout);

				RelativeLayout.LayoutParams tagIDParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				tagIDParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tagIDParam.addRule(RelativeLayout.CENTER_VERTICAL);

				TextView tagTitle = new TextView(mContext);
				tagTitle.setLayoutParams(tagIDParam);
				tagTitle.setText(SharedData.getlvTagString());
				tagTitle.setTypeface(Typeface.DEFAULT_BOLD);
				tagTitle.setTextSize(16);
				tagTitle.setPadding(
						getDINumber(20f),
						getDINumber(15f), getDINumber(15f),
						getDINumber(15f));
				tagTitle.setTextColor(white_letter_color);

				tempLayout.addView(tagTitle);


				RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
						getDINumber(30f)+getDINumber(20f), getDINumber(30f)
						);
				arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);

				ImageView arrowImage = new ImageView(mContext);

				arrowImage.setImageResource(R.drawable.click_here);
				arrowImage.setLayoutParams(arrowParams);
				arrowImage.setBackgroundDrawable(null);
				arrowImage.setPadding(0, 0, getDINumber(15f), 0);

				arrowImage.setOnClickListener(this);

				tempLayout.addView(arrowImage);

				mTable.addView(tempRow);
			}

			// Spacer of 10dp, added whenever the three lv values exist, even if no bank matched.
			TextView spaceTitle = new TextView(mContext);
			spaceTitle.setHeight(height_padding);
			
			mTable.addView(spaceTitle);
		}

		// Skips the highlighted bank by name. When getlvBankName is null, equals is false for
		// every bank, so all of them are listed.
		for (int i = 0; i < numBanks; i++) {

			if (!banks[i].getName().equals(
					SharedData.getlvBankName())) {

				TableRow bankRow = new TableRow(mContext);
				
				bankRow.setPadding(
						getDINumber(15f), 0,
						getDINumber(15f), 0);
				
				TextView bankName = new TextView(mContext);
				
				LayoutParams TableParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				
				TableParams.weight = 1.0F;
				// The name cell spans 5 columns while the slab cells span 7.
				TableParams.span = 5;

				bankName.setLayoutParams(TableParams);
				bankName.setText(banks[i].getName());
				bankName.setTypeface(Typeface.DEFAULT_BOLD);
				bankName.setTextSize(16);
				bankName.setTextColor(light_gray_color);
				bankName.setPadding(
						getDINumber(20f),
						getDINumber(15f), getDINumber(15f),
						getDINumber(15f));

				bankName.setBackgroundResource(R.drawable.round_white_up);

				bankRow.addView(bankName);

				mTable.addView(bankRow);

				View divider = new View(PesoApp.getInstance());
				divider.setBackgroundColor(0xAAAAAA);
				mTable.addView(divider,
						new ViewGroup.LayoutParams(-1, 1)
						);

				for (int j = 0; j < banks[i].getNumOfSlabs(); j++) {

					TableRow tempRow = new TableRow(mContext);

					tempRow.setPadding(getDINumber(15f), 0,
							getDINumber(15f), 0);

					mTable.addView(tempRow);

					int numOfSlabs = banks[i].getNumOfSlabs();
					TextView[] rate = new TextView[numOfSlabs];

					RelativeLayout tempLayout = new RelativeLayout(
							mContext);
					
					LayoutParams tempLayoutParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					tempLayoutParams.span = 7;
					tempLayoutParams.weight = 1.0F;

					tempLayout.setLayoutParams(tempLayoutParams);

					tempRow.addView(tempLayout);

					TextView slabLower = new TextView(
							PesoApp.getInstance());
					TextView slabUpper = new TextView(
							PesoApp.getInstance());

					TextView slabMiddle = new TextView(
							PesoApp.getInstance());

					slabLower.setText(symbol + banks[i].getSlabLower(j));
					slabLower.setTextColor(gray_color);
					slabLower.setTypeface(bold_type_face);
					slabLower.setTextSize(16);
					slabLower.setWidth(getDINumber(80f));
					slabLower.setId(10);
					
					slabLower.setPadding(getDINumber(20f),
							getDINumber(15f), 0, getDINumber(15f));

				    RelativeLayout.LayoutParams lowerMidParams = new RelativeLayout.LayoutParams(
							 LayoutParams.WRAP_CONTENT,
							 LayoutParams.WRAP_CONTENT);
					lowerMidParams.addRule(RelativeLayout.RIGHT_OF, 10);
					lowerMidParams.addRule(RelativeLayout.CENTER_VERTICAL);
					slabMiddle.setText("-");
					slabMiddle.setLayoutParams(lowerMidParams);
					slabMiddle.setId(11);
					slabMiddle.setWidth(middle_width);
					slabMiddle.setGravity(Gravity.CENTER);
					slabMiddle.setTextColor(light_gray_color);
					slabMiddle.setTextSize(16);
					slabMiddle.setTypeface(bold_type_face);

					slabMiddle.setPadding(0, getDINumber(15f), 0,
							getDINumber(15f));

					RelativeLayout.LayoutParams upperParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					upperParams
							.addRule(RelativeLayout.RIGHT_OF, 11);
					upperParams.addRule(RelativeLayout.CENTER_VERTICAL);

					slabUpper.setText(symbol + banks[i].getSlabUpper(j));
					slabUpper.setLayoutParams(upperParams);
					slabUpper.setTextColor(gray_color);
					slabUpper.setTypeface(bold_type_face);
					slabUpper.setTextSize(16);
					slabUpper.setPadding(0, getDINumber(15f), 0,
							getDINumber(15f));

					tempLayout.addView(slabLower);
					tempLayout.addView(slabMiddle);
					tempLayout.addView(slabUpper);

					int rate_color;

					
					if (delta > 0)
					rate_color = green_color;
					else if (delta < 0) {
					rate_color = red_color;
					} else	{
					rate_color = black_color;
					}
					

					RelativeLayout.LayoutParams rateParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rateParams.addRule(RelativeLayout.CENTER_VERTICAL);

					rate[j] = new TextView(mContext);
					rate[j].setText(banks[i].getSlabRateString(j)
							+ " ");
					rate[j].setLayoutParams(rateParams);
					rate[j].setId(12);
					rate[j].setTextSize(16);
					rate[j].setTextColor(rate_color);
					rate[j].setPadding(0, top_padding, right_padding,
							bottom_padding);
					rate[j].setTypeface(bold_type_face);
					rate[j].setGravity(Gravity.RIGHT);

					tempLayout.addView(rate[j]);
					Typeface.createFromAsset(mContext.getAssets(), "fonts/rupi_foradian.ttf");
					
					RelativeLayout.LayoutParams currencyParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					currencyParams.addRule(RelativeLayout.LEFT_OF, 12);
					currencyParams.addRule(RelativeLayout.CENTER_VERTICAL);

					TextView currency = new TextView(mContext);
					currency.setText("MXN$");
					currency.setLayoutParams(currencyParams);
					currency.setTextColor(rate_color);
					currency.setGravity(Gravity.CENTER);
					currency.setTextSize(16);
					currency.setPadding(0, top_padding, 0, bottom_padding);

					tempLayout.addView(currency);
		

					// The last slab gets the rounded white bottom, and each earlier one gets a
					// plain white background and a divider after it. For example, with 3 slabs,
					// dividers follow slabs 0 and 1 and slab 2 closes the card.
					if( j == banks[i].getNumOfSlabs()-1)
						tempLayout.setBackgroundResource(R.drawable.round_white_down);
					else{
					tempLayout.setBackgroundColor(white_color);


					View divider2 = new View(mContext);
					divider2.setBackgroundColor(0xAAAAAA);
					mTable.addView(divider2,
							new ViewGroup.LayoutParams(-1, 1)
							);}

				}
				TextView spaceTitle = new TextView(mContext);
				// Double-height spacer, 20dp, between bank cards.
				spaceTitle.setHeight(height_padding*2);
				
				mTable.addView(spaceTitle);
			}
		}
		if (date != null) {
			// Produces an abbreviated month name, the day, a four-digit year and 12-hour time with
			// seconds and AM/PM, using the default locale.
			SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
			String stringDate = format.format(date);
			mLastUpdate.setText("Last Updated: "+stringDate);
		}
		
		// Runs after the date step, so when both apply the error message replaces the timestamp.
		if (error) {
			mLastUpdate.setText("Error in Connection, Please try again later ..");
		}
	}

	@Override
	public void onClick(View v) {

		PesoApp SharedData = PesoApp.getInstance();

		String lvLink = SharedData.getlvLink();

		Intent i = new Intent(Intent.ACTION_VIEW);

		i.setData(Uri.parse(lvLink));

		startActivity(i);

	}

}
