/*
 * Static helpers used across the app: Arabic count words, loading of bundled JSON assets into
 * ContentModel lists with Gson, and Gson storage of lists, flags and a colour in
 * SharedPreferences. They also cover time and date arithmetic and small UI actions such as toasts,
 * dialogs, sharing and vibration. Most storage goes through one preferences file named "shared
 * preferences", with the key chosen by the caller. Each save method pairs with a load method that
 * uses the same key. Loaders return an empty list, false or a default colour when the key is
 * absent. The asset readers parse the whole file on every call.
 */
package com.alsaro.ihtadayt.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsaro.ihtadayt.Adkar;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.allTimingsModel;
import com.alsaro.ihtadayt.Model.menModel;
import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.R;
import com.alsaro.ihtadayt.RestManager;
import com.alsaro.ihtadayt.hejri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no fields, so each static method works only from its arguments, the assets and the stored
 * preferences; getMonthForInt alone needs an instance.
 */
public class utils {


    /**
     * Returns the Arabic count word for obligatory prayers, chosen by grammatical number: 1 gives
     * the singular, 2 the dual and 3 to 10 the plural. Every other integer, including 0, negatives
     * and 11 upward, falls back to the singular form, so "11" returns the same text as "1". The
     * word carries a leading space and a trailing full stop, so it can be appended straight after
     * the number.
     */
    public static String getFariydaWord(String fariyda) {
        // The unset marker is passed through unchanged so callers can display it directly;
        // parseInt would also reject it and reach the same result through the catch.
        if ("لم يحدد".equals(fariyda)) {
            return "لم يحدد";
        }

        try {
            int fariydaNum = Integer.parseInt(fariyda);
            if (fariydaNum == 1) {
                return " فريضة.";
            } else if (fariydaNum == 2) {
                return " فريضتان.";
            } else if (fariydaNum >= 3 && fariydaNum <= 10) {
                return " فرائض.";
            } else {
                return " فريضة.";
            }
        } catch (NumberFormatException e) {
            return "لم يحدد";
        }
    }
    /**
     * Same pattern as getFariydaWord but for days, except that values outside 1 to 10 get a
     * fourth, separate form instead of reusing the singular; for example "0" and "15" both reach
     * the last branch.
     */
    public static String getYawmWord(String yawm){
        if ("لم يحدد".equals(yawm)) {
            return "لم يحدد";
        }
        try {
            int yawmNum = Integer.parseInt(yawm);
            if (yawmNum == 1) {
                return " يوم.";
            } else if (yawmNum == 2) {
                return " يومان.";
            } else if (yawmNum >= 3 && yawmNum <= 10) {
                return " أيام.";
            } else {
                return " يوماً.";
            }
        } catch (NumberFormatException e) {
            return "لم يحدد";
        }
    }
    /**
     * Parses the bundled ramadan_day.json asset into a flat list whose order follows the JSON
     * array; getRamadanDo3a2 indexes into it by that order.
     */
    public static ArrayList<ContentModel> readMainJson(Context context){
        String json = RestManager.getJsonFromAssets(context, "ramadan_day.json");
        // The TypeToken asks Gson for a List, and Gson builds an ArrayList for that type, which is
        // why the assignment to ArrayList works.
        ArrayList<ContentModel> mainArray = new Gson().fromJson(json, new TypeToken<List<ContentModel>>(){}.getType());
        return mainArray;
    }
    /**
     * Parses content.json as a list of lists, so each inner list is one group of entries; the
     * sahifa, quran and stories readers use the same nested shape, while monesabet, khere and
     * titles are flat.
     */
    public static ArrayList<ArrayList<ContentModel>> readContentJson(Context context){
        String json = RestManager.getJsonFromAssets(context, "content.json");
        ArrayList<ArrayList<ContentModel>> mainArray = new Gson().fromJson(json, new TypeToken<List<List<ContentModel>>>(){}.getType());
        return mainArray;
    }
    public  static ArrayList<ContentModel>readMonesabetJson(Context context){
        String json= RestManager.getJsonFromAssets(context,"monesabet.json");
        ArrayList<ContentModel>mainarray=new Gson().fromJson(json,new TypeToken<List<ContentModel>>(){}.getType());
        return  mainarray;

    }
    public  static  ArrayList<ArrayList<ContentModel>>readSahefaJson(Context context){
        String json= RestManager.getJsonFromAssets(context,"sahifa.json");
        ArrayList<ArrayList<ContentModel>>mainarray=new Gson().fromJson(json,new TypeToken<List<List<ContentModel>>>(){}.getType());
        return  mainarray;

    }
    public  static  ArrayList<ContentModel>readKheereJson(Context context){
        String json= RestManager.getJsonFromAssets(context,"khere.json");
        ArrayList<ContentModel>mainarray=new Gson().fromJson(json,new TypeToken<List<ContentModel>>(){}.getType());
        return  mainarray;

    }
    public  static  ArrayList<ArrayList<ContentModel>>readQuranJson(Context context){
        String json= RestManager.getJsonFromAssets(context,"quran.json");
        ArrayList<ArrayList<ContentModel>>mainarray=new Gson().fromJson(json,new TypeToken<List<List<ContentModel>>>(){}.getType());
        return  mainarray;

    }
    public static ArrayList<ArrayList<ContentModel>>readStoriesJson(Context context){
        String json= RestManager.getJsonFromAssets(context,"stories.json");
        ArrayList<ArrayList<ContentModel>>mainarray=new Gson().fromJson(json,new TypeToken<List<List<ContentModel>>>(){}.getType());
        return  mainarray;

    }
    public static ArrayList<ContentModel> readTitlesJson(Context context){
        String json=RestManager.getJsonFromAssets(context,"titles.json");
        ArrayList<ContentModel>mainarray= new Gson().fromJson(json,new TypeToken<List<ContentModel>>(){}.getType());
        return mainarray;
    }

