/*
 * Shows a five-page pager for exchange rates, favorites, bank, trend and more pages. Each page
 * gets its own action bar title and set of visible menu items. On creation it puts rate XML into
 * the application singleton, taking the saved XML if there is any and otherwise a bundled raw
 * file. It then restores the app-mode file and may show a rate or buy prompt driven by a stored
 * counter. Each resume normally starts a background download from the application's current URL,
 * and the result replaces the singleton's data before the exchange and favorites fragments are
 * resumed again. Selecting either of the first two pages requests an interstitial ad, which is
 * shown as soon as it loads.
 */
package com.solnonex.money2mexico.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;
import com.solnonex.money2mexico.adapter.FragmentAdapter;
import com.solnonex.money2mexico.utils.XMLfunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;

public class PesoMainActivity extends AppCompatActivity {

	/**
	 * Assigned in onStart and read in onResume, which the lifecycle always calls after onStart.
	 */
	private PesoApp appState;
	/**
	 * Null until onCreateOptionsMenu stores it, and the show and hide helpers look items up in it.
	 */
	Menu menu;
	/**
	 * The latest download task, cleared once its onPostExecute finishes.
	 */
	private GrabURL urlGrabber = null;
	/**
	 * Both dialogs are created lazily and then reused, with their texts and buttons set again on
	 * each use.
	 */
	private AlertDialog rateDialog = null;
	private AlertDialog exitDialog = null;
	private InterstitialAd interstitial;
	private MoPubView moPubView;
	FragmentAdapter pagerAdapter;
	/**
	 * Holds the currency type, read only when no saved XML exists.
	 */
	int appMode;

	TabLayout mTabLayout;
	ViewPager mViewpage;
	/**
	 * Index of the selected page, 0 to 4, which drives both the title and the menu item
	 * visibility.
	 */
	int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before the pager is built, so rate data is already in the application object when
		// pages are created.
		loadXml();

		getSupportActionBar().setElevation(0);

		currentIndex = 0;

		mViewpage = (ViewPager)findViewById(R.id.page_viewer);
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		mViewpage.setAdapter(pagerAdapter);

		mViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pager positions line up with tab indices, so 0 is the exchange page and 4 is the
				// more page.
				currentIndex = position;
				changePageIndex();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mTabLayout = (TabLayout)findViewById(R.id.tab_page);
		mTabLayout.setupWithViewPager(mViewpage);
		// The icons are set by tab index 0 to 4, so the adapter must supply at least five pages.
		setupTabIcons();

		// Any failure to read the mode file causes a fresh one to be written; if that write also
		// fails, the error is only logged.
		try {
			PesoApp.getInstance().readAppModeFile();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				PesoApp.getInstance().writeAppModeFile();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}

		int currUpgradeCount = PesoApp.getInstance().getCurrUpgradeCount();

        /* Check if user want to rate the app */
		int frequency = PesoApp.getInstance().getFrequency();
		// A frequency of -1 disables the rate prompt entirely, and the counter is not touched.
		// Otherwise the counter counts up on each creation until it reaches the frequency. It is
		// then reset, so with frequency 3 the prompt is shown on every fourth creation after a
		// reset.
		if( -1 != frequency ) {
			if( currUpgradeCount >= frequency ) {
				if (null == rateDialog) {
		        	rateDialog = new AlertDialog.Builder(this).create();
				}		        
				rateDialog.setTitle(PesoApp.getInstance().getTitle());
				rateDialog.setMessage(PesoApp.getInstance().getMessage());

				// The label becomes "Buy" only when the paid-app flag is 1. The positive button is
				// added only when a package name exists, so with a null name the dialog offers
				// Cancel alone.
				String buttonTitle = "OK";
				String curPkgName = PesoApp.getInstance().getPkgName();
				if( null != curPkgName ) {
					if( PesoApp.getInstance().getPaidAppAvail() == 1 ) {
						buttonTitle = "Buy";
					}
					rateDialog.setButton(buttonTitle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PesoApp app = (PesoApp) getApplication();
							Intent i = new Intent(Intent.ACTION_VIEW);
							// Opens the store listing for the package through the market scheme.
							i.setData(Uri.parse("market://details?id="+app.getPkgName()));
							startActivity(i);

							rateDialog.dismiss();
						}
					});
				}

				rateDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rateDialog.dismiss();
					}
				});
				rateDialog.show();

				// Resetting right after showing keeps the prompt from reappearing on the next
				// creation.
				PesoApp.getInstance().resetAndWriteUpgradeCount();
			} else {
				PesoApp.getInstance().incrAndWriteUpgradeCount();
			}
		}
	}

	/**
	 * Choosing page 0 or 1 requests a new interstitial every time. Because onCreateOptionsMenu
	 * also calls this method, the start page requests one at launch too.
	 */
	private void changePageIndex() {
		if( currentIndex == 0 ) {
			getSupportActionBar().setTitle(R.string.exchange_rate);
			createInterstitialAd();
		} else if (currentIndex == 1) {
			getSupportActionBar().setTitle(R.string.favorites);
			createInterstitialAd();
		} else if (currentIndex == 2) {
			getSupportActionBar().setTitle(R.string.bank);
		} else if (currentIndex == 3) {
			getSupportActionBar().setTitle(R.string.trend);
		} else if (currentIndex == 4) {
			getSupportActionBar().setTitle(R.string.more);
		}

		changeMenuIcon();
	}

	/**
	 * An index outside 0 to 4 leaves the item visibility unchanged.
	 */
	private void changeMenuIcon() {
		if( currentIndex == 0 ) {
			showOption(R.id.currency_button);
			showOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		} else if (currentIndex == 1) {
			hideOption(R.id.currency_button);
			showOption(R.id.refresh_button);
			showOption(R.id.edit_favorite);
		} else if (currentIndex == 2) {
			hideOption(R.id.currency_button);
			hideOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		} else if (currentIndex == 3) {
			hideOption(R.id.currency_button);
			hideOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		} else if (currentIndex == 4) {
			hideOption(R.id.currency_button);
			hideOption(R.id.refresh_button);
			hideOption(R.id.edit_favorite);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This session is paired with the onEndSession call in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setUserId(PesoApp.id(getApplicationContext()) );
		appState = PesoApp.getInstance();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * A new task is built on every call, because one AsyncTask instance can be executed only once.
	 */
	void doReload() {
		urlGrabber = new GrabURL();
		String URL = ((PesoApp)getApplication()).getCurrentURL();
		urlGrabber.execute(URL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When the submit flag is set, this resume skips the download once. The flag is then
		// cleared, so the next resume downloads again.
		if( !appState.getSubmitButtonClicked() ) {
			doReload();
		}
		appState.setSubmitButtonClicked(false);
	}

	private void loadXml() {
		PesoApp app = PesoApp.getInstance();
		String xmlString;
		try {
			// Saved XML is preferred. Otherwise the currency type picks a bundled file, for
			// example type 3 loads peso_eur, and any value outside 1 to 8 falls back to peso_usd.
			xmlString = app.getRecentSavedXML();
			
			if (xmlString == null) {
				appMode = app.getCurrencyType();
				switch (appMode) {
				case 1:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_aud));
					break;
				case 2:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_cad));
					break;
				case 3:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_eur));
					break;
				case 4:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_gbp));
					break;
				case 5:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_sgd));
					break;
				case 6:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_usd));
					break;
				case 7:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_aed));
					break;
				case 8:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_hkd));
					break;
				default:
					xmlString = XMLfunctions.getLocalXML(getResources().openRawResource(R.raw.peso_usd));
				}
			}
			
			// Any exception in this method is only printed, which leaves the previously loaded
			// data in place.
			app.reloadData(xmlString);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Downloads the text at the first URL on a background thread into Content. onPostExecute then
	 * applies it on the UI thread.
	 */
	private class GrabURL extends AsyncTask<String, Void, Void> {
		private String Content;
		// Each download has its own dialog, so one that ends while another runs dismisses its own
		private ProgressDialog mProgressDialog = null;

		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(PesoMainActivity.this);
			mProgressDialog.setMessage("Loading ...");
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... urls) {
			HttpURLConnection urlConnection=null;
			PesoApp app = (PesoApp) getApplication();

			try {
				// Only the first URL passed to execute is used.
				URL url = new URL(urls[0]);
				System.out.println("SASI"+url);
				urlConnection = (HttpURLConnection) url.openConnection();
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine strips line terminators, so a newline is appended after each line,
					// including the last.
					builder.append(line).append('\n');
				}
				
				Content = builder.toString();
			
				System.out.println("SASI"+Content);  
			} catch (ClientProtocolException e) {
				Content = null;
				app.setError(true);
				// onPostExecute still runs with a null Content, so the exchange and favorites
				// fragments show the error right after a failed download.
				e.printStackTrace(System.out);
				return null;
			} catch (Exception e1) {
				Content = null;
				app.setError(true);
				return null;
			}
			finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				// The progress dialog is dismissed here on every exit path, including failures.
				mProgressDialog.dismiss();
			}

			// The error flag is cleared only when reading completes without an exception.
			app.setError(false);
			return null;
		}

		protected void onPostExecute(Void unused) {
			mProgressDialog.dismiss();
			PesoApp app = (PesoApp) getApplication();

			// On failure Content is null, so the old data and the last-updated time stay
			// unchanged.
			if (Content != null) {
				app.reloadData(Content);
				app.setLastUpdatedTime(Calendar.getInstance().getTime());
			}

			// A fragment the adapter has not created yet is still null and is skipped. Otherwise
			// its onResume is called directly after the data changes.
			if(null != pagerAdapter.mExchange) {
				pagerAdapter.mExchange.onResume();
			}

			if(null != pagerAdapter.mFavorite) {
				pagerAdapter.mFavorite.onResume();
			}

			urlGrabber = null;
		}
	}

	private void setupTabIcons() {
		// The icon order matches the titles chosen in changePageIndex.
		mTabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_mxn);
		mTabLayout.getTabAt(1).setIcon(R.drawable.fav_icon);
		mTabLayout.getTabAt(2).setIcon(R.drawable.bank);
		mTabLayout.getTabAt(3).setIcon(R.drawable.stat_icon);
		mTabLayout.getTabAt(4).setIcon(R.drawable.more_icon);
	}

	private void hideOption(int id)
	{
		// Relies on onCreateOptionsMenu having already stored the menu.
		MenuItem item = menu.findItem(id);
		item.setVisible(false);
	}
	private void showOption(int id)
	{
		MenuItem item = menu.findItem(id);
		item.setVisible(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sample_menu, menu);
		// Applies the title and item visibility for the current page once the menu items exist.
		changePageIndex();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.currency_button:
			startActivity(new Intent(this, CurrencySettingsActivity.class));
			return true;
		case R.id.refresh_button:
			// Refresh starts a new download just as a resume does, but ignores the submit flag.
			doReload();
			return true;
		case R.id.edit_favorite:
			startActivity(new Intent(this, FavoritesEditActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		if (null == exitDialog) {
			// The dialog is reused, and its buttons are replaced on each back press.
			exitDialog = new AlertDialog.Builder(PesoMainActivity.this).create();	
		}
		exitDialog.setTitle("Exit App?");
		exitDialog.setMessage("Exit Peso?");
		exitDialog.setButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				exitDialog.dismiss();
				// Yes ends the whole process instead of only finishing this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		exitDialog.setButton2("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				exitDialog.dismiss();
			}
		});

		exitDialog.show(); 
	}

	/**
	 * Each call replaces the previous interstitial with a new one. The listener shows it as soon
	 * as it loads, with no further user action, and load failures need nothing beyond the default
	 * handling.
	 */
	private void createInterstitialAd() {
		AdRequest adRequestInter = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");   // Admob ID

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		});

		interstitial.loadAd(adRequestInter);
	}

	private void displayInterstitial() {
		// show is called only when the ad reports that it has loaded.
		if( interstitial.isLoaded() ) {
			interstitial.show();
		}
	}
}
