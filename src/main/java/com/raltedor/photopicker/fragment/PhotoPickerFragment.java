/*
 * The picker's grid screen. onCreate reads the device's images from MediaStore into albums, the
 * all-photos album first, and builds the grid adapter, whose selection is the config's selected
 * list. The bar under the grid names the current album and switches albums. The camera tile and
 * both crops come back through onActivityResult; goBack hands the result to the caller.
 */
package com.raltedor.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltedor.photopicker.R;
import com.raltedor.photopicker.adapter.PhotoGridAdapter;
import com.raltedor.photopicker.config.CropConfig;
import com.raltedor.photopicker.config.PhotoPickerConfig;
import com.raltedor.photopicker.entity.PhotoDirectory;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.utils.CachePathUtils;
import com.raltedor.photopicker.utils.CameraUtils;
import com.raltedor.photopicker.utils.Constants;
import com.raltedor.photopicker.utils.PhotoConvertUtils;
import com.raltedor.photopicker.utils.UriParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPickerFragment extends Fragment {
    private PhotoPickerConfig pickerConfig;
    private CropConfig cropConfig;
    private ArrayList<PhotoDirectory> directories;
    /**
     * Index into directories of the album in the bar; it starts at 0, the all-photos album.
     */
    private int directoryIndex;
    private PhotoGridAdapter photoGridAdapter;

    /**
     * The arguments hold the activity's own config objects, which the crop and camera steps edit.
     */
    public static PhotoPickerFragment newInstance(PhotoPickerConfig pickerConfig, CropConfig cropConfig) {
        Bundle args = new Bundle();
        // After recreation these arguments come back deserialised, which is why setConfigs links
        // the fragment back to the activity's objects.
        args.putSerializable(Constants.PICKER_CONFIG, pickerConfig);
        args.putSerializable(Constants.CROP_CONFIG, cropConfig);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * After recreation the activity hands its configs over again, so both edit the same objects.
     */
    public void setConfigs(PhotoPickerConfig pickerConfig, CropConfig cropConfig) {
        // Hands the incoming config the very list the grid toggles, so the selection the activity
        // saves matches the one the adapter edits.
        pickerConfig.setSelectedImages(photoGridAdapter.getSelectedPhotoVOS());
        this.pickerConfig = pickerConfig;
        this.cropConfig = cropConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerConfig = (PhotoPickerConfig) getArguments().getSerializable(Constants.PICKER_CONFIG);
        cropConfig = (CropConfig) getArguments().getSerializable(Constants.CROP_CONFIG);
        // A config with no preselection gets an empty list before the adapter takes it, so the
        // selection is never null.
        if (pickerConfig.getSelectedImages() == null) {
            pickerConfig.setSelectedImages(new ArrayList<>());
        }
        directories = loadDirectories();
        photoGridAdapter = new PhotoGridAdapter(pickerConfig, directories);
        // The tile's holder reads this listener in onCreateViewHolder, so it must be set before
        // the grid's first layout in onCreateView.
        photoGridAdapter.setOnCameraClickListener(v -> {
            File file = CachePathUtils.getCameraCacheFile(requireContext(), pickerConfig.getCacheDir());
            // The path is kept in pickerConfig because onActivityResult reads the photo from
            // there, not from the camera's result intent.
            pickerConfig.setOriginalPath(file.getAbsolutePath());
            startActivityForResult(CameraUtils.getCameraIntent(UriParseUtils.getUriForFile(requireContext(), file)), Constants.CAMERA_CODE);
        });
    }

    /**
     * The device's images, newest first, in the all-photos album and in one album per bucket.
     */
    private ArrayList<PhotoDirectory> loadDirectories() {
        // Name precedence: bottomTextContent, then the bottomText resource, then the default
        // string; a resource id of 0 means unset.
        String allPhotos = getString(R.string.selector_all_photos);
        if (pickerConfig.getBottomText() != 0) {
            allPhotos = getString(pickerConfig.getBottomText());
        }
        if (!TextUtils.isEmpty(pickerConfig.getBottomTextContent())) {
            allPhotos = pickerConfig.getBottomTextContent();
        }
        ArrayList<PhotoDirectory> directories = new ArrayList<>();
        // Album 0 is always all photos; the adapter shows its camera tile only at index 0.
        directories.add(new PhotoDirectory(allPhotos));
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Without showGif, rows whose MIME type is image/gif are left out through a bound
        // argument.
        String selection = pickerConfig.isShowGif() ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] selectionArgs = pickerConfig.isShowGif() ? null : new String[]{"image/gif"};
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields just the empty all-photos album.
        if (cursor == null) {
            return directories;
        }
        HashMap<String, PhotoDirectory> buckets = new HashMap<>();
        // Rows come newest first and are appended in order, so each album is newest first.
        // Example: new.jpg (Camera), shot.png (Screenshots), old.jpg (Camera) give [all: new,
        // shot, old], [Camera: new, old], [Screenshots: shot].
        while (cursor.moveToNext()) {
            // One PhotoVO instance goes into both its bucket and album 0.
            PhotoVO photoVO = PhotoVO.create(cursor.getString(0));
            // Albums are keyed by bucket id, so two buckets with the same display name stay
            // separate; the name is only the label.
            PhotoDirectory directory = buckets.get(cursor.getString(1));
            if (directory == null) {
                directory = new PhotoDirectory(cursor.getString(2));
                buckets.put(cursor.getString(1), directory);
                directories.add(directory);
            }
            directory.getPhotoVOS().add(photoVO);
            directories.get(0).getPhotoVOS().add(photoVO);
        }
        cursor.close();
        return directories;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selector_fragment_photo_picker, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.photoRecyclerView);
        // The same column count sets each cell's height to screen width over columns in the
        // adapter, giving square cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), pickerConfig.getShowColumnCount()));
        recyclerView.setAdapter(photoGridAdapter);

        TextView directoryTv = view.findViewById(R.id.directoryTv);
        directoryTv.setText(directories.get(directoryIndex).getName());
        // For both color and size, a resource id of 0 means keep the layout's value.
        if (pickerConfig.getBottomTextColor() != 0) {
            directoryTv.setTextColor(getResources().getColor(pickerConfig.getBottomTextColor()));
        }
        if (pickerConfig.getBottomTextSize() != 0) {
            // getDimension already returns pixels, so the size is set in px to avoid a second
            // scaling.
            directoryTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(pickerConfig.getBottomTextSize()));
        }
        directoryTv.setOnClickListener(v -> {
            // Names are rebuilt on each tap from the current directories.
            String[] names = new String[directories.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = directories.get(i).getName();
            }
            new AlertDialog.Builder(v.getContext()).setItems(names, (dialogInterface, i) -> {
                directoryIndex = i;
                directoryTv.setText(names[i]);
                // The album index and a full refresh go together: leaving album 0 drops the camera
                // tile, so both the count and the view types change.
                photoGridAdapter.setCurrentDirectoryIndex(i);
                photoGridAdapter.notifyDataSetChanged();
            }).show();
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel leaves the picker open and its state as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == Constants.CAMERA_CODE) {
            // Like the activity's done button: only a single pick with cropping on is cropped.
            if (pickerConfig.getPhotoSelectMaxCount() > 1 || !pickerConfig.isOpenCrop()) {
                // Multi-pick or cropping off: the camera file is returned as it is.
                goBack(PhotoConvertUtils.images2Photos(pickerConfig.getOriginalPath()));
                return;
            }
            // The crop cache dir is rewritten to the output file's own path; the next
            // getCropCacheFile sees that file name, uses its folder and names the same file again.
            File des = CachePathUtils.getCropCacheFile(requireContext(), cropConfig.getCacheDir());
            cropConfig.setCacheDir(des.getAbsolutePath());
            // The source goes out as a FileProvider content Uri, the destination as a file Uri.
            Uri src = UriParseUtils.getUriForFile(requireContext(), new File(pickerConfig.getOriginalPath()));
            startActivityForResult(CameraUtils.getCropIntent(cropConfig, src, Uri.fromFile(des)), Constants.CAMERA_CROP_CODE);
        } else if (requestCode == Constants.GALLERY_CROP_CODE || requestCode == Constants.CAMERA_CROP_CODE) {
            ArrayList<PhotoVO> photoVOS = PhotoConvertUtils.images2Photos(pickerConfig.getOriginalPath());
            // For both crop codes the cropped copy is at the path written into cropConfig's cache
            // dir before the crop, and the original is pickerConfig's originalPath.
            photoVOS.get(0).setCropPath(cropConfig.getCacheDir());
            goBack(photoVOS);
        }
    }

    /**
     * Returns the given photos, or the current selection when null, under SELECTED_PHOTOS.
     */
    public void goBack(ArrayList<PhotoVO> photoVOS) {
        Intent intent = new Intent();
        // With null, the result is a copy of the selection in the order it was made.
        intent.putExtra(Constants.SELECTED_PHOTOS, photoVOS == null ? photoGridAdapter.getSelectedPhotoPaths() : photoVOS);
        // RESULT_OK is set even for an empty list.
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }
}
