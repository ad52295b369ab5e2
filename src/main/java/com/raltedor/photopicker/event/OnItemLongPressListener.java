/*
 * Told when a preview page is long-pressed, with the page's ImageView and the photo's path: its
 * web address when it has one, else its local path.
 */
package com.raltedor.photopicker.event;

import android.widget.ImageView;

public interface OnItemLongPressListener {

    void onItemLongPress(int position, ImageView photoView, String photoPath);
}