    /**
     * Rebuilds menModel objects for the entire asset on every call and returns only the one at
     * position, so the asset is read and parsed each time. Id and type are parsed as integers, so
     * a non-numeric value in either field throws NumberFormatException. A position outside 0 to
     * size minus one throws IndexOutOfBoundsException.
     */
    public static menModel getRamadanDo3a2(Context context, int position) {
        ArrayList<ContentModel> mainArray = utils.readMainJson(context);
        ArrayList<menModel> items = new ArrayList<>();
        for (int i = 0; i < mainArray.size(); i++) {
            menModel item = new menModel(Integer.parseInt(mainArray.get(i).getId()), mainArray.get(i).getContent(), mainArray.get(i).getTitle(), Integer.parseInt(mainArray.get(i).getType()), mainArray.get(i).getUrl());
            items.add(item);
        }

        return items.get(position);
    }

    /**
     * Shows a toast built from the app's custom toast layout and coloured by the two colour
     * strings. Both go through Color.parseColor, so they must be in a form it accepts, such as
     * "#RRGGBB" or "#AARRGGBB"; otherwise it throws IllegalArgumentException before anything is
     * shown.
     */
    public static void createToast(Activity activity, Context context, String text, String backgroundColor, String textColor, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflation root is looked up in the given activity's view hierarchy by the layout's
        // own root id.
        View layout = inflater.inflate(R.layout.toast, activity.findViewById(R.id.toast_layout_root));

        // Set the background color
        layout.setBackgroundColor(Color.parseColor(backgroundColor));

        TextView toastTextView = layout.findViewById(R.id.toast_text);
        // Set the text color
        toastTextView.setTextColor(Color.parseColor(textColor));
        toastTextView.setText(text);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens the system share sheet with the message as plain text and the app name as subject. Any
     * failure to start the chooser is logged and swallowed, so the caller gets no signal.
     */
    public static void shareMessageText(Context context, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(Intent.createChooser(intent, "choose one"));

        } catch (Exception e) {
            Log.e("longclick", "shareMessage: " + e.toString());
        }
    }

    /**
     * Stores the whole list as one JSON string under key, replacing any earlier value. apply()
     * writes asynchronously, so the call returns before the data reaches disk, but later reads
     * through the preferences see the new value at once. loadProg is the matching reader.
     */
    public static void saveProg(Context context, ArrayList<hejri> hlist, String key) {
        SharedPreferences hpref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor heditor = hpref.edit();
        Gson hgson = new Gson();
        String hjson = hgson.toJson(hlist);
        heditor.putString(key, hjson);
        heditor.apply();
    }


