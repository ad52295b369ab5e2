/*
 * The preview's pages: one ImageView per photo of the shared list, showing its cropped copy, else
 * its original file, else its web address. Every page counts as changed on notifyDataSetChanged,
 * so a delete or an undo redraws the pager at once.
 */
package com.raltedor.photopicker.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.event.OnItemLongPressListener;

import java.util.ArrayList;

/**
 * Holds the list it is given, not a copy, so the host's edits to that list change what getCount
 * and instantiateItem see.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final ArrayList<PhotoVO> paths;
    private OnItemLongPressListener onItemLongPressListener;

    public PhotoPagerAdapter(ArrayList<PhotoVO> paths) {
        this.paths = paths;
    }

    public void setOnItemLongPressListener(OnItemLongPressListener onItemLongPressListener) {
        this.onItemLongPressListener = onItemLongPressListener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoVO photoVO = paths.get(position);
        String localPath = TextUtils.isEmpty(photoVO.getCropPath()) ? photoVO.getOriginalPath() : photoVO.getCropPath();
        ImageView photoView = new ImageView(container.getContext());
        Glide.with(photoView).load(TextUtils.isEmpty(localPath) ? photoVO.getNetPhotoUrl() : localPath).into(photoView);
        photoView.setOnLongClickListener(v -> {
            if (onItemLongPressListener != null) {
                // Reports the web address whenever there is one, even when the page shows a local
                // file; a photo with both an original and a URL shows the file but passes the URL.
                onItemLongPressListener.onItemLongPress(position, photoView,
                        TextUtils.isEmpty(photoVO.getNetPhotoUrl()) ? localPath : photoVO.getNetPhotoUrl());
            }
            // The press is consumed even with no listener set.
            return true;
        });
        // The page is added to the container here and returned as its own key, which
        // isViewFromObject matches by identity.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is destroyed and rebuilt on notifyDataSetChanged, so the position captured in
        // each long-press lambda is renewed after a delete shifts the indices.
        return POSITION_NONE;
    }
}
