/*
 * Supplies grid cells for a list of BooksModel items: each cell shows a book's name, description,
 * author, date and cover image, and its download button and image pass that book to an
 * OnBooksListener. The adapter keeps the caller's list object itself, so later changes to that
 * list show once notifyDataSetChanged is called.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alsaro.ihtadayt.Interface.OnBooksListener;
import com.alsaro.ihtadayt.Model.BooksModel;

import java.util.ArrayList;

public class BooksAdapter extends BaseAdapter {
    Context context;
    /**
     * The empty list here is replaced by the constructor's argument, so a null argument makes
     * getCount throw.
     */
    private ArrayList<BooksModel> mBooksArrayList = new ArrayList<BooksModel>();
    OnBooksListener listener;


    public BooksAdapter(Context context, ArrayList<BooksModel> arrayList, OnBooksListener listener) {
        this.context = context;
        this.mBooksArrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mBooksArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBooksArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled cell skips inflation; every text, image and listener is set again below, so
        // nothing from its previous book remains.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // attachToRoot is false because the grid adds the cell itself; the parent is passed
            // only for layout parameters.
            view = layoutInflater.inflate(R.layout.activity_books_gridview, viewGroup, false);

        }

        Button download_button = view.findViewById(R.id.books_download);
        download_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set anew on each bind, so the captured position matches the book
                // the cell now shows.
                listener.onItemDownloadClick(mBooksArrayList.get(position));
            }
        });

        TextView books_name = view.findViewById(R.id.books_name);
        TextView books_date = view.findViewById(R.id.books_date);
        TextView books_desc = view.findViewById(R.id.books_desc);
        TextView books_author = view.findViewById(R.id.books_author);
        ImageView books_imageView = view.findViewById(R.id.books_image);

        books_name.setText(mBooksArrayList.get(position).getBook_name());
        books_desc.setText(mBooksArrayList.get(position).getDescription());
        books_author.setText(mBooksArrayList.get(position).getAuthor());
        books_date.setText(mBooksArrayList.get(position).getDate());

        // Picasso shows the default image while loading and also if the load fails.
        Picasso.get().load(mBooksArrayList.get(position).getImage())
                .placeholder(R.drawable.default_image_grid)
                .error(R.drawable.default_image_grid)
                .into(books_imageView);

        books_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemImageClick(mBooksArrayList.get(position));
            }
        });





        return view;
    }


}