    /**
     * Linear scan that compares each entry's getDouaa() with toFind using String.equals, so the
     * match is exact and case-sensitive; an empty list returns false.
     */
    public static boolean equalsProg(Context context, ArrayList<hejri> hlist, String toFind) {
        for (int i = 0; i < hlist.size(); i++) {
            if (hlist.get(i).getDouaa().equals(toFind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing key yields a null JSON string, which Gson turns into null, so the fallback below
     * gives callers an empty list rather than null.
     */
    public static ArrayList<hejri> loadProg(Context context, String key) {
        SharedPreferences hpref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson hgson = new Gson();
        String hjson = hpref.getString(key, null);
        ArrayList<hejri> rlist = hgson.fromJson(hjson, new TypeToken<ArrayList<hejri>>() {
        }.getType());

        if (rlist == null) {
            rlist = new ArrayList<>();
        }
        return rlist;
    }

    /**
     * The Boolean is stored as its JSON text rather than with putBoolean, so it must be read back
     * through loadBooleenProg and not SharedPreferences.getBoolean.
     */
    public static void saveBooleenProg(Context context, Boolean value, String key) {
        SharedPreferences hpref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor heditor = hpref.edit();
        Gson hgson = new Gson();
        String hjson = hgson.toJson(value);
        heditor.putString(key, hjson);
        heditor.apply();
    }

    public static Boolean loadBooleenProg(Context context, String key) {
        SharedPreferences hpref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson hgson = new Gson();
        String hjson = hpref.getString(key, null);
        Boolean value = hgson.fromJson(hjson, new TypeToken<Boolean>() {
        }.getType());

        // An absent key reads as false, so a flag that was never saved behaves the same as one
        // saved as false.
        if (value == null) {
            value = false;
        }
        return value;
    }

    /**
     * Same storage scheme as saveProg, here for tasbih entries, and loadData reads them back.
     * Saving a different type under the same key replaces the earlier value.
     */
    public static void saveData(Context context, ArrayList<tasbi7Model> tasbi7, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(tasbi7);
        editor.putString(key, json);
        editor.apply();

    }

    /**
     * Saves prayer timing entries; loadData2 reads them back and checkSaved tests whether they are
     * present.
     */
    public static void saveData2(Context context, List<allTimingsModel.DataBean> dataBeans, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(dataBeans);
        editor.putString(key, json);
        editor.apply();

    }

    /**
     * Stores timeDiff entries under key in the shared file; loadDiff is the matching reader.
     */
    public static void saveDiff(Context context, List<timeDiff> dataBeans, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(dataBeans);
        editor.putString(key, json);
        editor.apply();
    }

    public static ArrayList<timeDiff> loadDiff(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        ArrayList<timeDiff> dataBeans = gson.fromJson(json, new TypeToken<ArrayList<timeDiff>>() {
        }.getType());

        if (dataBeans == null) {
            dataBeans = new ArrayList<>();
        }
        return dataBeans;
    }

    /**
     * Reports whether key holds a stored list by decoding it fully and testing the result for
     * null, so a missing key gives false. Malformed stored JSON makes Gson throw
     * JsonSyntaxException instead of returning false.
     */
    public static boolean checkSaved(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        ArrayList<allTimingsModel.DataBean> dataBeans = gson.fromJson(json, new TypeToken<ArrayList<allTimingsModel.DataBean>>() {
        }.getType());

        boolean isSaved;
        if (dataBeans != null) {
            isSaved = true;
        } else {
            isSaved = false;
        }

        return isSaved;
    }


    /**
     * Returns the saved tasbih list, or a new empty list when nothing is stored under key.
     */
    public static ArrayList<tasbi7Model> loadData(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        ArrayList<tasbi7Model> tasbi7 = gson.fromJson(json, new TypeToken<ArrayList<tasbi7Model>>() {
        }.getType());

        if (tasbi7 == null) {
            tasbi7 = new ArrayList<>();
        }
        return tasbi7;
    }

    /**
     * Saves the Adkar list under key; loadAdkarData is the matching reader and also returns an
     * empty list for a missing key.
     */
    public static void saveAdkarData(Context context, ArrayList<Adkar> adkar, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(adkar);
        editor.putString(key, json);
        editor.apply();

    }

    public static ArrayList<Adkar> loadAdkarData(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        ArrayList<Adkar> adkar = gson.fromJson(json, new TypeToken<ArrayList<Adkar>>() {
        }.getType());

        if (adkar == null) {
            adkar = new ArrayList<>();
        }
        return adkar;
    }

    /**
     * Favourites are stored as a JSON array of strings, so order and duplicates are kept exactly
     * as given.
     */
    public static void saveFav(Context context, ArrayList<String> favs, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favs);
        editor.putString(key, json);
        editor.apply();

    }

    public static ArrayList<String> loadFav(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        ArrayList<String> favs = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());

        if (favs == null) {
            favs = new ArrayList<>();
        }
        return favs;
    }

    /**
     * Parses a timestamp that carries its own offset, such as +0300, shifts it by
     * rawOffsetInMinutes and returns only the clock time as "HH:mm" in Beirut time. Because the
     * pattern ends in Z, the offset in the string fixes the parsed instant. The Beirut zone
     * matters only for the calendar arithmetic and the output. Example: an instant that is 04:50
     * in Beirut, plus 15, returns "05:05". A negative offset moves the time back, and the date is
     * dropped even when the shift crosses midnight.
     */
    public static String convertDate(String inputDate, int rawOffsetInMinutes) {
        try {
            // Set the time zone to Beirut
            TimeZone beirutTimeZone = TimeZone.getTimeZone("Asia/Beirut");

            // Parse the input string as a date and time in Beirut time zone
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            inputFormat.setTimeZone(beirutTimeZone); // Set time zone to Beirut
            Date date = inputFormat.parse(inputDate);

            // Set the parsed date to a calendar instance with Beirut's time zone
            Calendar calendar = Calendar.getInstance(beirutTimeZone);
            calendar.setTime(date);

            // Add the offset in minutes to the time
            calendar.add(Calendar.MINUTE, rawOffsetInMinutes);

            // Format the result back to HH:mm
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            outputFormat.setTimeZone(beirutTimeZone); // Ensure the output also has the same time zone

            Log.e("0service1", "onResponse111: " + outputFormat.format(calendar.getTime()));
            return outputFormat.format(calendar.getTime());
        } catch (ParseException e) {
            // A string that does not match the pattern is rethrown unchecked, so callers get a
            // RuntimeException rather than a null or default time.
            throw new RuntimeException(e);
        }
    }

    // Method to save selected ayas
    public static void saveWebviewMark(Context context, String[] selectedAyas) {
        // Uses its own preferences file and a fixed key, so only one set of selected verses is
        // kept at a time and each save replaces the previous one.
        SharedPreferences sharedPref = context.getSharedPreferences("WebViewPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(selectedAyas); // Convert array to JSON string
        editor.putString("selectedAyas", json);
        editor.apply();
    }

    // Method to load selected ayas
    public static String[] getWebviewMark(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("WebViewPrefs", Context.MODE_PRIVATE);
        String json = sharedPref.getString("selectedAyas", null);
        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, String[].class); // Convert JSON string back to array
        }
        // With nothing saved, callers get an array of five null elements rather than null, so they
        // must check each element before using it.
        return new String[5];
    }

    /**
     * The colour int is stored as JSON text under a fixed key in the shared file; getColor reads
     * it back.
     */
    public static void saveColor(Context context, int colorAt) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(colorAt);
        editor.putString("background_color", json);
        editor.apply();
    }

