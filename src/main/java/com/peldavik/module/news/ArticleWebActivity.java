/*
 * Shows web pages in a WebView in one of two modes. It either steps through a list of articles
 * from the intent with next and previous buttons and a page indicator, or it shows a single url
 * and title. currentIndex, currentUrl and currentTitle describe the shown page and feed both
 * sharing and the favorite toggle. setCurrentUrl refreshes the favorite button, which stores the
 * looked-up record id in favoriteId. The WebView is paused, resumed and destroyed along with the
 * activity.
 */
package com.peldavik.module.news;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.SMCodeTYPE;
import com.google.image.UIUtils;
import com.google.zxing.BarcodeFormat;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.news.model.Article;
import com.umeng.api.sns.UMSnsService;

import java.util.ArrayList;

public class ArticleWebActivity extends CommonBaseActivity implements View.OnClickListener {

	/**
	 * Zero-based position in articles, seeded from the intent's selected_index.
	 */
	private int				currentIndex		= 0;

	WebView					webView;
	TextView				emptyView;
	private TextView		pageIndicator;
	private View			nextButton;
	private View			prevButton;

	protected String		baseUrl			= "";
	private String			currentTitle	= "";
	private String			currentUrl		= "";
	/**
	 * -1 means the current url is not a favorite; otherwise it holds that record's id.
	 */
	private long			favoriteId		= -1;
	private ArrayList<Article>	articles;

	/**
	 * With an index in range, the indicator shows a 1-based position, so index 2 of 5 reads "3/5".
	 * The url, favorite state and title are updated and the article loads. Otherwise currentUrl is
	 * simply reloaded.
	 */
	private void showCurrentArticle() {
		if (this.articles != null
				&& currentIndex < articles.size()) {
			Article article = this.articles.get(currentIndex);
			pageIndicator.setText(String.format(
					"%1$d/%2$d", currentIndex + 1, this.articles.size()));

			setCurrentUrl(article.getUrl());
			currentTitle = article.getTitle();

			emptyView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(article.getUrl());
		} else {
			emptyView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(getCurrentUrl());
		}
	}

	/**
	 * In list mode this shares the article at currentIndex; in single-page mode it shares the
	 * stored title and url.
	 */
	private void shareArticle() {
		if (this.articles != null) {
			Article article = this.articles.get(currentIndex);
			if (article != null) {
				UMSnsService.share(this, BizUtil.FormatShareString(article.getTitle(), article.getUrl()), null);
			}
		} else {
			UMSnsService.share(this, BizUtil.FormatShareString(currentTitle, currentUrl), null);
		}
	}

