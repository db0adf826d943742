/*
 * Carries an item with an id, a title and a list of file entries. Gson fills it from JSON through
 * the SerializedName keys, and Android moves it between components as a Parcel. The outer object
 * and each FilesDTO write their fields in a fixed order, and their Parcel constructors read the
 * fields back in that same order. The file list is written with writeTypedList and rebuilt with
 * createTypedArrayList using FilesDTO.CREATOR, so each entry goes through FilesDTO's own parcel
 * code.
 */
package com.alsaro.ihtadayt.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class listModel implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("files")
    private List<FilesDTO> files;

    // Constructor to create an object from a Parcel
    protected listModel(Parcel in) {
        // Reads must follow the order in writeToParcel exactly: an int, a string, then a typed
        // list. Changing one side without the other shifts every later value.
        id = in.readInt();
        title = in.readString();
        // Each entry is rebuilt through FilesDTO.CREATOR. A null list written by writeTypedList
        // comes back here as null, not as an empty list.
        files = in.createTypedArrayList(FilesDTO.CREATOR);
    }

    /**
     * Android finds this static field by its name and uses it to rebuild single listModel objects
     * and arrays of them from a Parcel.
     */
    public static final Creator<listModel> CREATOR = new Creator<listModel>() {
        @Override
        public listModel createFromParcel(Parcel in) {
            return new listModel(in);
        }

        @Override
        public listModel[] newArray(int size) {
            return new listModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilesDTO> getFiles() {
        return files;
    }

    public void setFiles(List<FilesDTO> files) {
        this.files = files;
    }

    // Parcelable implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // Each FilesDTO is flattened by its own writeToParcel, in the order its Parcel constructor
        // expects.
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    // Static nested class to represent FilesDTO
    public static class FilesDTO implements Parcelable {

        /**
         * The JSON keys mix upper and lower case (ReaderID, picPath, Path, pathM4a), so each
         * annotation must match its key exactly, or Gson leaves that field at its default.
         */
        @SerializedName("ReaderID")
        private int ReaderID;

        @SerializedName("ReaderName")
        private String ReaderName;

        @SerializedName("picPath")
        private String picPath;

        @SerializedName("Path")
        private String Path;

        @SerializedName("pathM4a")
        private String pathM4a;

        /**
         * Size and duration are kept as text, and nothing here turns them into numbers.
         */
        @SerializedName("size")
        private String size;

        @SerializedName("duration")
        private String duration;

        // Constructor to create an object from a Parcel
        protected FilesDTO(Parcel in) {
            // Seven values are read in the order writeToParcel writes them: one int, then six
            // strings.
            ReaderID = in.readInt();
            ReaderName = in.readString();
            picPath = in.readString();
            Path = in.readString();
            pathM4a = in.readString();
            size = in.readString();
            duration = in.readString();
        }

        public static final Creator<FilesDTO> CREATOR = new Creator<FilesDTO>() {
            @Override
            public FilesDTO createFromParcel(Parcel in) {
                return new FilesDTO(in);
            }

            @Override
            public FilesDTO[] newArray(int size) {
                return new FilesDTO[size];
            }
        };

        public int getReaderID() {
            return ReaderID;
        }

        public void setReaderID(int readerID) {
            ReaderID = readerID;
        }

        public String getReaderName() {
            return ReaderName;
        }

        public void setReaderName(String readerName) {
            ReaderName = readerName;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getPath() {
            return Path;
        }

        public void setPath(String path) {
            Path = path;
        }

        public String getPathM4a() {
            return pathM4a;
        }

        public void setPathM4a(String pathM4a) {
            this.pathM4a = pathM4a;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        // Parcelable implementation
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ReaderID);
            dest.writeString(ReaderName);
            dest.writeString(picPath);
            dest.writeString(Path);
            dest.writeString(pathM4a);
            dest.writeString(size);
            dest.writeString(duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
