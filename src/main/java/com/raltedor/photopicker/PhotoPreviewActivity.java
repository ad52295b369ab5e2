/*
 * Shows a swipeable preview of images with a styled toolbar, long-press saving for web images, and
 * deletion with undo. Config starts from the default, then the intent, then saved state, each
 * later source replacing the earlier. The pager fragment is declared in the layout and found by
 * id, and all wiring runs only when both it and the config are present. The fragment's path list
 * is the one shared list: deletes and undos edit it in place and notify the adapter. exit returns
 * that list as "selected_photos" with RESULT_OK.
 */
package com.raltedor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.raltedor.photopicker.config.PhotoPreviewConfig;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.fragment.ImagePreviewFragment;
import com.raltedor.photopicker.utils.Constants;
import com.raltedor.photopicker.utils.SaveImage2Gallery;
import com.raltedor.photopicker.widget.CommonToolbar;
import com.google.android.material.snackbar.Snackbar;

public class PhotoPreviewActivity extends AppCompatActivity {

    /**
     * Taken from the layout rather than created, so it exists once setContentView has run.
     */
    private ImagePreviewFragment pagerFragment;
    private CommonToolbar toolbar;
    private PhotoPreviewConfig config;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Constants.PREVIEW_CONFIG, config);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_activity_photo_pager);
        // The default keeps config non-null without extras; extras lacking the key give null, and
        // all the setup below is then skipped.
        config = PhotoPreviewConfig.ofDefaultConfig();
        if (getIntent().getExtras() != null) {
            config = (PhotoPreviewConfig) getIntent().getExtras().getSerializable(Constants.PREVIEW_CONFIG);
        }

        if (savedInstanceState != null) {
            config = (PhotoPreviewConfig) savedInstanceState.getSerializable(Constants.PREVIEW_CONFIG);
        }


        if (pagerFragment == null) {
            pagerFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }

        if (pagerFragment != null && config != null) {
            // Gives the fragment the images and the starting index.
            pagerFragment.setPhotos(config.getShowImages(), config.getShowImagePosition());
            pagerFragment.getPhotoPagerAdapter().setOnItemLongPressListener((position, photoView, photoPath) -> {
                // Only paths starting with "http" are offered for saving; any other path gets a
                // dialog saying the image is local and needs no saving.
                if (!TextUtils.isEmpty(photoPath) && photoPath.startsWith("http")) {
                    saveDialog(photoView);
                } else {
                    new AlertDialog.Builder(photoView.getContext()).setTitle("本地图片，不需要保存！")
                            .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss()).show();
                }
            });
            toolbar = findViewById(R.id.commonToolbar);
            // Each toolbar override applies only when non-zero or non-empty.
            if (config.getBackImageResource() != 0) {
                toolbar.setLeftImageResource(config.getBackImageResource());
            }

            if (config.getTitleText() != 0) {
                toolbar.setTitleContent(config.getTitleText());
            }

            if (!TextUtils.isEmpty(config.getTitleTextContent())) {
                toolbar.setTitleContent(config.getTitleTextContent());
            }

            if (config.getTitleTextColor() != 0) {
                toolbar.setTitleColor(config.getTitleTextColor());
            }

            if (config.getTitleTextSize() != 0) {
                toolbar.setTitleSize(config.getTitleTextSize());
            }

            // The delete setting below overrides this image when deletion is shown, and hides the
            // right button otherwise.
            if (config.getRightImageResource() != 0) {
                toolbar.setRightImageResource(config.getRightImageResource());
            }

            if (toolbar != null) {
                if (config.isShowDeleteButton()) {
                    if (config.getDeleteButtonImageResource() != 0) {
                        toolbar.setRightImageResource(config.getDeleteButtonImageResource());
                    } else {
                        toolbar.setRightImageResource(R.drawable.selector_delete);
                    }
                } else {
                    toolbar.setRightImageButtonVisible(false);
                }
                toolbar.setLeftImageButtonClick(v -> exit());
            }
            findViewById(R.id.rightImg).setOnClickListener(view -> {
                final int index = pagerFragment.getCurrentItem();
                // The item is captured before removal so undo can put it back at the same index.
                final PhotoVO photo = pagerFragment.getPaths().get(index);
                if (pagerFragment.getView() != null) {
                    Snackbar snackbar = Snackbar.make(pagerFragment.getView(), R.string.selector_deleted_a_photo, Snackbar.LENGTH_LONG);
                    // Removing the only remaining image asks first, then removes it and leaves
                    // through onBackPressed, which returns the emptied list.
                    if (pagerFragment.getPaths().size() <= 1) {

                        new AlertDialog.Builder(view.getContext()).setTitle(R.string.selector_confirm_to_delete)
                                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    pagerFragment.getPaths().remove(index);
                                    if (pagerFragment.getViewPager().getAdapter() != null) {
                                        pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                                    }
                                    onBackPressed();
                                }).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show();
                    } else {
                        // With more than one image, removal is immediate and the snackbar offers
                        // undo.
                        snackbar.show();
                        pagerFragment.getPaths().remove(index);
                        if (pagerFragment.getViewPager().getAdapter() != null) {
                            pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                        }
                    }

                    // Undo re-inserts at the old index if the list is not empty, else appends;
                    // e.g. deleting index 2 of 5 leaves 4, and undo puts it back at 2 and scrolls
                    // there.
                    snackbar.setAction(R.string.selector_undo, view1 -> {
                        if (pagerFragment.getPaths().size() > 0) {
                            pagerFragment.getPaths().add(index, photo);
                        } else {
                            pagerFragment.getPaths().add(photo);
                        }
                        if (pagerFragment.getViewPager().getAdapter() == null) {
                            return;
                        }
                        pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                        pagerFragment.getViewPager().setCurrentItem(index, true);
                    });
                }

            });

            // Refreshes the "n/total" title whenever the pager scrolls.
            pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    updateActionBarTitle();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // exit sets the result and finishes before the default back handling runs.
        exit();
        super.onBackPressed();
    }


    /**
     * Takes the ImageView's drawing cache as a bitmap of what it shows and passes it to
     * SaveImage2Gallery; caching is then turned off and the cache destroyed.
     */
    private void saveDialog(ImageView photoView){
        new AlertDialog.Builder(this).setTitle(R.string.selector_save_image)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    //设置可以获取cache
                    photoView.setDrawingCacheEnabled(true);
                    photoView.buildDrawingCache();
                    Bitmap bitmap = photoView.getDrawingCache();
                    //调用SaveImage类的saveImageToGallery把bitmap图片存入手机相册
                    SaveImage2Gallery.saveImageToGallery(photoView.getContext(), bitmap);
                    photoView.setDrawingCacheEnabled(false);
                    photoView.destroyDrawingCache();
                }).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }



    /**
     * Always returns RESULT_OK with the current path list, so callers get any deletions even when
     * leaving by the back arrow.
     */
    private void exit() {
        Intent intent = new Intent();
        intent.putExtra(Constants.SELECTED_PHOTOS, pagerFragment.getPaths());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a 1-based position over the total; e.g. page index 0 of 3 images is formatted as 1 and
     * 3 by selector_image_index.
     */
    public void updateActionBarTitle() {
        toolbar.setTitleContent(getString(R.string.selector_image_index,
                pagerFragment.getViewPager().getCurrentItem() + 1, pagerFragment.getPaths().size()));
    }

}
