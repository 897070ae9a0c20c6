/*
 * Gathers static helpers that Android screens call directly: toasts, clipboard copy, locale
 * switching, store and browser intents, number formatting, array smoothing, fullscreen and
 * keep-screen-on window flags, and keyboard hiding. The methods are mostly independent, but
 * several report their outcome through showToast or showToastResId, and the store helpers fall
 * back from one intent to another when starting an activity throws. Checks on
 * Build.VERSION.SDK_INT choose between older and newer platform APIs at run time.
 */
package com.drarofen.toolsboxallinone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import io.dcloud.H582732EC.R;

import java.util.Locale;

public class AppUtils {
    private static Rect tempRect = new Rect();

    /**
     * Looks up the string resource before showing a short toast; a null context shows nothing.
     */
    public static void showToastResId(Context context, int resId){
        if(context != null) {
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when context is null.
     */
    public static void showToast(Context context, String msg){
        if(context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 11 only the older text clipboard exists, so the text is set on it directly; from
     * API 11 on the text is wrapped in a plain-text ClipData labelled with the clipboard_label
     * string. In both cases a short copied toast follows.
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text){
        if(Build.VERSION.SDK_INT < 11){
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(context.getString(R.string.clipboard_label), text);
            clipboard.setPrimaryClip(clip);
        }
        showToast(context, context.getString(R.string.copied));
    }

    /**
     * Reads the stored language code, and only when it is non-empty and differs from the current
     * configuration's language replaces the locale and pushes the configuration back into the
     * resources. For example a stored "de" on a device set to English switches to German, while an
     * empty setting or an already matching language leaves everything untouched. Strings already
     * loaded from these resources are not refreshed.
     */
    public static void applyLanguage(Context context){
        Configuration config = context.getResources().getConfiguration();
        String lang = AppPrefs.getLocale(context);
        Log.i("MyApplication", "stored language setting is: "+lang);
        if (lang.length() > 0 && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            config.locale = locale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Opens the store page for this app's own package through openMarketForPackage.
     */
    public static void openAppInMarket(final Context context){
        openMarketForPackage(context, context.getPackageName());
    }

    /**
     * First tries the market: scheme; if starting that activity throws, for instance because
     * nothing can handle it, retries with the web store URL, and if that also throws shows the
     * no_market toast. Any exception type triggers the fallback, not only a missing handler.
     */
    public static void openMarketForPackage(final Context context, String packageName){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(i);
        }catch(Exception err1){
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(i);
            }catch(Exception err2){
                showToastResId(context, R.string.no_market);
            }
        }
    }

    /**
     * Same two-step fallback as openMarketForPackage, but opens a publisher search on the store
     * instead of a single package page.
     */
    public static void openPublisherPage(final Context context){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://search?q=pub:Sample Studio"));
            context.startActivity(i);
        }catch(Exception err1){
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://play.google.com/store/search?q=pub:Sample Studio"));
                context.startActivity(i);
            }catch(Exception err2){
                showToastResId(context, R.string.no_market);
            }
        }
    }

    /**
     * Builds the pattern from the precision, e.g. precision 2 gives "%.2f" and turns 3.14159f into
     * "3.14"; the default locale decides the decimal separator.
     */
    public static String formatFloat(float val, int precision){
        return String.format("%."+precision+"f", val);
    }

    //linear interpolation
    public static float[] lerpArray(float[] targetArray, float[] savedArray){
        // Smooth lerp
        final float lerpFactor = 0.25f;
        // Each call moves every saved value a quarter of the way toward its target, so repeated
        // calls approach the target geometrically.
        return lerpArrayWithFactor(targetArray, savedArray, lerpFactor);
    }

    //linear interpolation with a weight
    public static float[] lerpArrayWithFactor(float[] targetArray, float[] savedArray, float lerpFactor){
        // With no saved array the target array itself is returned; passing the returned array back
        // as savedArray on the next call continues the smoothing.
        float[] result = targetArray;
        if(savedArray != null) {
            int len= targetArray.length;
            for(int i = 0; i<len; i++){
                // Updates savedArray in place and returns that same array, so it must be at least
                // as long as targetArray. Example with factor 0.25: target 10 and saved 2 give 2 +
                // (10 - 2) * 0.25 = 4.
                savedArray[i] += (targetArray[i] - savedArray[i]) * lerpFactor;
            }
            result = savedArray;
        }
        return result;
    }

    /**
     * Hides or shows the action bar and the system bars together. Below API 11 it toggles
     * FLAG_FULLSCREEN in the window attributes; from API 11 it edits the decor view's system UI
     * visibility by read-modify-write, so unrelated bits survive, adding each flag only on the API
     * level that has it. On API 11 to 13 no flag applies and the visibility is written back
     * unchanged.
     */
    @SuppressLint("InlinedApi")
    public static void setFullscreen(Activity activity, boolean fullscreen){
        if(activity instanceof AppCompatActivity){
            ActionBar ab = ((AppCompatActivity)activity).getSupportActionBar();
            if(ab != null){
                if(fullscreen)
                    ab.hide();
                else
                    ab.show();
            }
        }
        if(Build.VERSION.SDK_INT < 11){
            // The attributes are changed on a copy-like object and take effect only once
            // setAttributes is called with them.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if(fullscreen){
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }else{
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.getWindow().setAttributes(attrs);
        }else {
            // Each flag is set for fullscreen and cleared otherwise, so a repeated call with the
            // same argument keeps the state.
            int uiVis = activity.getWindow().getDecorView().getSystemUiVisibility();
            int newVis = uiVis;

            // Navigation bar hiding:  Backwards compatible to ICS.
            if (Build.VERSION.SDK_INT >= 14) {
                newVis = fullscreen ? newVis | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        : newVis & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            // Status bar hiding: Backwards compatible to Jellybean
            if (Build.VERSION.SDK_INT >= 16) {
                newVis = fullscreen ? newVis | View.SYSTEM_UI_FLAG_FULLSCREEN
                        : newVis & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            // Sticky immersive mode. This flag doesn't do anything by itself, it only augments
            // the behavior of HIDE_NAVIGATION and FLAG_FULLSCREEN; all three are set or cleared
            // together.
            if (Build.VERSION.SDK_INT >= 18) {
                newVis = fullscreen ? newVis | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        : newVis & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
        }
        // Toggles the action bar again, here also covering activities outside AppCompat through
        // the framework action bar from API 11. Any exception, such as one from an activity
        // without an action bar, is printed and swallowed, so the window changes made above stay
        // in effect.
        try {
            if (activity instanceof AppCompatActivity){
                if(fullscreen)
                    ((AppCompatActivity) activity).getSupportActionBar().hide();
                else
                    ((AppCompatActivity) activity).getSupportActionBar().show();
            } else if (Build.VERSION.SDK_INT >= 11) {
                if(fullscreen)
                    activity.getActionBar().hide();
                else
                    activity.getActionBar().show();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus, since its window token is needed;
     * with no focused view or a null activity nothing happens.
     */
    public static void hideKeyboard(Activity activity){
        if(activity != null){
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window; a null activity is ignored.
     */
    public static void setKeepScreenOn(Activity activity, boolean keep){
        if(activity != null){
            if(keep)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Both bounds are inclusive, e.g. isInRange(5, 1, 5) is true; when start is greater than end
     * the result is always false.
     */
    public static boolean isInRange(int value, int start, int end){
        return start <= value && value <= end;
    }

    public static void openUrlInBrowser(Context context, String url){
        String _url = url.toLowerCase();
        if(_url.startsWith("https")){
            url = "https"+url.substring(5);
        }else if(_url.startsWith("http")){
            url = "http"+url.substring(4);
        }
        Log.i("url", "open: "+url);
        Intent defaultBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent regularBrowserIntent = Intent.createChooser(defaultBrowserIntent, context.getString(R.string.browser_by));
        context.startActivity(regularBrowserIntent);
    }

    /**
     * Sends the text as a plain-text ACTION_SEND through a chooser titled open_by.
     */
    public static void shareText(Context context, String text){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.open_by));
        context.startActivity(chooser);
    }

    /**
     * Exceptions from startActivity are not caught here and reach the caller, unlike in the store
     * helpers.
     */
    public static void openUri(Context context, String uri){
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(uri));
        Intent chooser = Intent.createChooser(viewIntent, context.getString(R.string.open_by));
        context.startActivity(chooser);
    }

    public static boolean isAbsoluteUrl(String url) {
        Uri uri = Uri.parse(url);
        return (null != uri.getScheme()) && (!uri.getScheme().isEmpty());
    }
}
