/*
 * Retrofit endpoint declarations for the backend: each method is one HTTP request returning a Call
 * that the caller must enqueue or execute. Relative paths resolve against the base URL of the
 * Retrofit instance, while methods taking @Url use the full address passed in.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.ManarModel;
import com.alsaro.ihtadayt.Model.ServerResponse;
import com.alsaro.ihtadayt.Model.allPrayerTimesModel;
import com.alsaro.ihtadayt.Model.allTimingsModel;
import com.alsaro.ihtadayt.Model.getTokensModel;
import com.alsaro.ihtadayt.Model.timingsModel;

import java.util.List;

import me.toptas.rssconverter.RssFeed;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NewsFetch {
    @GET("api/allPrayerTime.php")
    Call<List<allPrayerTimesModel>> allPrayerTime(@Query("limit") String limit);

    @GET("prayer-times.php")
    Call<ManarModel> getManarSalatold();

    @GET("files/get_manar_times.php")
    Call<ManarModel> getManarSalat();

    /**
     * MyFirebaseMessagingService calls this with the FCM token, the ANDROID_ID and the version
     * string as query parameters.
     */
    @GET("files/register.php")
    Call<Void> register(@Query("regId") String regId, @Query("device") String devices, @Query("app_version") String app_version);

    @GET("files/get_Tokens.php")
    Call<List<getTokensModel>> getTokens(@Query("regId") String regId);

    @GET("files/replace.php")
    Call<Void> replace(@Query("regId") String regId, @Query("app_version") String app_version, @Query("device") String devices);

    @GET("files/get_shohada.php")
    Call<List<ContentModel>> get_shohada(@Query("limit") String limit, @Query("title") String title, @Query("category") String category, @Query("date") String today);

    /**
     * The caller passes an absolute feed address; parsing into RssFeed needs a matching converter
     * registered on the Retrofit instance.
     */
    @GET
    Call<RssFeed> getRss(@Url String url);

    @GET("files/get_books.php")
    Call<List<BooksModel>> get_books();

    @GET("files/get_live.php")
    Call<List<BooksModel>> get_live();

    /**
     * Full URL built by the caller; the two timings calls differ only in the model the response
     * maps to.
     */
    @GET
    Call<timingsModel> timingsByAddress(@Url String url);

    @GET
    Call<allTimingsModel> timingsByAddress2(@Url String url);

    @GET("files/thomaihtadayt_version.php")
    Call<List<BooksModel>> get_version();


    /**
     * The leading slash makes the path absolute, so it replaces any path in the base URL instead
     * of being appended to it.
     */
    @Multipart
    @POST("/images/upload")
    Call<ServerResponse> uploadImage(@Part MultipartBody.Part file);

    /**
     * All khatmeye parameters travel as query strings, and the caller must read the raw
     * ResponseBody itself.
     */
    @GET("files/khatmeye.php")
    Call<ResponseBody> khatmeye(
            @Query("title") String title,
            @Query("user_name") String name,
            @Query("completionId") String completionId,
            @Query("adminId") String adminId,
            @Query("defaultNumber") String defaultNumber,
            @Query("type") String type);

    @GET("files/send_msg.php")
    Call<ResponseBody> send_msg(
            @Query("user_name") String name,
            @Query("main_text") String description,
            @Query("phone") String phone,
            @Query("adminId") String adminId,
            @Query("type") String type);

}
