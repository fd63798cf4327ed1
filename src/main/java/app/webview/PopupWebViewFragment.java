/*
 * Shows a URL in a full-size web view inside a dialog and decides where each navigation from it
 * goes. onCreateDialog reads the arguments, builds the view, starts loading and installs a client.
 * Same-host links that are not PDFs stay in the view. Links matching popupHosts open in a new
 * instance of this fragment that is flagged not to intercept. PDF links go to PdfDownloadTask once
 * the storage permission is held, with the URL first saved under 'URL' in the 'MyPrefs'
 * preferences. onDismiss destroys the web view.
 */
package app.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.api.AppHost;
import app.util.AppUtils;
import app.web.base.PdfDownloadTask;

import com.fscequipt.netxinvestor.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopupWebViewFragment extends DialogFragment {
	public WebView webView;
	public String url;
	/**
	 * Comes from the 'doNotInterceptURL' argument. When true, links to other hosts are neither
	 * reopened in a popup nor downloaded; they load in place, so a popup started by another popup
	 * spawns no further ones.
	 */
	public Boolean doNotIntercept = false;
	/**
	 * Comes from 'handleMODSPDF'. When true, the dialog window is fully transparent, and any .pdf
	 * request dismisses the fragment tagged NXIPopupDialogFragment.
	 */
	public Boolean handlePdf = false;
	/**
	 * Substrings, both hosts and path words, matched against the lowercased URL. Only the keys are
	 * read, so an entry must be lowercase to ever match.
	 */
	public static final Map<String, Boolean> popupHosts = new HashMap<String, Boolean>();
	static {
		popupHosts.put("finra.org", true);
		popupHosts.put("nyse.nyx.com", true);
		popupHosts.put("sipc.org", true);
		popupHosts.put("asset-protection", true);
		popupHosts.put("privacy-policy", true);
		popupHosts.put("margin", true);
		popupHosts.put("copyright-terms-of-use", true);
		popupHosts.put("morningstar.com", true);
	}
	public AppHost netxApp;   

	/**
	 * Reassigned on each PDF request. It points at the 'MyPrefs' store, which holds the last PDF
	 * URL and the storage-permission 'DENIED' flag.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Progress bar from the constructor, used by downloads started in shouldInterceptRequest and
	 * handed to each child popup.
	 */
	public ProgressBar prg;


	public PopupWebViewFragment(ProgressBar progress) {
		prg = progress;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		onCreate(savedInstanceState);
		netxApp = (AppHost) getActivity().getApplication();

		// Arguments must be set before the dialog is created. A missing boolean argument reads as
		// false.
		url = getArguments().getString("URL");
		doNotIntercept = getArguments().getBoolean("doNotInterceptURL");
		handlePdf = getArguments().getBoolean("handleMODSPDF");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_popup_webview, null);
		webView = (WebView) contentView.findViewById(R.id.nxiPopupWebviewContainer);
		// Lets pages in the popup send and receive third-party cookies.
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		CookieSyncManager.getInstance().sync();
		WebSettings webSettings = webView.getSettings();

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);		
		webSettings.setDisplayZoomControls(false);

		AppUtils.configureWebView(webView);
		// This switch is static, so it turns off remote debugging for every web view in the
		// process, not just this one.
		WebView.setWebContentsDebuggingEnabled(false);

		webView.loadUrl(url);
		WebViewClient wvClient = new WebViewClient() {
			// Runs on a web view background thread for every resource request, which is why the UI
			// work below is posted with runOnUiThread. Returning the super result lets each
			// request load normally.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

				String urlStr = String.valueOf(request.getUrl());
				if (urlStr.endsWith(".pdf")) {

					// The URL is written with a synchronous commit before the permission check, so
					// it is saved whichever branch follows.
					prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();
					prefsEditor.putString("URL", urlStr);
					prefsEditor.commit();
					// Without permission there are three outcomes. A rationale means the user
					// refused once: the flag is marked DENIED and the request is repeated. With no
					// flag set, the request is made. Once flagged, a message dialog is shown
					// instead. With permission granted, the download starts.
					if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
						if (getActivity().shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
							prefsEditor.putString("android.permission.WRITE_EXTERNAL_STORAGE", "DENIED");
							prefsEditor.commit();
							ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
						} else {
							if (!"DENIED".equalsIgnoreCase(prefs.getString("android.permission.WRITE_EXTERNAL_STORAGE", ""))) {
								ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
							} else {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builderDontAllow = new AlertDialog.Builder(getActivity());
										builderDontAllow.setTitle("NetXInvestor");
										builderDontAllow.setMessage("In order to work properly, NetXInvestor needs permission to access your Storage.");
										builderDontAllow.setNegativeButton("OK", 
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
										builderDontAllow.show();
									}
								});
							}
						}
					} else {
						// Rewrites http to https only when the URL also contains both '_fees.htm'
						// and the brokerage host marker.
						if (urlStr.startsWith("http://") && urlStr.contains("_fees.htm") && urlStr.contains("brokerage.example")){
							urlStr = urlStr.replace("http://", "https://");
						}
						new PdfDownloadTask(getActivity().getApplicationContext(), getActivity(), prg).execute(urlStr, null, null);
					}
					// Runs whether or not the download started. It looks up the tagged popup first
					// in the parent fragment manager, then in the child one, and returns quietly
					// if neither has it.
					if (handlePdf) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Fragment popup = getParentFragmentManager().findFragmentByTag("NXIPopupDialogFragment");
								if (popup == null) {
									// fall back to the other fragment manager
									if ( getChildFragmentManager() == null) {
										return;
									}
									popup = getChildFragmentManager().findFragmentByTag("NXIPopupDialogFragment");
									if (popup == null) {
										return;
									}
								}
								// The cast relies on the tag being used only for instances of this
								// class, as in the show call further down.
								PopupWebViewFragment hide = (PopupWebViewFragment) popup;
								hide.dismiss();
							}
						});
					}
				}
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, including redirects, so the spinner is hidden
				// and the view shown on the first completed load.
				ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.progress_circle);
				progress.setVisibility(View.INVISIBLE);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				AppUtils.configureWebView(view);
				String urlStr = String.valueOf(request.getUrl());
				// 'url' is the fragment field, the address the popup was opened with, not the page
				// currently shown.
				String oldUrl = url;
				boolean domainEqual = false;
				if (oldUrl != null && !oldUrl.isEmpty() && !urlStr.isEmpty()) {
					String oldUrlDomain = extractHost(oldUrl);
					// extractHost returns an empty string for malformed URLs, so two malformed
					// URLs compare as the same host.
					String currentUrlDomain = extractHost(urlStr);
					domainEqual = oldUrlDomain.equalsIgnoreCase(currentUrlDomain);

				}
				if (domainEqual && !urlStr.endsWith("pdf")) {
					return false;
				} else {
					if (doNotIntercept) {
						//do nothing, prevent loop				
					}
					else if (doesURLMatchExternalPattern(urlStr)) {
						// Stops the current load through the main looper, because web view calls
						// must run on the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								webView.stopLoading(); 	
							}
						});

						Bundle args = new Bundle();
						if (urlStr.startsWith("http://"))
							urlStr = urlStr.replace("http://", "https://");
						args.putString("URL", urlStr);
						// The child popup gets doNotInterceptURL, so its own cross-host links load
						// inside it instead of opening more popups.
						args.putBoolean("doNotInterceptURL", true);

						PopupWebViewFragment popup = new PopupWebViewFragment(prg);
						popup.setArguments(args);
						// The dismissal lookup in shouldInterceptRequest searches for this tag.
						popup.show(getActivity().getSupportFragmentManager(), "NXIPopupDialogFragment");						

						return true;
					}

					else if (urlStr.contains("pdf")) {
						prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
						prefsEditor = prefs.edit();
						prefsEditor.putString("URL", urlStr);
						prefsEditor.commit();
						if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
							// The rationale branch and the plain request branch fall through to
							// return false, so the web view loads the link while permission is
							// asked for. Only the DENIED case consumes it.
							if (getActivity().shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
								prefsEditor.putString("android.permission.WRITE_EXTERNAL_STORAGE", "DENIED");
								prefsEditor.commit();
								ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
							} else {
								if ("DENIED".equalsIgnoreCase(prefs.getString("android.permission.WRITE_EXTERNAL_STORAGE", ""))) {
									AlertDialog.Builder builderDontAllow = new AlertDialog.Builder(getActivity());

									builderDontAllow.setTitle("NetXInvestor");
									builderDontAllow.setMessage("In order to work properly, NetXInvestor needs permission to access your Storage.");
									builderDontAllow.setNegativeButton("OK", 
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									builderDontAllow.show();

									return true;
								}else {
									ActivityCompat.requestPermissions(getActivity(), new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
								}                                   
							}                                                        
						} else {
							// Hides this dialog's own spinner and passes it to the download,
							// unlike shouldInterceptRequest, which uses prg.
							ProgressBar bar = (ProgressBar) contentView.findViewById(R.id.progress_circle);
							bar.setVisibility(View.INVISIBLE);
							if (urlStr.startsWith("http://") && urlStr.contains("_fees.htm") && urlStr.contains("brokerage.example")){
								urlStr = urlStr.replace("http://", "https://");
							}

							new PdfDownloadTask(getActivity().getApplicationContext(), getActivity(), bar).execute(urlStr, null, null);
							// Returning true stops the web view from navigating to the PDF itself.
							return true;
						}
					}
				}
				// Reached for doNotIntercept links, unmatched cross-host links and PDF links still
				// waiting for permission; the web view loads all of them.
				return false;
			}
		};

		webView.setWebViewClient(wvClient);
		ImageView btnClose = (ImageView) contentView.findViewById(R.id.close_btn);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismisses the dialog and then the fragment, so the fragment manager also drops
				// it and onDismiss runs.
				PopupWebViewFragment.this.getDialog().dismiss();	
				PopupWebViewFragment.this.dismiss();
			}
		});

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;

		LinearLayout layout = new LinearLayout(getActivity());
		EditText ed = new EditText(getActivity());
		ed.setVisibility(View.GONE);
		layout.setOrientation(LinearLayout.VERTICAL); 
		layout.addView(contentView, width, height);
		layout.addView(ed, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setView(layout);								

		// Create the AlertDialog object and return it
		Dialog pdfDialog = builder.create();
		Window window = pdfDialog.getWindow();

		// With handlePdf the dialog still loads its page but stays invisible. It closes itself
		// through the tag lookup when a .pdf request arrives.
		if (handlePdf) {
			if (window != null) { 		
				window.getAttributes().alpha = 0.0f;
			}
		}

		return pdfDialog;
	}

	public final String extractHost(String urlString) {
		String host = "";
		URL url;
		if (!(urlString.trim().isEmpty())) {
			try {
				url = new URL(urlString);
				host = url.getHost();
			} catch (MalformedURLException e) {
				// not a valid URL, no host
			}
		}
		return host;
	}

	private boolean doesURLMatchExternalPattern(String urlString) {
		if(!urlString.trim().isEmpty()) {
			String key = urlString.toLowerCase();
			ArrayList<String> popupURLs = new ArrayList<String>(popupHosts.keySet());
			for(String url: popupURLs) {
				if( key.contains(url)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (webView != null) {
			// Frees the web view's resources. After dismissal the view must not be loaded again.
			webView.destroy();
		}
	}

}
