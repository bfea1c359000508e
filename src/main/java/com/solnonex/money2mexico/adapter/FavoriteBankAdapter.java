/*
 * Backs a list where the user picks favourite banks: row 0 is a fixed header, and each later row
 * shows one bank with a checkbox. The constructor copies the bank list and the favourites list
 * from PesoApp once, so rows bind against that snapshot. A box is pre-checked when its bank's name
 * appears in that snapshot. Taps on a row or its box reach the ItemListener as the bank name and
 * the box's new state. The checkbox callback calls the listener with no null check, so
 * setOnItemListener must come before any box can change.
 */
package com.solnonex.money2mexico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.utils.BankInfo;

public class FavoriteBankAdapter extends BaseAdapter {
	/**
	 * Fixed at 35 slots, and the constructor fills the first numBanks, so PesoApp must report no
	 * more than 35 banks.
	 */
	private BankInfo[] banks = new BankInfo[35];

	Context mContext;
	/**
	 * Holds -1 only until the constructor runs. getCount adds one for the header, so zero banks
	 * gives a list with just the header.
	 */
	private int numBanks = -1;
	ItemListener mItemListener;
	String currFavsList[];
	
	public FavoriteBankAdapter(Context context) {
		mContext = context;
		
		PesoApp papp = PesoApp.getInstance();
		// Get the information from PesoApp and populate onto our view
		numBanks = papp.getNumBanks();
		int bindex;
		for (bindex = 0; bindex < numBanks; bindex++)
			banks[bindex] =	new BankInfo(papp.getBankInfo(bindex));	
		currFavsList = papp.getFavBanksList();
	}
	
	public interface ItemListener {
		public void onItemClick(String fname, boolean status);
	}
	
	public void setOnItemListener(ItemListener listener) {
        mItemListener = listener;
	}

	@Override
	public int getCount() {
		// One header row followed by the names of the banks
		return numBanks + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_favorite_layout,
					parent, false);
		}
		TextView bname  = (TextView) convertView.findViewById(R.id.back_name);
		final CheckBox bank_check = (CheckBox) convertView.findViewById(R.id.back_selected);
		
		if (position == 0) {
			bank_check.setVisibility(View.GONE);
			bname.setTextColor(mContext.getResources().getColor(R.color.title));
			bname.setText("Select Bank(s)");
			// A row recycled from a bank must not toggle that bank when the header is tapped
			convertView.setOnClickListener(null);
		} else {
			// Positions are shifted by the header, so position 3 shows banks[2].
			bname.setText(banks[position-1].getName());
			// A recycled row may be the header, with its box hidden and its title colour, or still
			// have the listener of its former bank, which must not hear this
			bank_check.setVisibility(View.VISIBLE);
			bname.setTextColor(mContext.getResources().getColor(android.R.color.black));
			bank_check.setOnCheckedChangeListener(null);
			if(isAlreadyInCurrFavs(currFavsList, banks[position-1].getName())) {
				bank_check.setChecked(true);
			} else {
				bank_check.setChecked(false);
			}
		
			final int idx = position;
			convertView.setOnClickListener(new View.OnClickListener() { 
			    @Override
			    public void onClick(View v) { 
			        if (mItemListener != null) {
				        bank_check.setChecked(!bank_check.isChecked());
			            mItemListener.onItemClick(banks[idx-1].getName(), bank_check.isChecked());
			        }
			    } 
			});
				
			bank_check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mItemListener.onItemClick(banks[idx-1].getName(), bank_check.isChecked());
				}
			});
		}
		return convertView;
	}
	
	/**
	 * A linear search that treats the first null entry as the end of the list, so names after a
	 * null are never matched. A null array means there are no favourites.
	 */
	private boolean isAlreadyInCurrFavs(String favsStr[], CharSequence bankName) {
		boolean match = false;		
		if (favsStr == null)
			return match;
		
		for (int n = 0; n < favsStr.length; n++)  {
			if (favsStr[n] == null)
				break;
			else if (favsStr[n].equals(bankName)) {
				match = true;
				break;
			}
		}	
		return match;
	}
	
}
