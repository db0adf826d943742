/*
 * Binds a JSONArray of message objects to item_send_message cards, one card per array element.
 * Each element must contain main_text, user_name, phone, adminId and created_date. If a key is
 * missing, the exception is printed and the card keeps whatever its views already held. When admin
 * is "admin", the card also shows the sender's adminId, and a tap bounces the card and passes that
 * ID to the listener.
 */
package com.alsaro.ihtadayt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.messageClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sendMessageAdapter extends RecyclerView.Adapter<sendMessageAdapter.UserViewHolder> {

    private JSONArray msgList;
    /**
     * Compared with the literal "admin" on every bind, so a null value here would throw
     * NullPointerException in onBindViewHolder.
     */
    private String admin;
    messageClickListener listener;

    public sendMessageAdapter( JSONArray msgList, String admin, messageClickListener listener) {
        this.msgList = msgList;
        this.admin = admin;
        this.listener = listener;
    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_send_message, viewGroup, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder baseViewHolder, int i) {
        try {
            JSONObject message = msgList.getJSONObject(i);
            String main_text = message.getString("main_text");
            String user_name = message.getString("user_name");
            String phone = message.getString("phone");
            String adminId = message.getString("adminId");
            String created_date = message.getString("created_date");
            baseViewHolder.dateMsg.setText(created_date);
            baseViewHolder.contentMsg.setText(main_text);
            baseViewHolder.usernameMsg.setText(user_name);
            // A phone value of exactly "aa" is shown as empty text; any other value is shown as it
            // is.
            if (phone.equals("aa"))
               baseViewHolder.phoneMsg.setText("");
            else
               baseViewHolder.phoneMsg.setText(phone);
            // admin is fixed for the adapter's lifetime, so every card binds in the same mode. In
            // admin mode the click listener is replaced on each bind, so a recycled card always
            // reports the adminId of its current position.
            if (admin.equals("admin")) {
                baseViewHolder.adminId.setText(adminId);
                baseViewHolder.cvSurah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Animation myAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.bounce);
                        baseViewHolder.cvSurah.startAnimation(myAnim);
                        listener.onClickItem(adminId);

                    }
                });
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return msgList.length();
    }

    /**
     * Looks up the card's views once per inflated layout, so binds can reuse them without calling
     * findViewById again.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView dateMsg;
        TextView contentMsg;
        TextView usernameMsg;
        TextView phoneMsg;
        CardView cvSurah;
        TextView adminId;
        public UserViewHolder(View v) {
            super(v);
            dateMsg = v.findViewById(R.id.dateMsg);
            contentMsg = v.findViewById(R.id.contentMsg);
            usernameMsg = v.findViewById(R.id.usernameMsg);
            phoneMsg = v.findViewById(R.id.phoneMsg);
            adminId = v.findViewById(R.id.adminId);
            cvSurah = v.findViewById(R.id.cvSurah);

        }
    }
}