    public static int getColor(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString("background_color", null);
        Type type = new TypeToken<Integer>() {
        }.getType();
        // When the key is absent, this returns the colour that R.color.colorPrimaryDark holds. The
        // JSON is decoded twice, once for the null test and once for the result.
        return (gson.fromJson(json, type) != null) ? gson.fromJson(json, type) : ContextCompat.getColor(context, R.color.colorPrimaryDark);

    }

    /**
     * Returns the prayer timing entries saved by saveData2, or an empty list when the key is
     * absent.
     */
    public static ArrayList<allTimingsModel.DataBean> loadData2(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        ArrayList<allTimingsModel.DataBean> dataBeans = gson.fromJson(json, new TypeToken<ArrayList<allTimingsModel.DataBean>>() {
        }.getType());

        if (dataBeans == null) {
            dataBeans = new ArrayList<>();
        }
        return dataBeans;
    }

    /**
     * Builds and shows a progress dialog over the activity and returns it so the caller can
     * dismiss it. It returns null when context is not an Activity or the activity is finishing or
     * destroyed, so callers must check for null before dismissing. setCancelable(false) blocks
     * dismissal by the back button, so each caller has to dismiss the dialog itself.
     */
    public static AlertDialog createProgressDialog(Context context) {
        AlertDialog dialog = null;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Don't create the dialog if the activity is not valid
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.progressdialog, null);

