/*
 * Turns incoming FCM messages into tappable notifications and registers new tokens with the
 * backend. A message with a data map passes that map on directly, while one with only a
 * notification block is rebuilt into the same title, detail and tag keys. sendNotification then
 * picks the screen or URL from the tag, wraps it in a PendingIntent and posts it on one channel. A
 * new token goes to the register endpoint with the ANDROID_ID and the version string, and is saved
 * in preferences only when the server answers with success.
 */
package com.alsaro.ihtadayt.FCM;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alsaro.ihtadayt.MainActivity2;
import com.alsaro.ihtadayt.QiblaFinder;
import com.alsaro.ihtadayt.R;
import com.alsaro.ihtadayt.RestManager;
import com.alsaro.ihtadayt.salatAll;
import com.alsaro.ihtadayt.tasbi7;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String DISPLAY_MESSAGE_ACTION = "Thoma Notification";
    public final static String KEY_EXTRA = "cid";
    public final static String KEY_time = "time";
    public final static String KEY_ID_EXTRA = "id";
    public final static String KEY_ID_share = "share";
    public final static String KEY_IDs = "ids";
    public final static String KEY_lang = "model";
    final Random notificationId = new Random();
    private static final int REQUEST_CODE = 101;
    int diceRoll = notificationId.nextInt(500000) + 1;
    public static String CHANNEL_IDTEST = "channel_idtest";
    /**
     * Per-instance copy of the channel id; the channel that is created and the notification
     * builder both read this copy, so they match.
     */
    String CHANNEL_IDTESTLOCAL = CHANNEL_IDTEST;
    public static String GROUP_IDTEST = "group_idtest";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Mearaj1", "Create");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("Mearaj1", "Create" + remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> response = remoteMessage.getData();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A data payload takes priority and is passed on as-is, so the sender must use the
            // keys title, detail and tag; any notification block is then ignored.
            sendNotification(response);
        } else if (remoteMessage.getNotification() != null) {
            Log.e("notinow", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // getTag may be null, which later routes the tap to MainActivity2.
            Map<String, String> parsedData = new HashMap<>();
            parsedData.put("title", remoteMessage.getNotification().getTitle());
            parsedData.put("detail", remoteMessage.getNotification().getBody());
            parsedData.put("tag", (remoteMessage.getNotification().getTag()));

            sendNotification(parsedData);
        }
    }

    /**
     * Runs when FCM issues a token; the token, the ANDROID_ID and the version resource are sent
     * asynchronously to register.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("registerid", token);
        RequestBody tokens = createPartFromString(token);
        Map<String, RequestBody> tokenss = new HashMap<>();
        tokenss.put("regId", tokens);
        RestManager manager = new RestManager();
        String devices = getID();
        String app_version = getResources().getString(R.string.version);

        manager.getNewsService(this, "https://app-backend.example/").register(token, devices, app_version).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful (2xx) response stores the token under MyToken; a server error
                // or a network failure leaves the previous value.
                if (response.isSuccessful()) {
                    Log.e("registerid00", "" + response.raw().request().url());
                    storeString(MyFirebaseMessagingService.this, "MyToken", token);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("registerid", "onfailure " + t.getMessage());

            }
        });
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, which is sent as the device parameter of register.
     */
    private String getID() {
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("Android_ID", androidId);
        return androidId;
    }

    @NonNull
    public static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }

    /**
     * Example: tag salatAll opens salatAll, normal or an empty tag opens MainActivity2, and any
     * other tag, such as a web address, is opened through ACTION_VIEW.
     */
    private void sendNotification(Map<String, String> response) {

        String messageBody = response.get("detail");
        Log.d("DATA_SENT", "" + response.get("tag"));
        String Detailtype = response.get("tag");

        Intent intent;
        if (Detailtype != null) {
            switch (Detailtype) {
                case "normal":
                case "":
                    intent = new Intent(this, MainActivity2.class);
                    break;
                case "QiblaFinder":
                    intent = new Intent(this, QiblaFinder.class);
                    break;
                case "salatAll":
                    intent = new Intent(this, salatAll.class);
                    break;
                case "tasbi7":
                    intent = new Intent(this, tasbi7.class);
                    break;
                default:
                    // Any other tag is treated as a URL to open
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Detailtype));
                    break;


            }
        } else {
            intent = new Intent(this, MainActivity2.class);
        }

        // If the target activity already runs in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // m falls in the range 0 to 99; for example, 0.427 gives 42. It serves as both the request
        // code and the notification id, so two messages drawing the same m replace each other's
        // notification, and FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier
        // PendingIntent.
        int m = (int) (Math.random() * 100);

        // These extras go on every launch intent, whatever the target.
        intent.putExtra(KEY_ID_share, "1");
        intent.putStringArrayListExtra(KEY_IDs, null);
        intent.putExtra("message", messageBody);
        PendingIntent pendingIntent;

        // From Android 12 each PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, m /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, m /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String groupID = GROUP_IDTEST;

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; recreating an existing id on each message is allowed
        // and keeps the user's settings for that channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = CHANNEL_IDTESTLOCAL;
            CharSequence channelName = "الاشعارات الخاصة";
            // LOW importance posts without sound. The system keeps the importance of an existing
            // channel, so changing it here does not affect devices that already created it.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);

            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupID, "ThomaIhtadayt Group");
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);

        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A sample size of 1 decodes the icon at full resolution for the large icon.
        o.inSampleSize = 1;
        Bitmap imgGreyMask = BitmapFactory.decodeResource(getResources(), R.drawable.notifications_icon, o);

        // Uses the channel id created above. setAutoCancel dismisses the notification on tap, and
        // BigTextStyle lets long detail text expand. The title is null if the map lacks one.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_IDTESTLOCAL)
                        .setContentTitle(response.get("title"))
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(imgGreyMask)
                        .setSmallIcon(R.drawable.notifications_icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationManager.notify(m /* ID of notification */, notificationBuilder.build());
    }

    private static String loadString(Context context, String key, String defValue) {
        return context.getSharedPreferences("thomaihtadayt", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    /**
     * apply commits in memory at once and writes to disk in the background.
     */
    private static void storeString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("thomaihtadayt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
