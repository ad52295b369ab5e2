/*
 * The picker's grid: the current album's photos, led in the all-photos album by a camera tile when
 * the config shows it. A tap on a cell's check mark asks the item-check listener first and toggles
 * the photo only when it agrees. A tap on the picture opens the album in a preview from that photo
 * on, or acts as the check mark when the preview is off.
 */
package com.raltedor.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltedor.photopicker.PhotoPickerActivity;
import com.raltedor.photopicker.R;
import com.raltedor.photopicker.config.PhotoPickerConfig;
import com.raltedor.photopicker.entity.PhotoDirectory;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.event.OnItemCheckListener;
import com.raltedor.photopicker.fragment.ImagePreviewFragment;

import java.util.ArrayList;

public class PhotoGridAdapter extends SelectableAdapter<PhotoGridAdapter.PhotoViewHolder> {
    private static final int ITEM_TYPE_CAMERA = 100;
    private static final int ITEM_TYPE_PHOTO = 101;

    private final PhotoPickerConfig pickerConfig;
    private OnItemCheckListener onItemCheckListener;
    private View.OnClickListener onCameraClickListener;

    /**
     * Keeps the config's selected list as its own, so the selection is saved with the config.
     */
    public PhotoGridAdapter(PhotoPickerConfig pickerConfig, ArrayList<PhotoDirectory> photoDirectories) {
        this.pickerConfig = pickerConfig;
        this.photoDirectories = photoDirectories;
        this.selectedPhotoVOS = pickerConfig.getSelectedImages();
    }

    private boolean showCamera() {
        return pickerConfig.isShowCameraIcon() && currentDirectoryIndex == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera() && position == 0 ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        return getCurrentPhotos().size() + (showCamera() ? 1 : 0);
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_item_photo, parent, false);
        itemView.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / pickerConfig.getShowColumnCount();
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        if (viewType == ITEM_TYPE_CAMERA) {
            holder.photoIv.setImageResource(R.drawable.selector_camera);
            holder.photoIv.setOnClickListener(onCameraClickListener);
            holder.checkIv.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_CAMERA) {
            return;
        }
        int index = showCamera() ? position - 1 : position;
        PhotoVO photoVO = getCurrentPhotos().get(index);
        Glide.with(holder.photoIv).load(photoVO.getOriginalPath()).into(holder.photoIv);
        holder.checkIv.setSelected(isSelected(photoVO));
        holder.checkIv.setOnClickListener(v -> check(holder, photoVO));
        holder.photoIv.setOnClickListener(v -> {
            if (pickerConfig.isOpenPhotoPreview()) {
                ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
                imagePreviewFragment.setPhotos(getCurrentPhotoPaths(), index);
                ((PhotoPickerActivity) v.getContext()).addImagePagerFragment(imagePreviewFragment);
            } else {
                check(holder, photoVO);
            }
        });
    }

    private void check(PhotoViewHolder holder, PhotoVO photoVO) {
        int position = holder.getAdapterPosition();
        int total = getSelectedItemCount() + (isSelected(photoVO) ? -1 : 1);
        if (onItemCheckListener != null && !onItemCheckListener.onItemCheck(position, photoVO, total)) {
            return;
        }
        toggleSelection(photoVO);
        notifyItemChanged(position);
    }

    /**
     * A copy of the selection, in the order it was made.
     */
    public ArrayList<PhotoVO> getSelectedPhotoPaths() {
        return new ArrayList<>(selectedPhotoVOS);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photoIv;
        private final ImageView checkIv;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.photoIv);
            checkIv = itemView.findViewById(R.id.checkIv);
        }
    }
}
