/*
 * Static helpers for the app: downloading, scaling, saving and showing a provider logo, stream
 * copying, string capitalisation, locale and time zone text, and a first-run dialog. The logo path
 * is a chain: getLogoBitmap builds the URL, getBitmapFromURL downloads and decodes it, SaveLogo
 * scales and writes it to a private file, and SetLogo reads that file into an ImageView. The other
 * helpers stand alone.
 */
package com.lanledor.sph.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
	
	/**
	 * Copies until read returns -1. Any exception ends the copy silently. Neither stream is closed
	 * here, so the caller still owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            final int buffer_size=1024;
                byte[] bytes=new byte[buffer_size];
                for(;;)
                {
                  int count=is.read(bytes, 0, buffer_size);
                  if(count==-1)
                      break;
                  os.write(bytes, 0, count);
                }
        }
        catch(Exception ex){}
    }
	
	
	private static String logoFuncion = "apis/get_provider_logo/";
	public static Bitmap getLogoBitmap(String src) {
		// Adds one slash when needed, so a base of "base" becomes "base/apis/get_provider_logo/"
		// and "base/" gives the same result.
		if (!src.endsWith("/")) {
			src = src + "/"; 
		}	
		src = src + logoFuncion;
		return getBitmapFromURL(src);				
	}


	public static void checkIfFirstTime(Activity activity) {
		final SharedPreferences settings = activity.getSharedPreferences("first_time_prefs", Context.MODE_PRIVATE);
		// The flag is cleared only when the dialog is dismissed, so the dialog reappears on each
		// call until the user dismisses it once.
		if (settings.getBoolean("my_first_time", true)) {
			CustomDialogManager.ShowOKTitledDialog(activity, activity.getString(R.string.first_login_title), 
					activity.getString(R.string.first_login_message), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					settings.edit().putBoolean("my_first_time", false).commit();					
				}
			});	    
		}
	}
	
	/**
	 * Buffers the whole response in memory before decoding. Returns null if the request fails or
	 * the bytes are not a decodable image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
	    InputStream in = null;
	    BufferedOutputStream out = null;

	    try {

	        in = new BufferedInputStream(HttpClientUtil.getInputStreamUsingHTTPClient(src), IO_BUFFER_SIZE);

	        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
	        out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
	        byte[] buf = new byte[IO_BUFFER_SIZE];
	        int len = -1;	        
	        while ((len = in.read(buf)) != -1) {
	            out.write(buf, 0, len);
	        }
	        out.flush();

	        final byte[] data = dataStream.toByteArray();
	        BitmapFactory.Options options = new BitmapFactory.Options();

	        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
	        
	    } catch (IOException e) {
	        Logger.e(e);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (in != null) {
	                in.close();
	            }
	            if (out != null) {
	                out.close();
	            }
	        } catch (final IOException e) {
			e.printStackTrace();
	        }
	    }
	    return bitmap;
	}
	
		
	private static final int IGNORE_MAX_WIDTH = -10;
	public final static int LOGO_MDPI_WIDTH = 255;
	public final static int LOGO_HDPI_WIDTH = 390;
	public final static int LOGO_XHDPI_WIDTH = 590;	
	public static String LOGO_FILE_NAME = "app_logo.png";
	 static int IO_BUFFER_SIZE = 1024; 
	/**
	 * Fits the bitmap to the screen before saving it as PNG. The width limit is the screen width
	 * minus two margins, and the height limit is the screen height divided by logo_height_percent.
	 * sizeDiff ends as the larger ratio, and both sides are divided by it. For example, with
	 * maxWidth 1040 and maxHeight 384, a 2080x400 logo has ratios 2.0 and 1.04 and becomes
	 * 1040x200. A 400x100 logo has ratio 0.385 and counts as wide, so it is enlarged to 1040x260.
	 * The division truncates to int. When scaled, the bitmap passed in is recycled, so callers
	 * must not use it afterwards. Any exception returns false.
	 */
	public static boolean SaveLogo(Bitmap mBitmap, Activity activity) {
		
		boolean result = false;
		try{
			int bitmapHeight = mBitmap.getHeight();
			int bitmapWidth = mBitmap.getWidth();
			Resources res = activity.getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();
			float margin = res.getDimension(R.dimen.logo_margin) * 2;
			int maxWidth = (int)(metrics.widthPixels - margin);
			float sizeDiff = bitmapWidth/(float)maxWidth;
			int logoHeightPercent = res.getInteger(R.integer.logo_height_percent);
			int maxHeight = metrics.heightPixels / logoHeightPercent;
			boolean changeSize = false;
			// changeSize allows enlargement only when the limiting side matches the shape: a tall
			// or square bitmap that hits the height limit, or a wide one within it.
			if(bitmapHeight>maxHeight){
				float sizeDiffHeight = bitmapHeight/(float)maxHeight;
				if(sizeDiffHeight>sizeDiff){
					sizeDiff = sizeDiffHeight;
					if(bitmapWidth<=bitmapHeight) { // square in height
						changeSize = true; 
					}
				}
			} else if (bitmapHeight <= bitmapWidth) { // square in width or regular
				changeSize = true;
			}
			
			// Bitmaps that are already close to the limit, with a ratio between 0.61 and 1, are
			// saved unscaled.
			if(sizeDiff > 1 || (changeSize && sizeDiff<0.61)){
				bitmapWidth /= sizeDiff;
				bitmapHeight /= sizeDiff;		
				Bitmap newBitmap = Bitmap.createScaledBitmap(mBitmap, bitmapWidth, bitmapHeight, true);
				mBitmap.recycle();
				mBitmap = newBitmap;
			}	
			FileOutputStream fos = activity.openFileOutput(LOGO_FILE_NAME, 0);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);		
			fos.close();
			result = true;
		}catch(Exception ex){}		
		return result;
	}

	public static void deleteLogo(Activity activity) {
		try{
			activity.deleteFile(LOGO_FILE_NAME);
		}catch(Exception ex){}
	}

	public static boolean SetLogo(ImageView imgView, Activity activity) {
		return SetLogo(imgView, activity, IGNORE_MAX_WIDTH);
	}
	
	/**
	 * The view is hidden whenever the file is missing or does not decode. It is shown, with its
	 * background cleared, only when a bitmap is set, which is the only case that returns true.
	 */
	public static boolean SetLogo(ImageView imgView, Activity activity, int maxWidth) {
		boolean result = false;
		try{
			FileInputStream fis = activity.openFileInput(LOGO_FILE_NAME);
			if(fis==null){
				imgView.setVisibility(View.INVISIBLE);
			}else{
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				if(bitmap==null){
					imgView.setVisibility(View.INVISIBLE);
				}else{		
					imgView.setBackgroundResource(0);
					imgView.setImageBitmap(bitmap);
					imgView.setVisibility(View.VISIBLE);	
					result = true;
				}
			}
		}catch(FileNotFoundException fnex){
			imgView.setVisibility(View.INVISIBLE);
		}catch(Exception ex){
			imgView.setVisibility(View.INVISIBLE);
		}	
		return result;
	}
	
	 
	/**
	 * Returns -1 for null or unparsable text.
	 */
	public static double parseDouble(String str){
		double value = -1;
		if(str!=null){
			try{
				value =  Double.parseDouble(str);
			}catch(Exception ex){}
		}
		return value;
	}
	
	/**
	 * Indices are not checked; an out-of-range index throws, and i == j leaves the array
	 * unchanged.
	 */
	public static <T> void swap(T[] array, int i, int j) {
		T t = array[i];
		array[i] = array[j];
		array[j] = t;
	}
	
	public static void swap(int[] array, int i, int j) {
		int t = array[i];
		array[i] = array[j];
		array[j] = t;
	}
	
	/**
	 * A null or empty word is returned as it is.
	 */
	public static String capitalizeFirstLetter(String word) {
		String result;
		if (word == null || word.length() == 0) {
			result = word;
		} else {
			result = Character.toUpperCase(word.charAt(0)) + word.substring(1);			
		}
		return result;		
	}
	
	public static String removeCapitalizeFromFirstLetter(String word) {
		String result;
		if (word == null || word.length() == 0) {
			result = word;
		} else {
			result = Character.toLowerCase(word.charAt(0)) + word.substring(1);			
		}
		return result;		
	}	
	
	/**
	 * Splits on single spaces. A leading space, consecutive spaces or an empty sentence produce an
	 * empty word, which stays empty, so the spaces are kept.
	 */
	public static String capitalizeWordFirstLetter(String sentence) {
		String result;
		if (sentence == null) {
			result = null;
		} else {
			// String.split drops trailing empty strings, so trailing spaces are lost: "ab  "
			// becomes "Ab".
			String[] words = sentence.split(" ");
			StringBuilder out = new StringBuilder();
			out.append(capitalizeFirstLetter(words[0]));
			for (int i = 1; i < words.length; i++) {
				out.append(' ').append(capitalizeFirstLetter(words[i]));
			}
			result = out.toString();			
		}
		return result;
	}
	
	/**
	 * Takes the last path segment of the app_icon string and cuts its final four characters, so
	 * "res/drawable/icon.png" looks up the drawable "icon". A segment shorter than four characters
	 * throws. getIdentifier returns 0 when no drawable has that name.
	 */
	public static final int getAppIconId(Context context) {
		Resources res = context.getResources();		
		String[] resStr = res.getString(R.string.app_icon).split("/");
		String iconName = resStr[resStr.length-1];
		iconName = iconName.substring(0, iconName.length()-4);
		return res.getIdentifier(iconName , "drawable", context.getPackageName());
	}
	
	public static final void addPhoneCallListener(final TextView text, final Activity context) {
		if (context.getBaseContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			// The number is read from the view at click time, so later text changes are what gets
			// dialled. ACTION_DIAL only opens the dialer with the number filled in.
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView)v;
                   	String phone = tv.getText().toString();
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + phone));
					try{
						context.startActivity(callIntent);
					} catch (ActivityNotFoundException ex){
						Logger.e(ex);
					}
				}
			});			
		} else {
			// On devices without telephony, no listener is attached and the text takes the plain
			// item_normal colour instead.
			ViewStyle style = FontManager.getInstance().getStyle(context, 
					R.style.item_normal, false);
			text.setTextColor(style.getColor());
		}
	}
	
	public static final String getDisplayLanguage(String lang) {
		return new Locale(lang).getDisplayLanguage();
	}
	
	/**
	 * The zone ID must contain a slash, or the index throws. The output is the zone's current
	 * offset, for example "Asia/Tokyo" gives "(GMT+0900)".
	 */
	public static final String formatGMT(String timezone) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), new Locale(timezone.split("/")[1]));
		Date currentLocalTime = calendar.getTime();
		SimpleDateFormat date = new SimpleDateFormat("Z");
		date.setTimeZone(TimeZone.getTimeZone(timezone));
		return  "(GMT" + date.format(currentLocalTime) + ")";
	}


	public static final boolean updateLanguage(String lang, Context baseContext) {
		boolean updated = false;
		// Returns true only when a non-empty language differs from the current default. It then
		// changes both the JVM default locale and the resources' configuration.
		if (!TextUtils.isEmpty(lang)) {
			Locale newAppLocale = new Locale(lang);
			if (!newAppLocale.equals(Locale.getDefault())) {
				Locale.setDefault(newAppLocale);
				Resources res = baseContext.getResources();
				Configuration config = res.getConfiguration();
				config.locale = newAppLocale;
				baseContext.getResources().updateConfiguration(config, res.getDisplayMetrics());
				updated = true;
			}
		}
		return updated;
	}	

	/**
	 * Closes a stream that may be null, ignoring a failure to close.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
	
}