                builder.setView(dialogView);
                builder.setCancelable(false);
                dialog = builder.create();

                // If the window token is invalid, show fails quietly and the dialog is still
                // returned, unshown.
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    // The activity is not valid, and the dialog cannot be shown
                }

                // The transparent background is set after show(), once the window exists, so only
                // the custom layout's own drawing is visible.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }

        return dialog;
    }

    /**
     * Vibrates once for 200 ms when the device has a vibrator; devices without one are skipped
     * silently.
     */
    public static void triggerVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // For API level 26 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)); // 200 ms
            } else {
                // Deprecated version for API level below 26
                vibrator.vibrate(200); // 200 ms
            }
        }
    }

    /**
     * Builds a URI from a scheme prefix, the raw message and a second link appended straight after
     * it, then asks the system to open that URI with ACTION_VIEW. If no installed app handles the
     * URI, startActivity throws and the exception is only logged.
     */
    public static void shareMessage(Context context, String message) {
        try {
            Uri telegramUri = Uri.parse("whatsapp://send?text=" + message + Uri.parse("https://telegram.me/example_channel").buildUpon().appendQueryParameter("key", "val").build().toString());
            Intent telegramIntent = new Intent(Intent.ACTION_VIEW, telegramUri);
            context.startActivity(telegramIntent);
        } catch (Exception e) {
            Log.e("salatshare", "onClick: " + e.toString());
        }
    }

    /**
     * Maps a zero-based month index to its full name in the default locale's language, so 0 gives
     * the first month and 11 the last. Any index outside 0 to 11, such as 12 or -1, returns
     * "wrong".
     */
    String getMonthForInt(int m) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (m >= 0 && m <= 11) {
            month = months[m];
        }
        return month;
    }

    /**
     * True only when toDate is the same day as fromDate or exactly one day later. The order of the
     * arguments matters: a toDate one day before fromDate gives -1 and returns false. Both must be
     * "yyyy-MM-dd", otherwise LocalDate.parse throws.
     */
    public static boolean isSameOrNextDay(String fromDate, String toDate) {
        // Parse the strings into LocalDate objects
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
        LocalDate date1 = LocalDate.parse(fromDate, formatter);
        LocalDate date2 = LocalDate.parse(toDate, formatter);

        // Calculate the difference in days
        long daysBetween = ChronoUnit.DAYS.between(date1, date2);
        if (daysBetween >= 0 && daysBetween <= 1) {
            return true;
        }
        return false;
    }

    /**
     * Shows the greeting dialog and at once stores firstStartDialog as false in the separate
     * "prefs" file. The flag is written as soon as the dialog is shown, not when the user taps OK,
     * so a dialog closed any other way still counts as seen.
     */
    public static void showStartDialog(Context context) {
        // Initialize the custom alert dialog
        new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(context.getString(R.string.hello))
                .setMessage(context.getString(R.string.firstalertdialogmsg))

                // Set positive button
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())

                // Finally, display the dialog
                .create().show();

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstStartDialog", false);

        editor.apply();
    }
    /**
     * Overwrites the same file in the public Downloads folder on every call. Returns whether the
     * file was written; an IOException is logged and gives false.
     */
    public static boolean writeJsonToFile(Context context, ArrayList<ArrayList<ContentModel>> favs) {
        // favs is serialised as nested JSON arrays, one inner array per group.
        String json = new Gson().toJson(favs);

        // Use public external storage directory
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(downloadsDir, "tasbih_favorites.json");

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes() without a charset uses the platform default, which on Android is UTF-8,
            // so Arabic text is written as UTF-8.
            fos.write(json.getBytes());
            fos.flush();
            Log.d("FileWrite", "File saved to: " + file.getAbsolutePath());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