	/**
	 * With 5 articles, index 3 moves to 4. At index 4 the next button is disabled and a toast is
	 * shown. Any move re-enables both buttons.
	 */
	private void goToNext() {
		if (this.articles != null
				&& currentIndex < this.articles.size() - 1) {
			currentIndex++;
			showCurrentArticle();
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);

		} else {
			nextButton.setEnabled(false);
			Toast.makeText(this, "\u5230\u8fbe\u5c3e\u90e8", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirrors goToNext, stopping at index 0.
	 */
	private void goToPrevious() {
		if (currentIndex > 0) {
			currentIndex--;
			showCurrentArticle();
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);

		} else {
			prevButton.setEnabled(false);
			Toast.makeText(this, "\u5230\u8fbe\u9996\u90e8", Toast.LENGTH_SHORT).show();
		}
	}

	public String getCurrentUrl() {
		return this.currentUrl;
	}

	/**
	 * An id of -1 adds a record for url and title, with the QR_CODE ordinal stored as text. Any
	 * other id deletes the record with that id.
	 */
	public void toggleFavorite(long id, String url, String title) {
		if (id == -1) {
			FavoriteRecord record = new FavoriteRecord();
			record.setQr_format("" + BarcodeFormat.QR_CODE.ordinal());
			record.setSm_title(title);
			record.setSm_url(url);
			record.appendRecordToDB();
			showToast("\u6536\u85cf\u6210\u529f!");

		} else {
			FavoriteRecord record = new FavoriteRecord();
			record.setId(id);
			FavoriteRecord.clearFavorite(record);
			showToast("\u5df2\u7ecf\u53d6\u6d88\u6536\u85cf!");

		}
	}

	/**
	 * Each url change re-queries the favorite state so the button matches the page.
	 */
	public void setCurrentUrl(String url) {
		this.currentUrl = url;
		refreshFavoriteButton();

	}

	/**
	 * The lookup goes by the WEBPAGE type and currentUrl.
	 */
	public void refreshFavoriteButton() {
		favoriteId = FavoriteRecord.isFavorite(SMCodeTYPE.WEBPAGE, this.currentUrl);
		if (favoriteId == -1) {
			showTitlebarRightButton2(R.drawable.favorites_normal);

		} else {
			showTitlebarRightButton2(R.drawable.favorites_selected);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_web_page_prev:
				goToPrevious();
				break;
			case R.id.btn_web_page_next:
				goToNext();
				break;
			case R.id.right_buttons:
				shareArticle();
				break;
			case R.id.right_buttons2:
				// The refresh reloads favoriteId after the toggle; otherwise a second tap would
				// act on the old id.
				toggleFavorite(favoriteId, currentUrl, currentTitle);
				refreshFavoriteButton();
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			}

			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}

		} catch (Exception ex) {

		}
	}

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The favorite icon starts unselected until setCurrentUrl refreshes it.
		this.setContentView(R.layout.activity_articlewebview);
		this.initTitlebar("\u695a\u5929\u795e\u7801");
		this.showTitlebarRightButton(R.drawable.share_normal);
		this.showTitlebarRightButton2(R.drawable.favorites_normal);
		

		View navigator = findViewById(R.id.close_position_time_des);

		nextButton = findViewById(R.id.btn_web_page_next);
		prevButton = findViewById(R.id.btn_web_page_prev);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);

		emptyView = (TextView) findViewById(R.id.emptyElement);
		pageIndicator = (TextView) findViewById(R.id.webpage_page_indicator);
		webView = (WebView) findViewById(R.id. webview_article);
		// setDisplayZoomControls exists only from API 11, hence the hasHoneycomb check and
		// @TargetApi(11).
		webView.getSettings().setBuiltInZoomControls(false);
		if (UIUtils.hasHoneycomb()) {
			webView.getSettings().setDisplayZoomControls(false);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		// Images fetched over the network are not loaded into pages.
		webView.getSettings().setBlockNetworkImage(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Before 4.2 a page could reach every public method of the object through reflection
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes this activity to page scripts as "scNewsWeb", only on API 17 and later.
			webView.addJavascriptInterface(this, "scNewsWeb");
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebChromeClient(new WebChromeClient());
		// Setting a WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());

		Bundle bundle = getIntent().getExtras();
		// Using Bundle

		if (bundle != null) {

			// The presence of "articles" selects list mode; the title is set by showCurrentArticle
			// from the chosen article.
			if (bundle.containsKey("articles")) {
				this.articles = (ArrayList<Article>) bundle
						.getSerializable("articles");
				this.currentIndex = bundle.getInt("selected_index");
				this.currentTitle = "";
				showCurrentArticle();

			} else {
				// Single-page mode hides the navigation bar and takes url and title from the
				// intent extras.
				navigator.setVisibility(View.GONE);
				setCurrentUrl(this.getIntent().getStringExtra("url"));
				this.currentTitle = this.getIntent().getStringExtra("title");
				emptyView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(this.currentUrl);
			}

		} else {
			// With no extras there is nothing to load, so the activity shows a toast and closes.
			this.showToast("\u65e0\u6548\u7684URL\u8bf7\u6c42.");
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Loading stops and the view is hidden before destroy, all ahead of super.onDestroy.
		webView.stopLoading();
		webView.setVisibility(View.GONE);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		webView.onPause(); // Pause the WebView if paused
		super.onPause();
	}

	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}
}
