/*
 * Shows a web page in a WebView whose address is rebuilt from the shared PesoApp state each time
 * the fragment resumes. onCreateView inflates the layout and installs a WebViewClient that sends
 * mailto links to an email chooser, sends tel links to the dialer and loads every other link in
 * the same view. It also wires a back button that steps back through the WebView history. onResume
 * then calls update_url and loads the result, so the view must already exist when it runs.
 */
package com.solnonex.money2mexico.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;

public class BankInfoFragment extends Fragment {
	WebView mWebView;
	String url;
	ImageButton mBackButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myRootView = inflater.inflate(R.layout.fragment_webview,
				container, false);

		mWebView = (WebView) myRootView.findViewById(R.id.webview);

		// Returning true for every URL means the WebView never navigates on its own, and each
		// branch below decides what happens.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wview, String url) {
				if (url.startsWith("mailto:")) {
					// Only the parts present in the mailto link become extras, and the address is
					// wrapped in a one-element array because EXTRA_EMAIL takes a String array.
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					if (mt.getTo() != null)
						i.putExtra(Intent.EXTRA_EMAIL,
								new String[] { mt.getTo() });
					if (mt.getSubject() != null)
						i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					if (mt.getBody() != null)
						i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					startActivity(Intent.createChooser(i, "Email:"));
				} else if (url.startsWith("tel:")) {
					Uri call = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_DIAL, call);
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						// no app on this device can dial
					}
				} else {
					// Ordinary links load in this same view, so they stay in its history for the
					// back button.
					mWebView.loadUrl(url);
				}
				return true;
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		mBackButton = (ImageButton) myRootView.findViewById(R.id.web_back);

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goBack();
			}
		});
		return myRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// url is null until update_url has run, so the order of these two calls matters.
		update_url();

		// Load the URL
		mWebView.loadUrl(url);
	}

	/**
	 * Builds the address from the currency string, the value of PesoApp.id and the version string,
	 * with "au" appended. It is rebuilt on each resume, so a change in any of them shows up next
	 * time.
	 */
	public void update_url() {
		PesoApp SharedData = PesoApp.getInstance();
		url = "https://www.app-host.example/apps/MXN/"
				+ SharedData.getCurrencyStr()
				+ "/html_pages/static_banks.php?PhoneID="
				+ PesoApp.id(SharedData)
				+ "&&AppVersion="
				+ SharedData.getVersionString()
				+ "au";
	}
}
