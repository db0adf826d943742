/*
 * Holds the message text and success flag of a JSON reply, filled in by Gson through the
 * SerializedName keys.
 */
package com.alsaro.ihtadayt.Model;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {

    @SerializedName("message")
    String message;

    @SerializedName("success")
    boolean success;

    String getMessage() { return message; }

    boolean getSuccess() { return success; }
}
