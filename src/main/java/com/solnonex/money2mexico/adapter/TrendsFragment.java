/*
 * Shows a trends page from the server in a WebView whose address is built from PesoApp's currency
 * string, device id and version every time the tab resumes. Taps on mailto links open an email
 * chooser, tel links open the dialer, and all other links stay in this WebView. The back button
 * walks its history.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.solnonex.money2mexico.PesoApp;
import com.solnonex.money2mexico.R;

public class TrendsFragment extends  Fragment {
	private WebView     mWebView;
	private ImageButton mBackButton;
	private String url;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_webview,
				container, false);

		mWebView = (WebView) view.findViewById(R.id.webview);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Claims every URL by returning true, so each branch must handle its own link. tel
				// links do nothing on devices with no dialer.
				if (url.startsWith("mailto:")) {
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					if (mt.getTo() != null) {
						i.putExtra(Intent.EXTRA_EMAIL,new String[] { mt.getTo() });
					}
					if (mt.getSubject() != null) {
						i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					}
					if (mt.getBody() != null) {
						i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					}
					startActivity(Intent.createChooser(i, "Email:"));
				} else if (url.startsWith("tel:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app on this device can dial
					}
				} else {
					mWebView.loadUrl(url);
				}
				return true;
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);

		mBackButton = (ImageButton) view.findViewById(R.id.web_back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mWebView.goBack();
			}
		});
		return view;
	}

	/**
	 * Reloads from a freshly built address on every resume, so the page shown always matches the
	 * current currency string.
	 */
	public void onResume() {
		super.onResume();
	   	update_url();
        mWebView.loadUrl(url);
	}


	/**
	 * Writes the url field that onResume loads right after, so it must run first.
	 */
	public void update_url() {
		PesoApp papp = PesoApp.getInstance();
		url = "https://www.rates-app.example/apps/MXN/"
				+ papp.getCurrencyStr() + "/html_pages/trends.php?PhoneID="
				+ PesoApp.id(papp) + "&&AppVersion="
				+ papp.getVersionString() + "au";
	}
}
