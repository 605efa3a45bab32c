/*
 * Shows the FAQ page named by the faq_url string resource in a WebView with JavaScript and DOM
 * storage turned on. Links are followed inside the same view, and a progress bar shows while a
 * page is below full progress.
 */
package com.ralvimex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;

public class FaqFragment extends BaseFragment {

	private BaseActivity activity;
	/**
	 * Static, so every instance shares it, and each onCreateView replaces it with its own view.
	 */
	public static WebView webView;
	private ProgressBar progressBar;
	
	private String faqUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.activity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.faq_layout_view, container, false);
		
		
		if (activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setTitle(
                    getString(R.string.products));
            activity.getSupportActionBar()
           .setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar()
            .setHomeButtonEnabled(true);
        }
		
		
		progressBar = (ProgressBar) view.findViewById(R.id.web_loading);
		
		faqUrl = getResources().getString(R.string.faq_url);
		
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		
		webView.loadUrl(faqUrl);		
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView;
				// the progress callback shows the bar again while the new page loads.
				view.loadUrl(url);
				progressBar.setVisibility(View.GONE);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			 @Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: progress 40 makes the bar visible and sets it to 40; progress 100 sets
				// it to full and hides it.
				if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			 progressBar.setProgress(newProgress);
			 if (newProgress == 100) {
				 progressBar.setVisibility(View.GONE);
			 }
			}
		});
		
		// Loads the same URL again 500 ms later, after both clients above have been installed.
		webView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				webView.loadUrl(faqUrl);
			}
		}, 500);
		
		return view;
	}
	
}
