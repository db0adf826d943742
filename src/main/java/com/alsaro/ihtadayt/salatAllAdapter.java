/*
 * Binds each allPrayerTimesModel row to a card in a RecyclerView. onBindViewHolder parses the
 * row's "yyyy-MM-dd HH:mm" strings in the Asia/Beirut zone and shows five of the times as HH:mm.
 * Using the imsek value's date, it also shows the Arabic weekday with dd-MM-yyyy and an Umm
 * al-Qura Hijri date, shifted by a user offset read through AboutUs.loadString. The share icon
 * rebuilds the Hijri date when tapped, composes an Arabic text with all six times, and hands it to
 * shareMessage, which opens a chooser for ACTION_SEND.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Model.allPrayerTimesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The list is kept as the same object the caller passed in, so later changes to it appear only
 * after the caller notifies the adapter.
 */
public class salatAllAdapter extends RecyclerView.Adapter<salatAllAdapter.AdkarViewHolder>{

    private List<allPrayerTimesModel> mAdkarArrayList;
    public Float textSize = 22f;
    Context c;
    /**
     * Shared by all rows and overwritten on each bind, so it holds the Hijri text of the row bound
     * most recently.
     */
    String hijri;

    public salatAllAdapter (List<allPrayerTimesModel> AdkarArrayList,Context c) {
        mAdkarArrayList = AdkarArrayList;
        this.c = c;
    }

    /**
     * notifyDataSetChanged rebinds every visible row after the new size is stored.
     */
    public void setTextSizes(Float text_Size) {
        textSize = text_Size;
        notifyDataSetChanged();
    }

