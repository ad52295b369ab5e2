/*
 * Keeps the selection state and album list that the picker's RecyclerView adapters share.
 * Subclasses fill photoDirectories, choose one with setCurrentDirectoryIndex and read that
 * directory's photos. The selected list gathers photos across all directories through
 * toggleSelection. Membership and removal rely on PhotoVO equality through ArrayList.contains and
 * remove.
 */
package com.raltedor.photopicker.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.raltedor.photopicker.entity.PhotoDirectory;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.event.Selectable;

import java.util.ArrayList;

/**
 * Adapter基类,提供选择状态的API
 *
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Selectable {
    /**
     * 当前的目录
     **/
    int currentDirectoryIndex = 0;
    ArrayList<PhotoDirectory> photoDirectories;
    ArrayList<PhotoVO> selectedPhotoVOS;

    SelectableAdapter() {
        this.photoDirectories = new ArrayList<>();
        this.selectedPhotoVOS = new ArrayList<>();
    }

    @Override
    public boolean isSelected(PhotoVO photoVO) {
        return getSelectedPhotoVOS().contains(photoVO);
    }

    @Override
    public void toggleSelection(PhotoVO photoVO) {
        // A photo already in the list has its first equal entry removed, otherwise it is appended,
        // so two calls restore the earlier state; no selection limit is enforced here.
        if (selectedPhotoVOS.contains(photoVO)) {
            selectedPhotoVOS.remove(photoVO);
        } else {
            selectedPhotoVOS.add(photoVO);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotoVOS.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotoVOS.size();
    }

    /**
     * 设置当前目录的索引
     */
    public void setCurrentDirectoryIndex(int albumFolderIndex) {
        // No bounds check is made, so the index must be valid in photoDirectories before
        // getCurrentPhotos runs.
        this.currentDirectoryIndex = albumFolderIndex;
    }


    ArrayList<PhotoVO> getCurrentPhotos() {
        // Throws IndexOutOfBoundsException while photoDirectories is empty or the index is out of
        // range.
        return photoDirectories.get(currentDirectoryIndex).getPhotoVOS();
    }
    /**
     * 返回当前的全部图片
     */
    public ArrayList<PhotoVO> getCurrentPhotoPaths() {
        // Builds a new ArrayList, so adding to or removing from the result leaves the directory's
        // own list untouched.
        ArrayList<PhotoVO> currentPhotoVOPaths = new ArrayList<>(getCurrentPhotos().size());
        currentPhotoVOPaths.addAll(getCurrentPhotos());
        return currentPhotoVOPaths;
    }

    /**
     * 返回所有被选择的图片
     */
    public ArrayList<PhotoVO> getSelectedPhotoVOS() {
        // Hands out the adapter's own list, so changes made by callers change the selection
        // itself.
        return selectedPhotoVOS;
    }

}
