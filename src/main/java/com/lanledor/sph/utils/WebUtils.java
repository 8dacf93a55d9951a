/*
 * Wraps HTML fragments in a page styled from an app text style and loads it into a WebView. The
 * style supplies the font file, colour and size. Pixel sizes are divided by screen density to
 * become CSS pixels.
 */
package com.lanledor.sph.utils;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;

import com.lanledor.mobile.library.R;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

public class WebUtils {
	
	public static final int HEADER_STYLE = R.style.major_label;
	public static final int TEXT_STYLE = R.style.item_normal;
	
	/**
	 * Falls back to the colour #494949 when none is given.
	 */
	@Deprecated
	public static String setupHtml(String font, String color, String htmlBody){
		String head = "<head><style>@font-face {font-family: 'customsans';src: url('" + font + "') }body {font-family: 'customsans'; color:" + (color==null? "#494949":color) + "; margin-left:0px;margin-right:0px;}</style></head>";
		return "<html>" + head +  "<body>" + htmlBody + "<br/></body></html>";
	}
	
	public static void loadHtmlInWebView(WebView webView, int styleRes, String htmlBody){
		
		final Context context = webView.getContext();
		final ViewStyle style;
		// A style resource of 0 means "no style given" and uses the normal item text style.
		if(styleRes==0){
			style = FontManager.getInstance().getStyle(context, TEXT_STYLE, false);
		} else {
			style = FontManager.getInstance().getStyle(context, styleRes, false);
		}		
		
		String head = "<head><style type=\"text/css\">@font-face{font-family:'customsans';src: url('" + style.getTypefaceString() 
				+ "') }body {font-family: 'customsans'; color:" + style.getColor() 
				+ "; margin-left:0;margin-right:0;font-size:" + getWebDimTextSize(context, style.getTextSize()) + "px;}</style></head>";
		String html = "<!DOCTYPE html>" + head +  "<body>" + htmlBody + "</body></html>";
		
		// The asset base URL lets a relative font path in the style resolve against the app's
		// assets.
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "about:blank");
	}
	
	/**
	 * Converts device pixels to CSS pixels by dividing by density and truncating, so 48 px at
	 * density 3 gives 16.
	 */
	public static final int getWebDimTextSize(Context  context, int dimen){
		Resources res = context.getResources();
		float density = res.getDisplayMetrics().density;
		return (int)((float)dimen / density);
	}
	
	/**
	 * Does the same as getWebDimTextSize, but reads the pixel size from a dimension resource id
	 * first.
	 */
	public static final int getWebTextSize(Context  context, int resId){
		Resources res = context.getResources();
		int dimen = res.getDimensionPixelSize(resId);
		float density = res.getDisplayMetrics().density;
		return (int)((float)dimen / density);
	}

	public static final void loadBodyInWebView(WebView webview, String htmlBody) {
		String html = "<html><body>" + htmlBody + "</body></html>";
		// With a null base URL, relative links and assets in the body are not resolved against the
		// app's assets.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);		
	}
	
}
