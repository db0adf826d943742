/*
 * Manages named tasbih sets, each a list of phrases with repeat counts, shown in a RecyclerView
 * and opened in tasbi7Day on click. onCreate builds a fixed default set, loads the saved sets
 * under the key "tasbi7" through utils, and appends and saves the default only when no loaded set
 * has its id. A dialog generates rows of count and phrase fields, checks them on save, rejects a
 * name already used, then persists the new set and rebuilds the adapter. Adapter callbacks share a
 * set as text, delete any set except the default, and toggle favourites, which are stored in a
 * separate "tasbihFavList" list plus one boolean preference per id.
 */
package com.alsaro.ihtadayt;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.alsaro.ihtadayt.Callback.tasbi7ClickListener;
import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class tasbi7 extends AppCompatActivity {
    FloatingActionButton add_button;
    LinearLayout content;
    String error_msg;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private tasbi7Adapter2 mAdapter;
    ArrayList<Adkar> AdkarMassaaList;
    ArrayList<String> tasbi7ZekerList;
    ArrayList<Integer> tasbi7CountList;

    ArrayList<tasbi7Model> tasbi7List;
    /**
     * Holds the sets the adapter shows and the list written back under "tasbi7". onCreate replaces
     * it with the loaded list, so the adapter has to be created after that.
     */
    ArrayList<tasbi7Model> tasbi7loadList;
    ArrayList<tasbi7Model.DataBean> data;

    SharedPreferences prefs;
 /**
  * Every field made by editText() is appended here. The save handler walks this list and tells
  * counts from phrases by each field's hint.
  */
 private List<EditText> editTextList = new ArrayList<>();
    private List<LinearLayout> linearlayoutList = new ArrayList<>();
    TextInputEditText tasbi7_name;
    /**
     * Running counter for the view ids of generated rows and fields. It only grows, by three per
     * row.
     */
    int _intMyLineCount;

    Boolean exist = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs is assigned here as a side effect; onFavItem later writes the favourite flags into
        // this same "Theme" preferences file.
        int currentTheme = AboutUs.getCurrentTheme(prefs=getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(tasbi7.this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasbi7);

        RelativeLayout backgroundLayout = findViewById(R.id.tasbi7_background);
        content = findViewById(R.id.contentlayoutt);

        add_button = findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDialog();
            }
        });






        AdkarMassaaList = new ArrayList<>();

        tasbi7ZekerList = new ArrayList<>();
        tasbi7CountList = new ArrayList<>();
        tasbi7List = new ArrayList<>();
        tasbi7loadList = new ArrayList<>();
        data = new ArrayList<>();
        // default tasbih, always kept in the saved list
        tasbi7Model.DataBean db = new tasbi7Model.DataBean();
        db.setTitle("الله أكبر");

        db.setCount(34);
        data.add(db);
        tasbi7Model.DataBean db2 = new tasbi7Model.DataBean();
        db2.setTitle("الحمد لله");

        db2.setCount(33);
        data.add(db2);
        tasbi7Model.DataBean db3 = new tasbi7Model.DataBean();
        db3.setTitle("سبحان الله");

        db3.setCount(33);
        data.add(db3);


        tasbi7Model tasbi7Model = new tasbi7Model();
        tasbi7Model.setId("تسبيحة الزهراء");
        tasbi7Model.setData(data);

        tasbi7List.add(tasbi7Model);
        tasbi7loadList = utils.loadData(getApplicationContext(),"tasbi7");
        // Compares every loaded id with the default id. The loop does not stop at a match, so
        // every id is logged.
        for (tasbi7Model item2 : tasbi7loadList) {
            if (item2.getId().equals(tasbi7Model.getId())) {

                Log.e("tasbi7loadin", "onCreate:true "+item2.getId());
                exist = true;
            }
            else
                Log.e("tasbi7loadin", "onCreate:false "+item2.getId());
        }
        // The default is appended and saved only when it is missing, so a copy already saved is
        // kept as it is. mAdapter is still null during onCreate, so the notify is skipped here.
        if (!exist) {
            Log.e("tasbi7load", "onCreate: "+tasbi7loadList.indexOf(tasbi7Model));
            tasbi7loadList.add(tasbi7Model);
            utils.saveData(getApplicationContext(),tasbi7loadList,"tasbi7");
            if(mAdapter!=null)
                mAdapter.notifyDataSetChanged();

        }



        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);



        // Runs after the saved list is loaded and the default added, so the adapter starts with
        // the full list.
        runAdapter();
    }

    /**
     * Builds a new adapter over tasbi7loadList with all click callbacks and attaches it with the
     * layout manager. It is called again after a new set is saved, which replaces the previous
     * adapter and any menu it had open.
     */
    private void runAdapter() {

        mAdapter = new tasbi7Adapter2(new tasbi7ClickListener() {
            @Override
            public void onClickItem(tasbi7Model tasbi7Model,View v,TextView textView) {
                // The id goes in as "type" and the whole model as a Serializable extra, so
                // tasbi7Model has to be Serializable for this to work.
                Intent intent = new Intent(getApplicationContext(), tasbi7Day.class);
                intent.putExtra("type",tasbi7Model.getId());
                Bundle args = new Bundle();
                args.putSerializable("tasbi7List",tasbi7Model);
                intent.putExtras(args);
                startActivity(intent);


            }

            @Override
            public void onShareItem(tasbi7Model tasbi7Model,View v) {
                // Share text is the id, a blank line, then one line per phrase; e.g. id "X" with
                // ("A",3) gives "X\n\nA (3 مرة)" after the final trim, and shareApp then appends
                // two newlines.
                StringBuilder sb = new StringBuilder(tasbi7Model.getId()+"\n\n");
                for(tasbi7Model.DataBean item: tasbi7Model.getData()){
                    sb.append(item.getTitle()).append(" (").append(item.getCount()).append(" مرة").append(")").append("\n");
                }
                shareApp(sb.toString().trim());

            }

            @Override
            public void onDeleteItem(tasbi7Model tasbi7Model,View v) {
                // The default set is recognised only by its id string; because save rejects a name
                // already in the list, a user set cannot take that id while the default is
                // present.
                if (tasbi7Model.getId().equals("تسبيحة الزهراء")) {
                    Toast.makeText(getBaseContext(), "عذرا , لا يمكنك الغاء هذا التسبيح", Toast.LENGTH_SHORT).show();
                } else {

                    // Removes the matching set by equals(), refreshes the list, then rewrites the
                    // whole list under "tasbi7".
                    tasbi7loadList.remove(tasbi7Model);
                    if(mAdapter!=null)
                        mAdapter.notifyDataSetChanged();
                    utils.saveData(getApplicationContext(), tasbi7loadList, "tasbi7");
                }

            }

            @Override
            public void onFavItem(tasbi7Model tasbi7Model, TextView fav, Boolean isFav, String id) {
                utils.triggerVibration(tasbi7.this);
                // isFav arrives as the current state and is flipped here. The new value chooses
                // the icon, whether the set is added to or removed from the favourites list, and
                // the flag that is stored.
                isFav=!isFav;
                    fav.setCompoundDrawablesWithIntrinsicBounds(0,isFav?R.drawable.ic_favorite:R.drawable.ic_favorite_border
, 0, 0);
                ArrayList<tasbi7Model> tasbihLoadListRecycler = new ArrayList<>();
                // The favourites list is loaded fresh on every toggle, changed, and saved back,
                // separately from tasbi7loadList.
                tasbihLoadListRecycler = utils.loadData(getApplicationContext(), "tasbihFavList");
                    if (isFav) {


                        utils.createToast(tasbi7.this,getApplicationContext(), "تمت اضافته الى صفحة المفضلة", "#c38b2e",
                                "#FFFFFF",0);
                        tasbihLoadListRecycler.add(tasbi7Model);
                    } else {

                        utils.createToast(tasbi7.this,getApplicationContext(), "تمت ازالته من صفحة المفضلة", "#c38b2e",
                                "#FFFFFF",0);
                        // Removal matches a loaded favourite by tasbi7Model's equals().
                        tasbihLoadListRecycler.remove(tasbi7Model);
                    }


                utils.saveData(getApplicationContext(),tasbihLoadListRecycler,"tasbihFavList");

                // The flag is stored under the id passed in by the adapter, in the same
                // preferences that hold the theme.
                prefs.edit().putBoolean(id, isFav).apply();


                // Closes the swiped item's menu once the toggle is done.
                mAdapter.closeMenu();
            }

        }, tasbi7loadList,getApplicationContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Sends body plus two trailing newlines as plain text with the app name as subject; any
     * failure to start the chooser shows a short toast.
     */
    public void shareApp(String body) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = body;
            shareMessage = shareMessage + "\n\n";


            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }
    }



    private void setTouchSwipe() {
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                mAdapter.showMenu(position);
            }

            final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.background));
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                View itemView = viewHolder.itemView;


                if (dX > 0) {
                    background.setBounds(itemView.getLeft(), itemView.getTop(),
                            itemView.getLeft() + (int) dX, itemView.getBottom());
                } else if (dX < 0) {
                    background.setBounds(itemView.getRight() + (int) dX,
                            itemView.getTop(), itemView.getRight(), itemView.getBottom());
                } else {
                    background.setBounds(0, 0, 0, 0);
                }

                background.draw(c);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }



    /**
     * Opens a dialog for a new set: a name field, one starting row of count and phrase fields, a
     * button that adds rows and a save button that checks and stores the set.
     */
    private void CreateDialog() {

		List<EditText> editTextList1 = new ArrayList<>();
		// Each dialog gets a new field list, so fields left over from an earlier dialog are not
		// checked on save.
		editTextList = editTextList1;
		editTextList1.removeAll(editTextList1);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout_row_dialog);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setTitle("التسبيح");

		final LinearLayout layoutmain = dialog.findViewById(R.id.layoutmain);
		final Button btnAdd = dialog.findViewById(R.id.btnadd);
		final Button btnSave = dialog.findViewById(R.id.btnsave);
        tasbi7_name = dialog.findViewById(R.id.tasbi7_name);

        // The dialog starts with one row; each press of btnAdd appends another from
        // linearlayout().
        layoutmain.addView(linearlayout());
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                layoutmain.addView(linearlayout());
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The lists and the error are reset on every save press, so a failed attempt
                // leaves nothing behind for the next one.
                tasbi7ZekerList = new ArrayList<>();
                tasbi7CountList = new ArrayList<>();
                error_msg = null;
                // An empty name shows a toast and keeps the dialog open without checking the rows.
                if (Objects.requireNonNull(tasbi7_name).getText().toString().isEmpty()) {
                    Toast.makeText(tasbi7.this, "املأ الخانة الفارغة!", Toast.LENGTH_LONG).show();

                }else {

                    tasbi7ZekerList.removeAll(tasbi7ZekerList);
                    tasbi7CountList.removeAll(tasbi7CountList);

                    // Every field is checked even after an error, and a later error overwrites an
                    // earlier one. A count too big for int, e.g. "99999999999", makes parseInt
                    // throw and sets the "too large" message.
                    for (EditText editText : editTextList) {
                        if (editText.getHint().equals("الذكر")) {
                            if (editText.getText().toString().isEmpty()) {

                                error_msg = "املأ الخانة الفارغة!";
                            } else {

                                tasbi7ZekerList.add(editText.getText().toString());
                            }

                        } else if (editText.getHint().equals("العدد")) {
                            if (editText.getText().toString().isEmpty()) {

                                error_msg = "املأ الخانة الفارغة!";
                            } else {


                                try {
                                    tasbi7CountList.add(Integer.parseInt(editText.getText().toString()));
                                } catch (NumberFormatException e) {
                                    error_msg = "العدد كبير جدا!";
                                }

                            }


                        }
                    }
                    Log.e("tasbi7ZekerList", "tasbi7ZekerList: " + tasbi7ZekerList.size() + " /tasbi7CountList:" + tasbi7CountList.size());
                    // Saving needs no error, equal numbers of phrases and counts, and at least one
                    // pair. Each row adds one field of each kind, so the sizes match whenever
                    // every field passed.
                    if (error_msg == null && tasbi7ZekerList.size() == tasbi7CountList.size() && tasbi7ZekerList.size() != 0) {
                        tasbi7Model tasbi7Model = new tasbi7Model();
                        tasbi7Model.setId(tasbi7_name.getText().toString());

                        data = new ArrayList<>();
                        // Pairs by index: the i-th phrase gets the i-th count, which works because
                        // each row adds its count field and then its phrase field in the same
                        // order.
                        for (int i = 0; i < tasbi7ZekerList.size(); i++) {
                            tasbi7Model.DataBean db = new tasbi7Model.DataBean();
                            db.setTitle(tasbi7ZekerList.get(i));

                            db.setCount(tasbi7CountList.get(i));
                            data.add(db);

                        }
                        tasbi7Model.setData(data);
                        tasbi7List.add(tasbi7Model);


                        // A local flag, separate from the field exist that onCreate set.
                        Boolean exist = false;
                        for (tasbi7Model item2 : tasbi7loadList) {
                            if (item2.getId().equals(tasbi7Model.getId())) {

                                Log.e("tasbi7loadin", "onCreate:true " + item2.getId());
                                exist = true;
                            } else
                                Log.e("tasbi7loadin", "onCreate:false " + item2.getId());
                        }
                        if (!exist) {
                            Log.e("tasbi7load", "onCreate: item" + tasbi7Model.getData());
                            tasbi7loadList.add(tasbi7Model);
                            utils.saveData(getApplicationContext(), tasbi7loadList, "tasbi7");
                            // The adapter is rebuilt so the new set appears in the list.
                            runAdapter();
                        } else {
                            // A name already in the list keeps the dialog open with this message,
                            // and nothing is saved.
                            error_msg = "هذا الاسم موجود، اختر اسما آخر!";
                        }
                        AdkarMassaaList.add(new Adkar(tasbi7_name.getText().toString(), "null"));
                    } else if (error_msg == null) {

                        error_msg = "املأ الخانة الفارغة!";
                    }

                    // The dialog closes only when every check passed; otherwise the last error is
                    // shown and the fields stay as typed.
                    if (error_msg != null)
                        Toast.makeText(tasbi7.this, error_msg, Toast.LENGTH_LONG).show();
                    else
                        dialog.dismiss();
                }
			}
		});


		dialog.show();
    }


    /**
     * Creates a field whose hint is both its visible prompt and the tag the save handler checks.
     * Weight 1 makes the two fields of a row share its width, text is right-aligned, and inputNum
     * switches to a number keyboard. The field is registered in editTextList before it is
     * returned.
     */
    private EditText editText(int count,String hinttext,Boolean inputNum){
        EditText editText = new EditText(this);
        editText.setId(count);
        editText.setHint(hinttext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        editText.setGravity(Gravity.RIGHT);
        editText.setLayoutParams(params);
        if(inputNum)
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        editText.setBackgroundColor(Color.WHITE);
        editTextList.add(editText);
        return editText;
    }


    /**
     * Builds one horizontal row holding a count field and then a phrase field. Ids come from the
     * counter: starting at 0 the row gets 0, the count field 1 and the phrase field 2, and the
     * counter ends at 3 for the next row.
     */
    private LinearLayout linearlayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
		linearLayout.setId(_intMyLineCount);
        linearLayout.addView(editText((++_intMyLineCount),"العدد",true));
        linearLayout.addView(editText((++_intMyLineCount),"الذكر",false));

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		++_intMyLineCount;
		linearlayoutList.add(linearLayout);
		return linearLayout;

	}

    @Override
    public void onBackPressed() {
        // Back first closes an item menu that is open; only when no menu is shown does it leave
        // the screen.
        if (mAdapter.isMenuShown()) {
            mAdapter.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

}