    @Override
    public salatAllAdapter.AdkarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false inflates with the parent's layout params but leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.salat, viewGroup, false);
        return new AdkarViewHolder(view);
    }

    @Override
    public void onBindViewHolder ( AdkarViewHolder adkarViewHolder, int position) {

        allPrayerTimesModel mAzkar = mAdkarArrayList.get(position);
        String imsek = mAzkar.getImsek();

        String fajr = mAzkar.getFajr();
        String shorouq = mAzkar.getSunrise();
        String dohr = mAzkar.getDhuhr();
        String maghrab = mAzkar.getMaghrib();
        String midNight = mAzkar.getMidNight();

        // Parsing and formatting both use Beirut time, so a value whose clock part is 04:35
        // displays as 04:35 whatever the device zone is.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        TimeZone beirutTimeZone = TimeZone.getTimeZone("Asia/Beirut");
        inputFormat.setTimeZone(beirutTimeZone);

        outputFormat.setTimeZone(beirutTimeZone);
        // If any of the six strings fails to parse, the rest of the block is skipped, and the
        // card's texts, visibility and share listener keep whatever the recycled holder last had.
        try {

            String fajr_f = outputFormat.format(inputFormat.parse(fajr));
            String dhuhr_f = outputFormat.format(inputFormat.parse(dohr));
            String sunrise_f = outputFormat.format(inputFormat.parse(shorouq));
            String maghrib_f = outputFormat.format(inputFormat.parse(maghrab));
            String imsek_f = outputFormat.format(inputFormat.parse(imsek));
            String midNight_f = outputFormat.format(inputFormat.parse(midNight));

            // The card is made visible only after all six values have parsed.
            adkarViewHolder.salat_card.setVisibility(View.VISIBLE);
            adkarViewHolder.mxFajr.setText(fajr_f);
            adkarViewHolder.mxDuhur.setText(dhuhr_f);
            adkarViewHolder.mxSunrise.setText(sunrise_f);
            adkarViewHolder.mxMaghrib.setText(maghrib_f);
            adkarViewHolder.mxImsek.setText(imsek_f);

            Log.e("testurl2", "BindViewHolder: "+ adkarViewHolder.mxFajr.getText());

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            // Set the time zone to Beirut
            dateFormat.setTimeZone(beirutTimeZone);
            try {
                // The imsek value supplies the day used for both the Hijri and the Gregorian
                // dates.
                Date date = dateFormat.parse(imsek);
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.setTime(date);
                Calendar ummalquraCalendar = new UmmalquraCalendar();
                ummalquraCalendar.setTime(gregorianCalendar.getTime());
                // Offset codes: 1 and 2 move the Hijri date forward that many days, 3 and 4 move
                // it back one and two days, and 0 or any other number leaves it as is. For
                // example, a stored "4" shows the day two earlier.
                int hijriOffset = Integer.parseInt(AboutUs.loadString(c, "hijri", "0"));
                switch (hijriOffset) {
                    case 0: // Default, no adjustment
                        // This sets the same instant the calendar already holds, so case 0 leaves
                        // the date unchanged.
                        ummalquraCalendar.setTime(gregorianCalendar.getTime());
                        break;
                    case 1: // Forward adjustment by 1 day
                        ummalquraCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 2: // Forward adjustment by 2 days
                        ummalquraCalendar.add(Calendar.DAY_OF_MONTH, 2);
                        break;
                    case 3: // Backward adjustment by 1 day
                        ummalquraCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        break;
                    case 4: // Backward adjustment by 2 days
                        ummalquraCalendar.add(Calendar.DAY_OF_MONTH, -2);
                        break;
                    default:
                        break;
                }

                // The text is the day number, the short Arabic month name and the year, separated
                // by spaces.
                hijri = ummalquraCalendar.get(Calendar.DAY_OF_MONTH)+" "+ ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"))+" "+ummalquraCalendar.get(Calendar.YEAR);
                adkarViewHolder.awkat_hejri.setText(hijri);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat date_hejri = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            // Set the time zone to Beirut
            date_hejri.setTimeZone(beirutTimeZone);
            try {
                Log.e("testurl", "BindViewHolder: "+ imsek);
                // Both parses of the same string give equal instants; one feeds the weekday name
                // and the other the numeric date.
                Date madiniDate = date_hejri.parse(imsek);
                Date gregorianDate = date_hejri.parse(imsek);
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", new Locale("ar"));
                SimpleDateFormat longDateFormat = new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));
                dayFormat.setTimeZone(beirutTimeZone);
                longDateFormat.setTimeZone(beirutTimeZone);

                // Format the Gregorian date to get the day and the long date
                String dayOfMonth = dayFormat.format(madiniDate);
                // The card line becomes the Arabic weekday name followed by dd-MM-yyyy, both taken
                // in Beirut time.
                String longDate = longDateFormat.format(gregorianDate);
                Log.e("testurl2", "BindViewHolder: "+ longDate);

                String day_date = dayOfMonth + " " + longDate;

                // Display the weekday name and the Gregorian date
                adkarViewHolder.awkat.setText(day_date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The listener is replaced on every bind, so a tap shares the row currently bound; it
            // captures that bind's formatted times and dateFormat.
            adkarViewHolder.salat_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The Hijri date is recomputed when tapped, so an offset changed since the
                        // bind is applied to the shared text.
                        Date date = dateFormat.parse(imsek);
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.setTime(date);
                        Calendar ummalquraCalendar = new UmmalquraCalendar();
                        ummalquraCalendar.setTime(gregorianCalendar.getTime());
                        int hijriOffset = Integer.parseInt(AboutUs.loadString(c, "hijri", "0"));
                        switch (hijriOffset) {
                            case 0: // Default, no adjustment
                                ummalquraCalendar.setTime(gregorianCalendar.getTime());
                                break;
                            case 1: // Forward adjustment by 1 day
                                ummalquraCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                break;
                            case 2: // Forward adjustment by 2 days
                                ummalquraCalendar.add(Calendar.DAY_OF_MONTH, 2);
                                break;
                            case 3: // Backward adjustment by 1 day
                                ummalquraCalendar.add(Calendar.DAY_OF_MONTH, -1);
                                break;
                            case 4: // Backward adjustment by 2 days
                                ummalquraCalendar.add(Calendar.DAY_OF_MONTH, -2);
                                break;
                            default:
                                break;
                        }
                        String hijriDate = ummalquraCalendar.get(Calendar.DAY_OF_MONTH)+" "+ ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"))+" "+ummalquraCalendar.get(Calendar.YEAR);

// Define your desired formats
                        SimpleDateFormat gregorianFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));
                        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", new Locale("ar"));

// Set the time zone to Beirut
                        TimeZone beirutTimeZone = TimeZone.getTimeZone("Asia/Beirut");
                        gregorianFormat.setTimeZone(beirutTimeZone);
                        dayFormat.setTimeZone(beirutTimeZone);

// Format the Gregorian date
                        String gregorianFormattedDate = gregorianFormat.format(date);

// Get the weekday name
                        String fullDayOfMonth = dayFormat.format(date);

                        // The message has a header with the weekday, Gregorian and Hijri dates,
                        // then six times including midnight, which the card does not display, then
                        // fixed footer lines.
                        String share_text ="فقرة مواقيت الصلاة لمدينة بيروت بحسب مكتب الوكيل الشّرعي للسّيّد عليّ الخامنئي ليوم "+fullDayOfMonth +" الموافق لــِ "+gregorianFormattedDate+" م " + hijriDate + " هـ " +
                                "\n-- -- -- -- -- -- -- -- -- -- -- --" +
                                "\n• الإمساك : "+ imsek_f
                                + "\n\n• الصّبح : " +fajr_f
                                + "\n                "
                                +"\n• الشروق : " +sunrise_f
                                + "           "
                                + "\n\n• الظهر : " +dhuhr_f
                                + "\n\n• المغرب : " +maghrib_f
                                + "\n" +
                                "\n• منتصف اللّيل : " +midNight_f
                                + "\n\n-- -- -- -- -- -- -- -- -- -- -- --" +
                                "\nقناة ثُـمّ اهْـتـَدَيْـت"+"\n"+"https://telegram.me/example_channel" +
                                "\nلتحميل تطبيق ثُـمّ اهْـتـَدَيْـت"+"\n"+
                                "https://app-site.example/";
                        shareMessage(share_text, v);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends plain text through the system chooser, with the app name as subject and two newlines
     * appended to the body.
     */
    public void shareMessage(String text, View view) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String shareSub = view.getContext().getString(R.string.app_name);

            intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n");
            // The chooser starts from the view's context; if anything in this block throws, a
            // short error toast is shown instead.
            view.getContext().startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // One card per model entry, so an empty list shows no cards.
        return mAdkarArrayList.size();
    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder {

        public ImageView salat_share;
        public TextView mxFajr;
        public TextView mxDuhur;
        public TextView mxSunrise;
        public TextView mxMaghrib;
        public TextView mxImsek;
        public TextView awkat;
        public TextView awkat_hejri;
        public CardView salat_card;

        /**
         * Views are looked up once per inflated row, so later binds reuse these references without
         * calling findViewById again.
         */
        public  AdkarViewHolder (View v) {
            super(v);


            salat_share = v.findViewById(R.id.salat_share);
            mxFajr = v.findViewById(R.id.fajr);
            mxDuhur = v.findViewById(R.id.duhur);
            mxSunrise = v.findViewById(R.id.sunrise);
            mxMaghrib = v.findViewById(R.id.maghrib);
            mxImsek = v.findViewById(R.id.imsek);
            awkat = v.findViewById(R.id.awkat);
            awkat_hejri = v.findViewById(R.id.awkat_hejri);
            salat_card = v.findViewById(R.id.salat_card);
        }
    }


}
