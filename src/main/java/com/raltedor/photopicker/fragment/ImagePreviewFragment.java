/*
 * A swipeable pager of photos. setPhotos keeps the given list itself, so the host's deletes and
 * undos edit the very list the pager shows. The list and the current page survive recreation.
 */
package com.raltedor.photopicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raltedor.photopicker.adapter.PhotoPagerAdapter;
import com.raltedor.photopicker.entity.PhotoVO;

import java.util.ArrayList;

public class ImagePreviewFragment extends Fragment {
    private static final String KEY_PATHS = "paths";
    private static final String KEY_CURRENT_ITEM = "current_item";

    /**
     * Initialisers run in order, so the first adapter wraps this empty list until setPhotos
     * replaces both together.
     */
    private ArrayList<PhotoVO> paths = new ArrayList<>();
    private int currentItem;
    private PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(paths);
    private ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores through setPhotos so list, index and adapter change together; onCreate runs
            // before onCreateView, so only the fields are set here.
            setPhotos((ArrayList<PhotoVO>) savedInstanceState.getSerializable(KEY_PATHS), savedInstanceState.getInt(KEY_CURRENT_ITEM));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // Applied here because setPhotos may run before the view exists, when it can only record
        // the adapter and the index.
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(currentItem);
        return viewPager;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_PATHS, paths);
        // Saves the page showing now rather than the index setPhotos got, so a swipe survives
        // recreation.
        outState.putInt(KEY_CURRENT_ITEM, getCurrentItem());
    }

    /**
     * Shows photos from position on, in a new pager adapter.
     */
    public void setPhotos(ArrayList<PhotoVO> photos, int position) {
        paths = photos;
        currentItem = position;
        // A new adapter is needed because the old one holds the previous list.
        photoPagerAdapter = new PhotoPagerAdapter(photos);
        // Without a pager yet, onCreateView later applies the stored adapter and index.
        if (viewPager != null) {
            viewPager.setAdapter(photoPagerAdapter);
            viewPager.setCurrentItem(position);
        }
    }

    public int getCurrentItem() {
        // Falls back to the stored index while no pager exists.
        return viewPager == null ? currentItem : viewPager.getCurrentItem();
    }

    public ArrayList<PhotoVO> getPaths() {
        // The live list, not a copy: a caller's edit shows after notifyDataSetChanged on
        // getPhotoPagerAdapter.
        return paths;
    }

    public PhotoPagerAdapter getPhotoPagerAdapter() {
        return photoPagerAdapter;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
