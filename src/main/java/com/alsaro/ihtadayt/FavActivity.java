/*
 * Shows the user's saved favorites in one list and lets them open, count, add or remove them.
 * FetchData merges three stores read through utils (content ids under favList, tasbih entries
 * under tasbihFavList and custom adkar under favAdkarData) with items looked up in the bundled
 * Quran, content, sahifa and stories data, then hands the result to a new MainFavAdapter. The
 * adapter's callbacks decide what to do from each item's description text, so the marker strings
 * set in FetchData must match the ones the listener compares against. Deleting one item, deleting
 * all, adding an adkar and resuming all rewrite the stores and call FetchData again, while the
 * search box narrows the current list through filter.
 */
package com.alsaro.ihtadayt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.alsaro.ihtadayt.Interface.mainFirstListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Util.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Favorites screen; MainModelList, the adapter, the view references and the listener are all
 * replaced whenever FetchData runs.
 */
public class FavActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private MainFavAdapter mAdapter;
    LinearLayoutManager layoutManager;
    FloatingActionButton add_button;
    TextView do3a2title;
    EditText main_search;
    TextView do3a2info;
    /**
     * After FetchData the outer list holds exactly one inner list at index 0, which the adapter
     * shows as section 0 and filter searches.
     */
    ArrayList<ArrayList<ContentModel>> MainModelList;
    ImageView main_delete;
    Vibrator Vibrator;
    /**
     * Loaded in FetchData and played on the view of a custom adkar each time its counter is tapped
     * down.
     */
    Animation shake;
    RelativeLayout do3a2_background;
    TextView secondarytitle;
    TextInputEditText tasbi7_name;
    TextInputEditText tasbi7_number;
    /**
     * Theme id read from the Theme preferences, applied to this activity and passed on to the
     * adapter.
     */
    int thm;
    /**
     * The same Theme preferences file also holds the fav_ and tasbih_ boolean flags that the
     * delete paths set to false.
     */
    SharedPreferences prefs;

    boolean sorting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen and applied before super.onCreate and setContentView so the inflated
        // layout uses it.
        prefs = getSharedPreferences("Theme", MODE_PRIVATE);
        thm = AboutUs.getCurrentTheme(prefs);
        AboutUs.setCurrentTheme(FavActivity.this, thm);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fav);
        do3a2title = findViewById(R.id.do3a2title);
        add_button = findViewById(R.id.add_button);
        do3a2info = findViewById(R.id.do3a2info);
        main_search = findViewById(R.id.main_search);
        do3a2_background = findViewById(R.id.do3a2_background);
        secondarytitle = findViewById(R.id.secondarytitle);

        // FetchData must run before the delete listener below, because main_delete is only looked
        // up inside FetchData; moving this call later would leave main_delete null at
        // setOnClickListener.
        FetchData();
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateDialog();
            }
        });
        main_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FavActivity.this);
                // Confirmation for clearing all three favorite stores; setCancelable(false) means
                // only the two buttons close it.
                builder.setMessage("هل انت متأكد انك تريد الغاء كل اللائحة!")
                        .setCancelable(false)
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                utils.triggerVibration(FavActivity.this);
                                ArrayList<String> itemList = new ArrayList<>();
                                itemList = utils.loadFav(getApplicationContext(), "favList");
                                // Every stored id x has its flag fav_x cleared before the list is
                                // emptied, since the ids are needed to build the keys; clearing
                                // the list first would leave the flags set.
                                for (int i = 0; i < itemList.size(); i++) {
                                    String key = "fav_" + itemList.get(i);
                                    Log.e("favkey", "onClick: " + key);
                                    prefs.edit().putBoolean(key, false).apply();
                                }
                                // Clear the list
                                itemList.clear();
                                utils.saveFav(getApplicationContext(), itemList, "favList");

                                ArrayList<tasbi7Model> tasbi7Models = new ArrayList<>();
                                tasbi7Models = utils.loadData(getApplicationContext(), "tasbihFavList");
                                // Same step for tasbih entries, whose flags are keyed tasbih_ plus
                                // the entry id.
                                for (int i = 0; i < tasbi7Models.size(); i++) {
                                    String key = "tasbih_" + tasbi7Models.get(i).getId();
                                    Log.e("deletekey", "onDeleteItem: " + key);
                                    prefs.edit().putBoolean(key, false).apply();
                                }
                                tasbi7Models.clear();
                                utils.saveData(getApplicationContext(), tasbi7Models, "tasbihFavList");

                                // Custom adkar keep no per-item flags, so their store is simply
                                // overwritten with an empty list.
                                ArrayList<Adkar> emptyList = new ArrayList<>();
                                utils.saveAdkarData(getApplicationContext(), emptyList, "favAdkarData");

                                // Rebuilding with all three stores empty switches the screen to
                                // its empty state.
                                FetchData();

                            }
                        })
                        .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        do3a2info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty-state text also works as a link to SearchActivity.
                Intent detailsIntent = new Intent(getApplicationContext(), SearchActivity.class);

                startActivity(detailsIntent);


            }
        });


        main_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; clearing the box, as onBackPressed does, calls filter("")
                // which matches every title and so restores the full list.
                filter(s.toString());
            }
        });

    }

    //this function is for fetching data for the recyclerview


    private void FetchData() {
        // Rebuilds the screen from storage: reads the bundled data sets, loads the three favorite
        // stores, toggles the empty state, flattens everything into MainModelList.get(0) in the
        // order custom adkar, tasbih entries, content favorites, and installs a fresh adapter with
        // its listener.
        MainModelList = new ArrayList<>();
        ArrayList<ArrayList<ContentModel>> quranData = utils.readQuranJson(this);
        ArrayList<ArrayList<ContentModel>> contentData = utils.readContentJson(this);

        ArrayList<ArrayList<ContentModel>> sahefaSajjaData = utils.readSahefaJson(this);
        ArrayList<ArrayList<ContentModel>> StoriesData = utils.readStoriesJson(this);

        MainModelList = new ArrayList<>();


        MainModelList.add(new ArrayList<>());


        // The view lookups happen here, so FetchData has to run before anything touches
        // mRecyclerView or main_delete.
        mRecyclerView = findViewById(R.id.recyclerView);
        main_delete = findViewById(R.id.main_delete);

        ArrayList<String> itemList = new ArrayList<>();
        itemList = utils.loadFav(getApplicationContext(), "favList");

        ArrayList<tasbi7Model> tasbi7Models = new ArrayList<>();
        tasbi7Models = utils.loadData(getApplicationContext(), "tasbihFavList");


        ArrayList<Adkar> myList = new ArrayList<>();
        myList = utils.loadAdkarData(getApplicationContext(), "favAdkarData");


        // The empty state is used only when all three stores are empty; then the list, delete
        // button and subtitle hide and do3a2info shows.
        if (itemList.isEmpty() && tasbi7Models.isEmpty() && myList.isEmpty()) {

            mRecyclerView.setVisibility(View.GONE);
            main_delete.setVisibility(View.GONE);
            secondarytitle.setVisibility(View.GONE);
            do3a2info.setVisibility(View.VISIBLE);


        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            main_delete.setVisibility(View.VISIBLE);
            secondarytitle.setVisibility(View.VISIBLE);
            do3a2info.setVisibility(View.GONE);


            //Adkars
            for (int i = 0; i < myList.size(); i++) {
                ContentModel itemModel = new ContentModel();
                // Custom adkar get a fixed description that onClickItem and onDeleteItem match to
                // recognise them; the count carries the stored text, such as "33 مرة".
                itemModel.setTitle(myList.get(i).getDouaa());
                itemModel.setDescription("ذكر خاص");
                itemModel.setShowMenu(true);
                itemModel.setCount(myList.get(i).getTimes());
                MainModelList.get(0).add(itemModel);
            }


            //tasbi7Data
            for (int i = 0; i < tasbi7Models.size(); i++) {

                ContentModel itemModel1 = new ContentModel();
                // The tasbih id becomes the title, and onDeleteItem rebuilds both the tasbih_ key
                // and the model from that title, so it has to stay the id.
                itemModel1.setTitle(tasbi7Models.get(i).getId());
                itemModel1.setDescription("مسبحة");
                itemModel1.setShowMenu(tasbi7Models.get(i).isShowMenu());
                itemModel1.setData(tasbi7Models.get(i).getData());

                MainModelList.get(0).add(itemModel1);


            }

            for (int i = 0; i < itemList.size(); i++) {
                String itemId = itemList.get(i);
                // Stored ids must be three underscore-separated integers cat_category_item; for
                // example "0_2_5" resolves to contentData.get(2).get(4). Parsing happens before
                // the try, so the catch below covers only the list lookups.
                String[] parts = itemId.split("_");
                int cat = Integer.parseInt(parts[0]);
                int category = Integer.parseInt(parts[1]);
                int item = Integer.parseInt(parts[2]);

                ContentModel itemModel = null;
                try {
                    // cat picks the source: 0 content, 1 Quran, 2 sahifa, 3 stories. The Quran
                    // case uses item as is while the others subtract one, so "1_0_5" reads
                    // quranData.get(0).get(5). Any other cat leaves itemModel null and the id is
                    // skipped.
                    switch (cat) {
                        case 0:
                            itemModel = contentData.get(category).get(item - 1);
                            break;
                        case 1:
                            itemModel = quranData.get(category).get(item);
                            break;
                        case 2:
                            itemModel = sahefaSajjaData.get(category).get(item - 1);
                            break;
                        case 3:
                            itemModel = StoriesData.get(category).get(item - 1);
                            break;
                    }

                    if (itemModel != null) {
                        // Add the item to the main model list
                        MainModelList.get(0).add(itemModel);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An id pointing past the loaded data is logged and skipped instead of
                    // aborting the rebuild of the other favorites.
                    Log.e("MyApp", "Index out of bounds: " + e.getMessage());
                }
            }


        }

        // Shake animation and vibrator are fetched again on each rebuild; both are used only by
        // the adkar counter tap.
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // improve performance
        mRecyclerView.setHasFixedSize(true);

        // using a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // create an Object for Adapter
        mAdapter = new MainFavAdapter(0, new mainFirstListener() {


            @Override
            public void onClickItem(ContentModel items, View view, TextView countTxt) {

                Log.e("itemdesc", ": " + items.getDescription());

                // For a tasbih entry a tasbi7Model is rebuilt from the item's fields and passed
                // serialized to tasbi7Day, with the title also sent as type.
                if (items.getDescription().equals("مسبحة")) {
                    tasbi7Model tasbi7 = new tasbi7Model();
                    tasbi7.setId(items.getTitle());
                    tasbi7.setShowMenu(items.isShowMenu());
                    tasbi7.setData(items.getData());
                    Intent i = new Intent(getApplicationContext(), tasbi7Day.class);
                    i.putExtra("type", items.getTitle());
                    Bundle countableBundle = new Bundle();
                    countableBundle.putSerializable("tasbi7List", tasbi7);
                    i.putExtras(countableBundle);
                    startActivity(i);
                } else if (items.getDescription().equals("القرآن الكريم")) {

                    // The favorite id is composed as file_id_id, the same string the delete path
                    // removes from favList.
                    String itemFavId = items.getFile_id() + "_" + items.getId();

                    Intent detailsIntent = new Intent(FavActivity.this, MainDetail.class);
                    detailsIntent.putExtra("title", items.getTitle());
                    detailsIntent.putExtra("position", items.getId());
                    detailsIntent.putExtra("position_type", items.getPosition_type());
                    detailsIntent.putExtra("content", items.getContent());
                    detailsIntent.putExtra("itemFavId", itemFavId);
                    // Quran details always go with type "1" and the item id as position, while
                    // other content passes its own type in the last branch.
                    detailsIntent.putExtra("type", "1");


                    startActivity(detailsIntent);

                } else if (items.getDescription().equals("ذكر خاص")) {

                    // Get the quantity Text
                    String quantityText = countTxt.getText().toString();
                    // The count is read back from the shown text: "33 مرة" splits on the space to
                    // 33, a tap makes it 32 and shows "32 مرة", and at 0 taps do nothing. Only the
                    // TextView changes, so the next FetchData shows the stored count again. The
                    // leading token must be an integer for this parse to work.
                    int quantityInt = Integer.parseInt(quantityText.split(" ")[0].trim());

                    if (quantityInt != 0) {
                        view.startAnimation(shake);
                        // VibrationEffect exists only from API 26 (O); older devices use
                        // vibrate(long). Both give a 100 ms pulse.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            Vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            Vibrator.vibrate(100);
                        }
                        quantityInt--;
                        countTxt.setText(quantityInt + " مرة");
                    }

                } else {

                    // Every other content item opens MainDetail with its own type plus the
                    // countable, buttons and optional details-category extras.
                    String itemFavId = items.getFile_id() + "_" + items.getId();

                    Intent detailsIntent = new Intent(FavActivity.this, MainDetail.class);
                    detailsIntent.putExtra("title", items.getTitle());
                    detailsIntent.putExtra("content", items.getContent());
                    detailsIntent.putExtra("itemFavId", itemFavId);
                    detailsIntent.putExtra("type", items.getType());

                    Bundle countableBundle = new Bundle();
                    // The countable and buttons entries are always put in the bundle; the details
                    // category is added only when present and non-empty.
                    countableBundle.putSerializable("countable_bundle", (Serializable) items.getCountable());
                    countableBundle.putSerializable("buttons_bundle", (Serializable) items.getButtons());
                    if (items.getDetailsCat() != null && !items.getDetailsCat().isEmpty()) {
                        countableBundle.putSerializable("in_details_cat_args", (Serializable) items.getDetailsCat());
                    }
                    detailsIntent.putExtra("countable", countableBundle);

                    startActivity(detailsIntent);

                }


            }

            @Override
            public void onClickCategory(ContentModel item) {

                Intent intent;

                // Category taps route by description; the Quran case sends the fixed titles_id
                // "T0", and a description matching none of the cases does nothing.
                switch (item.getDescription()) {
                    case "القرآن الكريم":

                        intent = new Intent(getApplicationContext(), Mainfirst.class);
                        intent.putExtra("titles_name", "القران الكريم");
                        intent.putExtra("titles_id", "T0");
                        startActivity(intent);
                        break;

                    case "نهج البلاغة":
                    case "الصحيفة السجادية":
                    case "هل تعلم؟":

                        intent = new Intent(getApplicationContext(), SahefaSajadeya.class);
                        intent.putExtra("titles_name", item.getDescription());
                        // Nahj al-Balagha is the second list of sahifa.json, as the home card opens it.
                        intent.putExtra("titles_id", item.getDescription().equals("نهج البلاغة") ? "1" : "0");
                        intent.putExtra("file_id", item.getFile_id());

                        startActivity(intent);
                        break;

                    case "الأدعية والزيارات":
                    case "التعقيبات والأعمال العامة":
                    case "أعمال الأشهر الهجرية":

                        intent = new Intent(getApplicationContext(), Mainfirst.class);
                        intent.putExtra("titles_name", item.getDescription());
                        // These three sections pass the item's cat_id as titles_id instead of a
                        // fixed value.
                        intent.putExtra("titles_id", item.getCat_id());
                        startActivity(intent);
                        break;

                    case "مسبحة":

                        intent = new Intent(getApplicationContext(), tasbi7.class);
                        startActivity(intent);
                        break;


                }
            }

            @Override
            public void onDeleteItem(ContentModel item, View view, TextView countView) {
                Log.e("tasbihkhas", "before: " + new Gson().toJson(item.getFile_id()));

                AlertDialog.Builder builder = new AlertDialog.Builder(FavActivity.this);
                // All three cases ask the same question; they differ only in which store and flag
                // the positive button changes.
                switch (item.getDescription()) {
                    case "مسبحة":
                        builder.setMessage("هل انت متأكد انك تريد الغاء " + item.getTitle() + " من المفضلة؟")
                                .setCancelable(false)
                                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String key = "tasbih_" + item.getTitle();
                                        Log.e("deletekey", "onDeleteItem: " + key);
                                        tasbi7Model model = new tasbi7Model();
                                        model.setId(item.getTitle());
                                        model.setShowMenu(item.isShowMenu());
                                        model.setData(item.getData());

                                        ArrayList<tasbi7Model> myList = new ArrayList<>();
                                        myList = utils.loadData(getApplicationContext(), "tasbihFavList");
                                        // ArrayList.remove(Object) relies on equals, so the entry
                                        // is removed only if tasbi7Model equality matches this
                                        // rebuilt model; otherwise the unchanged list is saved
                                        // while the tasbih_ flag is still cleared.
                                        myList.remove(model);
                                        utils.saveData(getApplicationContext(), myList, "tasbihFavList");
                                        prefs.edit().putBoolean(key, false).apply();
                                        FetchData();

                                    }
                                })
                                .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    case "ذكر خاص":
                        builder.setMessage("هل انت متأكد انك تريد الغاء " + item.getTitle() + " من المفضلة؟")
                                .setCancelable(false)
                                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ArrayList<Adkar> myList = new ArrayList<>();
                                        myList = utils.loadAdkarData(getApplicationContext(), "favAdkarData");
                                        // Removal relies on Adkar equality over the title and
                                        // count text; the count comes from the item rather than
                                        // the counter view, so an item tapped partway down still
                                        // matches its stored entry.
                                        myList.remove(new Adkar(item.getTitle(), item.getCount()));
                                        utils.saveAdkarData(getApplicationContext(), myList, "favAdkarData");
                                        FetchData();

                                    }
                                })
                                .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert2 = builder.create();
                        alert2.show();
                        break;
                    default:
                        builder.setMessage("هل انت متأكد انك تريد الغاء " + item.getTitle() + " من المفضلة؟")
                                .setCancelable(false)
                                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ArrayList<String> userList = utils.loadFav(getApplicationContext(), "favList");
                                        Log.e("tasbihkhas", "before: " + new Gson().toJson(userList));
                                        // The flag key and the list entry are both built from
                                        // file_id + "_" + id, and the list entry is removed only
                                        // if it equals that string exactly.
                                        String key = "fav_" + item.getFile_id() + "_" + item.getId();
                                        Log.e("tasbihkhas", "onClick: " + key);
                                        prefs.edit().putBoolean(key, false).apply();
                                        userList.remove(item.getFile_id() + "_" + item.getId());
                                        Log.e("tasbihkhas", "before: " + new Gson().toJson(userList));

                                        utils.saveFav(getApplicationContext(), userList, "favList");
                                        FetchData();

                                    }
                                })
                                .setNegativeButton("كلا", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert1 = builder.create();
                        alert1.show();

                        break;
                }
            }
        }, MainModelList, thm, getApplicationContext(), true, sorting);

        // Set Layout Manager
        mRecyclerView.setLayoutManager(layoutManager);
        // Set Adapter to RecyclerView
        mRecyclerView.setAdapter(mAdapter);


    }


    private void filter(String text) {
        // Builds a ranked result: title matches first, then subdescription matches, then keyword
        // matches, with each item added at most once, and passes it to the adapter.
        ArrayList<ContentModel> filteredList = new ArrayList<>();
        // Fallback when no list has been built yet: the second Quran list plus every content and
        // sahifa list.
        if (MainModelList == null) {
            ArrayList<ArrayList<ContentModel>> quranData = utils.readQuranJson(this);
            ArrayList<ArrayList<ContentModel>> contentData = utils.readContentJson(this);
            ArrayList<ArrayList<ContentModel>> sahefaSajjaData = utils.readSahefaJson(this);

            MainModelList = new ArrayList<>();

            MainModelList.add(new ArrayList<>());
            MainModelList.get(0).addAll(quranData.get(1));
            for (int i = 0; i < contentData.size(); i++) {
                MainModelList.get(0).addAll(contentData.get(i));
            }
            for (int i = 0; i < sahefaSajjaData.size(); i++) {
                MainModelList.get(0).addAll(sahefaSajjaData.get(i));
            }


        }

        // First, search for items that contain the text within their titles
        for (ContentModel item : MainModelList.get(0)) {
            // The query is lower-cased before the contains test; an empty query matches every
            // title.
            if (item.getTitle().contains(text.toLowerCase()) && !filteredList.contains(item)) {
                filteredList.add(item);
            }
        }

        // Then, search for items that contain the text within their subdescriptions
        for (ContentModel item : MainModelList.get(0)) {
            if (item.getSubdescription() != null && !item.getSubdescription().isEmpty() && item.getSubdescription().contains(text.toLowerCase()) && !filteredList.contains(item)) {
                filteredList.add(item);
            }
        }

        // Then, search for items that contain the text within their keywords
        for (ContentModel item : MainModelList.get(0)) {
            if (item.getKeywords() != null && !item.getKeywords().isEmpty() && item.getKeywords().contains(text.toLowerCase()) && !filteredList.contains(item)) {
                filteredList.add(item);
            }
        }
        // A placeholder item with id "-1" and empty fields is appended after the matches every
        // time, so the adapter always receives at least one entry.
        ContentModel Search = new ContentModel();
        Search.setId("-1");
        Search.setSubdescription("");
        Search.setTitle("");
        Search.setContent("");
        Search.setType("1");
        Search.setUrl("");
        Search.setDescription("");
        filteredList.add(Search);


        // Only the adapter's shown items are replaced; filter never modifies MainModelList, so a
        // cleared query can restore the full list.
        mAdapter.filterList(filteredList);
    }

    @Override
    public void onBackPressed() {
        // The first back press clears the search, which through the text watcher refilters to the
        // full list; a second press leaves the screen.
        if (!main_search.getText().toString().isEmpty()) {
            // clear the text from the EditText
            main_search.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens a dialog for adding a custom adkar with a name and a repeat count.
     */
    private void CreateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_fav_dialog); // this is custom dialog box view
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //This is custom size of the alert dialog box in program screen
        dialog.setTitle("التسبيح");
        Button btnsave = dialog.findViewById(R.id.btnsave);//this is custom Button from dialog box
        tasbi7_name = dialog.findViewById(R.id.tasbi7_name);//this is the name field
        tasbi7_number = dialog.findViewById(R.id.tasbi7_number);//this is the count field

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty, otherwise a toast asks the user to fill them and
                // the dialog stays open.
                if (tasbi7_name.getText() != null && !tasbi7_name.getText().toString().isEmpty() && tasbi7_number.getText() != null && !tasbi7_number.getText().toString().isEmpty()) {
                    ArrayList<Adkar> myList = new ArrayList<>();
                    myList = utils.loadAdkarData(getApplicationContext(), "favAdkarData");
                    // The count is stored with the " مرة" suffix, so "33" becomes "33 مرة", the
                    // form the counter tap later splits back into a number.
                    myList.add(new Adkar(tasbi7_name.getText().toString(), tasbi7_number.getText().toString() + " مرة"));
                    utils.saveAdkarData(getApplicationContext(), myList, "favAdkarData");
                    // The list is rebuilt before the dialog closes so the new adkar shows at the
                    // top of the list.
                    FetchData();
                    dialog.dismiss();
                } else {
                    Toast.makeText(FavActivity.this, "املأ الخانات الفارغة!", Toast.LENGTH_LONG).show();
                }

            }
        });
        dialog.show(); //this is custom Alert dialog


    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the list is built twice on first show; the
        // rebuild picks up store changes made while this screen was paused.
        super.onResume();

        FetchData();
        mAdapter.notifyDataSetChanged();
    }

}
