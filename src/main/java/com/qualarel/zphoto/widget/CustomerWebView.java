/*
 * A WebView with JavaScript enabled that runs an Instagram OAuth login and shows page progress and
 * an error page. After setWebViewLoadUrl, the client keeps every navigation inside this view. When
 * a URL begins with the redirect URI followed by "?code=", the text after the last '=' is posted
 * to the token endpoint through AsyncHttpClient. The raw response goes to the callback's
 * loadSuccess, and a failure's message goes to loadFailed. setCallback must be called before that
 * redirect can arrive, since mCallback is used there without a check.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.LoginInstagramActivity;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 自定义的 WebView
 * 
 * @ClassName: CustomerWebView
 * 
 */

public class CustomerWebView extends WebView {
	private Context mContext; 
	
	private View mErrorView;
	private boolean mIsErrorPage;
	private LoginInstagramActivity.OauthInstagramCallback mCallback; 
	

	public CustomerWebView(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public CustomerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	public CustomerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		init();

	}

	public void setWebChromeProgressBar(ProgressBar pb) {
		setWebChromeClient(new WebViewChromeClient(pb));
	}

	/**
	 * Installs the client that catches the OAuth redirect; until then the redirect is not
	 * intercepted.
	 */
	public void setWebViewLoadUrl() {
		setWebViewClient(new WebViewClientLoadUrl());
	}

	private void init() {
		// 启动js
		getSettings().setJavaScriptEnabled(true);

		getSettings().setDefaultTextEncodingName("UTF-8");

		getSettings().supportMultipleWindows();

		requestFocus();
	}  
	
	/**
	 * Sends the form fields for the code exchange. The client id and secret come from string
	 * resources passed through NoCropUtils.decodeData, and the grant type and redirect URI are
	 * read as stored.
	 */
	private void getAccessToken(String code) {
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		
		params.add("client_id", NoCropUtils.decodeData((getResources().getString(R.string.instagram_client_id))));
		params.add("client_secret", NoCropUtils.decodeData(getResources().getString(R.string.instagram_client_secret)));
		params.add("grant_type", getResources().getString(R.string.instagram_grant_type));
		params.add("redirect_uri", getResources()
				.getString(R.string.instagram_redirect_uri));
		params.add("code", code);
		
		client.post(getResources().getString(R.string.instagram_access_token_base_url), 
				params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The body goes to the callback as an unparsed string; reading the token
						// out of it is left to the callback.
						mCallback.loadSuccess(new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Log.e("LOGIN", ">>>" + statusCode + ">>" + (responseBody != null ? new String(responseBody) : null) + ">>>>" + error.getMessage());  
						mCallback.loadFailed(error.getMessage());
					}
				});
	}
	
	public void setCallback(LoginInstagramActivity.OauthInstagramCallback ac){
		this.mCallback = ac;
		
	}

	class WebViewClientLoadUrl extends WebViewClient {

		
		/*
		 * Catches the OAuth redirect and exchanges its code for a token;
		 * other URLs are loaded in this view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Because this returns true for every URL, the WebView never navigates on its own.
			// Other links load only through the explicit loadUrl below. For example, the redirect
			// URI followed by "?code=abc123" yields "abc123".
			if (url.startsWith(getResources().getString(
					R.string.instagram_redirect_uri)
					+ "?code=")) {
				String access_token = url.substring(url.lastIndexOf("=") + 1);
				
				mCallback.loading();
				
				getAccessToken(access_token);
			} else {
				webView.loadUrl(url);
			}

			return true;
		}

		
	}

	class WebViewChromeClient extends WebChromeClient {

		ProgressBar progressbar;

		public WebViewChromeClient(ProgressBar pbr) {
			this.progressbar = pbr;
		}

		public void onProgressChanged(WebView view, int newProgress) {

			// The bar is shown for every value below 100. At 100 it is hidden and reset to 0, so
			// the next page load starts from an empty bar.
			if (newProgress < 100) {
				progressbar.setVisibility(VISIBLE);
			}

			progressbar.setProgress(newProgress);
			if (newProgress == 100) {
				progressbar.setVisibility(View.INVISIBLE);
				progressbar.setProgress(0);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	/**
	 * The parent must be a LinearLayout. Children are removed from index 0 until one remains, so
	 * this view must be the last child to survive. The error view is then put in front at index 0,
	 * filling the parent.
	 */
	protected void showErrorPage() {  
		LinearLayout webParentView = (LinearLayout)getParent();
		initErrorPage();
		while (webParentView.getChildCount()>1) {
			webParentView.removeViewAt(0);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webParentView.addView(mErrorView, 0, lp);
		mIsErrorPage = true;
		
	}

	/**
	 * Removing children down to the last one takes out the error view added at index 0 and leaves
	 * the WebView alone in the parent.
	 */
	protected void hideErrorPage() {
		LinearLayout webParentView = (LinearLayout)getParent();
		mIsErrorPage = false;
		
		while (webParentView.getChildCount()>1) {
			webParentView.removeViewAt(0);
		}
	}

	/**
	 * The error view is inflated only once and reused on later calls.
	 */
	protected void initErrorPage() {
		if (mErrorView == null) {
			mErrorView = View.inflate(mContext, R.layout.error_view, null);
			LinearLayout button = (LinearLayout) mErrorView
					.findViewById(R.id.ll_refresh_layout); 
			button.setOnClickListener(new View.OnClickListener() { 

				@Override
				public void onClick(View v) {
					// Reloads first and then removes the error page, so the WebView is back in
					// place while the new load runs.
					reload(); 
					hideErrorPage(); 
				}
			}); 
			// Android's View marks a view clickable whenever a click listener is set, even null,
			// so taps on the error page are consumed and do not reach views behind it.
			mErrorView.setOnClickListener(null); 
		}
	}
	

}
