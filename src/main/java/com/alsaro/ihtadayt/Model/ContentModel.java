/*
 * Holds one content record as a wide set of optional string fields, plus nested lists for buttons,
 * countable phrases, detail categories, audio items and tasbih rows, so one type can stand for
 * records of many shapes. Any field a record does not fill stays null and showMenu stays false, so
 * readers must null-check before use. Only some fields have setters; the others change only
 * through direct field assignment. The nested DTO classes are Serializable and ItemsBean is
 * Parcelable, so they can travel in Intent extras, while ContentModel itself implements neither.
 */
package com.alsaro.ihtadayt.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** One entry of the content assets (content.json, sahifa.json, quran.json...) or of get_shohada.php. */
public class ContentModel {

    /**
     * All values here, counts and numbers included, are strings; callers parse them, as
     * MenActivity does with id.
     */
    private String id, title, content, description, count, file_id, cat_id, category, body, thumbnail, name, details, keywords, subdescription, subdescription_shown, sura_number, title_shown, type, url, position_type, aya, aya_number, default_result, marriage, result, safha_number, surah, transactions;
    /**
     * A UI flag kept next to the data; it defaults to false.
     */
    private boolean showMenu;
    /**
     * Uses tasbi7Model.DataBean, so a record's rows can be moved straight into a tasbi7Model for
     * counting.
     */
    private ArrayList<tasbi7Model.DataBean> data;
    private ArrayList<ButtonsDTO> buttons;
    private ArrayList<CountableDTO> countable;
    private ArrayList<DetailsCatDTO> detailsCat;
    private ArrayList<ItemsBean> items;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getFile_id() { return file_id; }
    public String getCat_id() { return cat_id; }
    public String getCategory() { return category; }
    public String getBody() { return body; }
    public String getThumbnail() { return thumbnail; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDetails() { return details; }
    public void setDetails(String details) { this.details = details; }
    public String getKeywords() { return keywords; }
    public String getSubdescription() { return subdescription; }
    public void setSubdescription(String subdescription) { this.subdescription = subdescription; }
    public String getSubdescription_shown() { return subdescription_shown; }
    public void setSubdescription_shown(String subdescription_shown) { this.subdescription_shown = subdescription_shown; }
    public String getSura_number() { return sura_number; }
    public void setSura_number(String sura_number) { this.sura_number = sura_number; }
    public String getTitle_shown() { return title_shown; }
    public void setTitle_shown(String title_shown) { this.title_shown = title_shown; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPosition_type() { return position_type; }
    public String getAya() { return aya; }
    public String getAya_number() { return aya_number; }
    public String getDefault_result() { return default_result; }
    public String getMarriage() { return marriage; }
    public String getResult() { return result; }
    public String getSafha_number() { return safha_number; }
    public String getSurah() { return surah; }
    public String getTransactions() { return transactions; }

    public boolean isShowMenu() { return showMenu; }
    public void setShowMenu(boolean showMenu) { this.showMenu = showMenu; }
    public ArrayList<tasbi7Model.DataBean> getData() { return data; }
    public void setData(ArrayList<tasbi7Model.DataBean> data) { this.data = data; }
    public ArrayList<ButtonsDTO> getButtons() { return buttons; }
    public ArrayList<CountableDTO> getCountable() { return countable; }
    public ArrayList<DetailsCatDTO> getDetailsCat() { return detailsCat; }
    public ArrayList<ItemsBean> getItems() { return items; }

    public static class ButtonsDTO implements Serializable {
        private String name, idto, category_id, file_id, type;

        public String getName() { return name; }
        public String getIdto() { return idto; }
        public String getCategory_id() { return category_id; }
        public String getFile_id() { return file_id; }
        public String getType() { return type; }
    }

    /**
     * Unlike ContentModel.count, count here is an int.
     */
    public static class CountableDTO implements Serializable {
        private String name, description;
        private int count;

        public String getName() { return name; }
        public String getDescription() { return description; }
        public int getCount() { return count; }
    }

    public static class DetailsCatDTO implements Serializable {
        private String search, show;

        public String getSearch() { return search; }
        public String getShow() { return show; }
    }

    /**
     * Only the Parcel constructor exists, and it is protected, so in the shown code instances are
     * created only through CREATOR.
     */
    public static class ItemsBean implements Parcelable {
        private String audio_url, group_title_arabic;

        protected ItemsBean(Parcel in) {
            // Reads the fields in the same order that writeToParcel writes them. Changing one
            // order without the other swaps audio_url and group_title_arabic.
            audio_url = in.readString();
            group_title_arabic = in.readString();
        }

        public String getAudio_url() { return audio_url; }
        public String getGroup_title_arabic() { return group_title_arabic; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(audio_url);
            dest.writeString(group_title_arabic);
        }

        @Override
        public int describeContents() { return 0; }

        /**
         * Android looks up this static CREATOR field to rebuild an ItemsBean from a Parcel.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) { return new ItemsBean(in); }

            @Override
            public ItemsBean[] newArray(int size) { return new ItemsBean[size]; }
        };
    }
}
