/*
 * Two BooksModel callbacks that separate a tap on the image from a download.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.BooksModel;

public interface OnBooksListener {
    void onItemImageClick(BooksModel item);

    void onItemDownloadClick(BooksModel item);
}
