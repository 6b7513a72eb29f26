/*
 * Static helpers for the chat screens: hiding the keyboard, a simple alert dialog, a connectivity
 * check, Picasso image loading, and conversion of yyyy-MM-dd HH:mm:ss timestamps.
 * getConvertedServerDateTimeStringFromLocalDateTime produces that form from the current time.
 * getTimeAgo and getFormattedDateTimeStringForChatScreen parse it back into relative or day-based
 * labels, and ChattingAdapter uses the latter for each row's time. Every date is read and written
 * in the device's default time zone.
 */
package com.ixnovik.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixnovik.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils
{
    public static String EmailRegex = "^([\\w-\\+]{1,35}(?:\\.[\\w-\\+]+)*)@((?:[\\w-\\d]+)*\\w[\\w-]{0,15})\\.([a-z]{2,5}(?:\\.[a-z]{2,3})?)$";

    /**
     * Millisecond spans that getTimeAgo uses as its bucket limits.
     */
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;


    public static void hideKeypad(Activity activity)
    {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
            view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener listener)
    {
        // The title comes from the app_name string and the single ok button runs the given
        // listener. setCancelable(true) lets the user dismiss the dialog with back.
        new AlertDialog.Builder(context)

                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton("ok", listener).setCancelable(true)
                .create().show();
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means no active network, so both checks are needed.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void setImageUsingImageLoaderWithPlaceHolder(Context context, ImageView imageView, String url, int placeHolder)
    {
        try
        {

            if (!url.startsWith("http"))
                url = "http://" + url;

            Log.d("image", "imageloader url: " + url);
            // Backslashes become forward slashes, so host\img\a.png becomes host/img/a.png.
            url = url.trim().replace("\\", "/");
             {
                // Picasso shows the placeholder resource until the download finishes. The
                // callbacks are empty, so success and failure are not reported.
                Picasso.with(context).load(url).placeholder(placeHolder).into(imageView, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {

                    }

                    @Override
                    public void onError()
                    {

                    }
                });
            }


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static String getConvertedServerDateTimeStringFromLocalDateTime()
    {
        // If formatting throws, this Date.toString text is returned instead.
        Date getServerDateTime = new Date();
        String formatDateTime = getServerDateTime.toString();

        try
        {
            getServerDateTime = new Date();

            // Uses a 24-hour clock in the default time zone, so 2 PM is written 14:00:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatDateTime = sdf.format(getServerDateTime);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return formatDateTime;
    }


    public static String getTimeAgo(String DateTime)
    {
        // Falls back to the input when it cannot be parsed
        String CalculatedTime = DateTime;

        final Date cDate = new Date();
        final long now = cDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            final Date cDate1 = sdf.parse(DateTime);
            long time = cDate1.getTime();
            // A time in the future, or at or before the epoch, returns null instead of a label.
            if (time > now || time <= 0)
            {
                return null;
            }

            // Buckets by elapsed milliseconds: under 1 minute gives just now, under 2 gives a
            // minute ago, under 50 gives whole minutes, under 90 gives an hour ago, under 24 hours
            // gives whole hours, and under 48 hours gives yesterday. Division floors, so 100
            // minutes gives 100/60 = 1 and the text 1 hours ago.
            final long diff = now - time;
            if (diff < MINUTE_MILLIS)
            {
                CalculatedTime = "just now";
            } else if (diff < 2 * MINUTE_MILLIS)
            {
                CalculatedTime = "a minute ago";
            } else if (diff < 50 * MINUTE_MILLIS)
            {
                CalculatedTime = diff / MINUTE_MILLIS + " minutes ago";
            } else if (diff < 90 * MINUTE_MILLIS)
            {
                CalculatedTime = "an hour ago";
            } else if (diff < 24 * HOUR_MILLIS)
            {
                CalculatedTime = diff / HOUR_MILLIS + " hours ago";
            } else if (diff < 48 * HOUR_MILLIS)
            {
                CalculatedTime = "yesterday";
            } else
            {
                // From 2 to 29 whole days the day count is shown. At 30 days or more, the absolute
                // date and 12-hour time are shown instead.
                if ((diff / DAY_MILLIS) < 30)
                    CalculatedTime = diff / DAY_MILLIS + " days ago";
                else
                {
                    DateFormat sdf1 = new SimpleDateFormat("MM-dd-yy hh:mm a");
                    Calendar timeCal = Calendar.getInstance();
                    timeCal.setTimeInMillis(time);

                    CalculatedTime = sdf1.format(timeCal.getTime());


                }
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return CalculatedTime;
    }

    public static String getFormattedDateTimeStringForChatScreen(String DateTime)
    {
        String CalculatedTime = DateTime;

        final Date cDate = new Date();
        final long now = cDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try
        {
            final Date cDate1 = sdf.parse(DateTime);
            long time = cDate1.getTime();
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTimeInMillis(time);

            // A future or non-positive time returns the input text unchanged, as does a parse
            // failure.
            if (time > now || time <= 0)
            {
                return CalculatedTime;
            }
            else
            {
                SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
                Calendar currentcal=Calendar.getInstance();
                Calendar yesterdayCal = Calendar.getInstance();
                // Subtracting one day of the year rolls back across a year boundary. On the first
                // of January, yesterdayCal falls in the previous year, so the YEAR check still
                // matches.
                yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
                // Labels follow calendar days, not elapsed hours. A message sent at 11:50 PM and
                // viewed at 12:10 AM is labelled Yesterday 11:50 PM.
                if (currentcal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)
                        && currentcal.get(Calendar.DAY_OF_YEAR) == timeCal.get(Calendar.DAY_OF_YEAR))
                {
                    CalculatedTime = "Today "+sdf2.format(timeCal.getTime());
                }
                else if (yesterdayCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)
                        && yesterdayCal.get(Calendar.DAY_OF_YEAR) == timeCal.get(Calendar.DAY_OF_YEAR))
                    CalculatedTime = "Yesterday "+sdf2.format(timeCal.getTime());
                else
                {
                    DateFormat sdf1 = new SimpleDateFormat("MM-dd-yy hh:mm a");
                    CalculatedTime = sdf1.format(timeCal.getTime());
                }
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return CalculatedTime;
    }

}
