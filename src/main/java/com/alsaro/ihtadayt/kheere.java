/*
 * An activity that turns a page number into a stored reading entry and shows it in a fading popup
 * card. It reads a list of ContentModel entries once through utils. Typing in the page field, or
 * tapping the quick button for a random page, runs getResult. getResult maps an odd page to an
 * entry index, fills the result views and stores that index as the tag of kheere_result_content.
 * The share button and a long press on the result card read that tag back to rebuild the entry
 * text and hand it to a send chooser.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.Random;

public class kheere extends AppCompatActivity {
    TextView kheere_Cat,kheere_fast, kheere_content,kheere_result_title,kheere_result_safha,kheere_result_content;
    ImageButton btn_close, btn_share;
    CardView kheere_card, kheere_result_card;
    EditText kheere_page;
    FrameLayout popup_root;
    String page,aya,sora,big_result,aya_number,small_result;
    /**
     * Entries in file order; index n is the entry for odd page 2n+1.
     */
    ArrayList<ContentModel> MainKheere;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied before super.onCreate and setContentView, so the views
        // inflated below use it.
        int themeId = AboutUs.getCurrentTheme((getSharedPreferences("Theme", Context.MODE_PRIVATE)));
        AboutUs.setCurrentTheme(this, themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kheere);
        kheere_result_title=findViewById(R.id.kheere_result_title);
        kheere_fast=findViewById(R.id.kheere_fast);
        kheere_result_card=findViewById(R.id.kheere_result_card);
        popup_root = findViewById(R.id.popup_root);
        kheere_card=findViewById(R.id.kheere_card);
        kheere_result_safha=findViewById(R.id.kheere_result_safha);
        kheere_result_content=findViewById(R.id.kheere_result_content);
        kheere_page=findViewById(R.id.kheere_page);
        btn_close = findViewById(R.id.btn_close);
        btn_share = findViewById(R.id.btn_share);
        // Loaded once here; every lookup in getResult and in the share handlers indexes into this
        // list.
        MainKheere= utils.readKheereJson(this);
btn_close.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        hidePopup();
    }
});
btn_share.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Both result views must be non-empty, which only happens after getResult has filled an
        // entry, so the tag parsed below is set by then.
        if(kheere_result_title!=null&&!kheere_result_title.getText().toString().isEmpty()){
            if(kheere_result_safha!=null&&!kheere_result_safha.getText().toString().isEmpty()){
                String header1 =  kheere_result_title.getText().toString();
                // The tag holds the entry index as a String, written by getResult, so the shared
                // text matches the entry on screen.
                int number=Integer.parseInt((String)kheere_result_content.getTag());
                ContentModel MainKheereObject =  MainKheere.get(number);
                // Same sections as big_result in getResult, but the headings are wrapped in
                // asterisks for the shared text.
                String body1="- *في الأمور العامة والعلاقات الشخصية:*\n\n"+ MainKheereObject.getDefault_result()+"\n\n"+"- *في العقود والمعاملات:*\n\n"+MainKheereObject.getTransactions()+"\n\n"+"- *في الزواج:*\n\n"+MainKheereObject.getMarriage();
                String body2 ="المعلومات : الصفحة "+MainKheereObject.getSafha_number()+" اية رقم "+ MainKheereObject.getAya_number()+" من سورة "+MainKheereObject.getSurah()+": "+MainKheereObject.getAya();
                String message = "*"+ header1 +"*"+"\n" + "\n" + body2 + "\n" + "-- -- -- -- -- -- -- -- -- -- -- --" + "\n" + "\n" + body1 + "\n" + "-- -- -- -- -- -- -- -- -- -- -- --" + "\n" + "\n" + "لتحميل تطبيق ثُـمّ اهْـتـَدَيْـت" + "\n" + "https://download.example/";
                shareMessage(message);
            }
        }


    }
});
        // Builds and shares the same message as the share button; returning true consumes the long
        // press so no normal click follows.
        kheere_result_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(kheere_result_title!=null&&!kheere_result_title.getText().toString().isEmpty()){
                    if(kheere_result_safha!=null&&!kheere_result_safha.getText().toString().isEmpty()){
                        String header1 =  kheere_result_title.getText().toString();
                        int number=Integer.parseInt((String)kheere_result_content.getTag());
                        ContentModel MainKheereObject =  MainKheere.get(number);
                        String body1="- *في الأمور العامة والعلاقات الشخصية:*\n\n"+ MainKheereObject.getDefault_result()+"\n\n"+"- *في العقود والمعاملات:*\n\n"+MainKheereObject.getTransactions()+"\n\n"+"- *في الزواج:*\n\n"+MainKheereObject.getMarriage();
                        String body2 ="المعلومات : الصفحة "+MainKheereObject.getSafha_number()+" اية رقم "+ MainKheereObject.getAya_number()+" من سورة "+MainKheereObject.getSurah()+": "+MainKheereObject.getAya();
                        String message = "*"+ header1 +"*"+"\n" + "\n" + body2 + "\n" + "-- -- -- -- -- -- -- -- -- -- -- --" + "\n" + "\n" + body1 + "\n" + "-- -- -- -- -- -- -- -- -- -- -- --" + "\n" + "\n" + "لتحميل تطبيق ثُـمّ اهْـتـَدَيْـت" + "\n" + "https://download.example/";
                        shareMessage(message);
                    }
                }
                return true;
            }
        });
        // Starts the popup hidden; the fade ends by setting it GONE.
        hidePopup();
        kheere_Cat=findViewById(R.id.kheere_Cat);
        kheere_Cat.setText("الإستفتاءات- آية الله العظمی السيد علي الحسيني الخامنئي دام ظله (الاستخارة والدعاء)\n" +
                "\n" +
                "بخصوص برامج الخيرة عن طريق الشبكة الالكترونية هل يمكن الأخذ بها وبما تعطيه من نتائج كخيرة الأمام علي أو خيرة الامام الصادق وغيرها من برامج الخيرة؟\n" +
                "\n" +
                "لا مانع من الاستخارة بالطريقة المذكورة في نفسها.\u200f\u200f ولا يوجد إلزام شرعي في العمل بالاستخارة، ولكن الأفضل أن لا يُعمل على خلافها." +
                "\n" +
                "\n" +
                "نتيجة الخيرة من إعداد الشيخ كاظم ياسين استناداً إلى الميزان في تفسير القرآن للسيّد محمد حسين الطباطبائي قدس الله سرّه");

        kheere_content=findViewById(R.id.kheere_content);
        kheere_content.setText("\n" +
                "اخي المؤمن\n" +
                "\n" +
                "اعلم ان هناك اداب ومقدمات للاستخارة بواسطة القران الكريم, منها أن تكون على طهارة, مستقبلا القبلة, مستغفرا الله كثيرا.\n" +
                "\n" +
                "ثم تقرأ:\n" +
                "\n" +
                "1- سورة التوحيد (3 مرات)\n" +
                "2- الصلاة على محمد وال محمد عجل (3 مرات)\n" +
                "3- استخير الله برحمته خيرة في عافية (3 مرات)\n" +
                "\n" +
                "و بعدها ردد:\n" +
                "\n" +
                "يا دليل المتحيرين يا الله يا من يعلم اهدي من لا يعلم اهدنا الصراط المستقيم.\n" +
                "\n" +
                "ثم افتح القران وانظر الى الصفحة اليمنى والتي تحمل العدد الفردي, اكتب رقم الصفحة في الأسفل واضغط على زر النتيجة, وسترى النتيجة ان شاء الله.\n" +
                "\n" +
                "في حال عدم وجود مصحف يمكنك استخدام زر الخيرة السريعة ولكن يفضل استخدام المصحف." +
                "ملاحظة: \n" +
                "\n" +
                "عن احد العلماء من المهم جدا الاستغفار والتضرع الى الله والتوسل بالسيدة فاطمة الزهراء (عليها السلام) قبل طلب النتيجة.\n" +
                "");

        // The empty string is ignored on the fast path, because getResult picks its own page
        // number.
        kheere_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
