/*
 * Supplies the five pages of a ViewPager in fixed order: exchange rates, favourites, bank info,
 * trends and more. getItem makes a new fragment each time it is called and keeps the exchange and
 * favourites ones in public fields for outside access. setPrimaryItem records whichever page the
 * pager currently shows, which getCurrentFragment returns.
 */
package com.solnonex.money2mexico.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FragmentAdapter extends FragmentPagerAdapter {
	 public ExchangeRatesFragment mExchange;
	 public FavoritesFragment mFavorite;
	 
	 public FragmentAdapter(FragmentManager fm) {
	    super(fm);
	 }

	 @Override
	 public Fragment getItem(int position) {
	        switch (position) {
	            case 0:
	                mExchange = new ExchangeRatesFragment();
	                return mExchange;
	            case 1:
	                mFavorite = new FavoritesFragment();
	                return mFavorite;
	            case 2:
	                return new BankInfoFragment();
	            case 3:
	                return new TrendsFragment();
	            case 4:
	                return new MoreFragment();
	         }
	         // Reached only for positions outside 0 to 4, which getCount never yields.
	         return null;
	     }

	    private Fragment mCurrentFragment;

	    public Fragment getCurrentFragment() {
	        return mCurrentFragment;
	    }

	    @Override
	    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	        if (getCurrentFragment() != object) {
	            mCurrentFragment = ((Fragment) object);
	        }
	        super.setPrimaryItem(container, position, object);
    }
    
	 @Override
	    public int getCount() {
	        return 5;
	    }
}