getResult("",true);
            }
        });



        kheere_page.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
// Clearing the field gives length 0, which would make Integer.parseInt fail, so no lookup runs
// then.
if(charSequence.length()!=0) {
    getResult(charSequence.toString(),false);
}

            }

            @Override
            public void afterTextChanged(Editable editable) {
// Runs after every edit, including one that empties the field or enters an even page, so the popup
// appears even when no new result was filled.
showPopup();


            }

        });


    }
    /**
     * Offers the text through an ACTION_SEND chooser; any exception from building or starting it
     * shows a short toast instead of escaping.
     */
    public void shareMessage(String message) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the popup, picks or parses a page number, and updates the result views only when that
     * page maps to an existing entry; otherwise the previous result stays.
     */
    private void getResult(String num,Boolean isFast){
        showPopup();
        int number = 0;
        Log.e("getResultkheere", "getResult: "+num );
        if(isFast){
            // random odd page number
            number = new Random().nextInt(602);
            // nextInt(602) yields 0 to 601, and even values are bumped by one, so the page is odd
            // and in 1 to 601 (0 becomes 1, 600 becomes 601).
            number += number % 2 == 0 ? 1 : 0;
            // Setting the text fires the TextWatcher, which calls getResult again with this number
            // on the typed-input path.
            kheere_page.setText(""+number);
        }else {
            // The field text is taken as a page number and must parse as an int.
            number = Integer.parseInt(num);
        }
        // only odd (right-hand) pages have entries: page 2n+1 maps to entry n, up to the last
        // entry
        if(number%2==1 && (number-1)/2 < MainKheere.size()){
            number=(number-1)/2;
            Log.e("getnumber", "onTextChanged: "+number  );
            ContentModel MainKheereObject =  MainKheere.get(number);
            kheere_result_title.setText("النتيجة : "+MainKheereObject.getResult());
            String small_result ="المعلومات : الصفحة "+MainKheereObject.getSafha_number()+" اية رقم "+ MainKheereObject.getAya_number()+" من سورة "+MainKheereObject.getSurah()+": "+MainKheereObject.getAya();
            kheere_result_safha.setText(small_result);
            String big_result="في الأمور العامة والعلاقات الشخصية:\n\n"+ MainKheereObject.getDefault_result()+"\n\n"+"في العقود والمعاملات:\n\n"+MainKheereObject.getTransactions()+"\n\n"+"في الزواج:\n\n"+MainKheereObject.getMarriage();
            kheere_result_content.setText(big_result);
            // Saved as a String because the share handlers cast the tag to String before parsing
            // it.
            kheere_result_content.setTag(String.valueOf(number));
        }
    }
    /**
     * Alpha is reset to 0 on each call, so every call replays the 300 ms fade-in, even when the
     * popup is already showing.
     */
    void showPopup() {
        popup_root.setAlpha(0f); // start invisible
        popup_root.setVisibility(View.VISIBLE);

        popup_root.animate()
                .alpha(1f)
                .setDuration(300)
                .start();
    }
    /**
     * Fades out from the current alpha; setting GONE only in the end action keeps the fade visible
     * before the view leaves the layout.
     */
    void hidePopup() {
        popup_root.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> popup_root.setVisibility(View.GONE))
                .start();
    }
}
