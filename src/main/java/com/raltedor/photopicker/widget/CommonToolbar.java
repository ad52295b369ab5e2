/*
 * Builds a bar 56dp tall that inflates one title layout into itself. It exposes setters for the
 * title, the left and right text, the left image button and two right image buttons, a bottom
 * line, and the background frame. Every child view is looked up once in init, and each setter
 * returns quietly when its view was not found. Each side shows either an image or text. Setting
 * the left image hides the left text, and the reverse. On the right, either image hides the right
 * text, but right text hides only the first right image.
 */
package com.raltedor.photopicker.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.raltedor.photopicker.R;

@SuppressWarnings("unused")
public class CommonToolbar extends FrameLayout {
    private TextView titleTv;
    private TextView leftTv;
    private TextView rightTv;
    private ImageButton leftImg;
    private ImageButton rightImg;
    private ImageButton rightImg2;
    private FrameLayout frame;
    private View titleLine;

    public CommonToolbar(@NonNull Context context) {
        this(context, null);
    }

    public CommonToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init, so the bar's contents exist before any setter runs; the
     * shorter forms chain here with null attributes and style 0.
     */
    public CommonToolbar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonToolbar(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Inflated with no parent, so the layout root's own params are ignored; the params below
        // make it fill the width and take 56dp of height.
        View titleBar = LayoutInflater.from(getContext()).inflate(R.layout.base_title, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(56));
        addView(titleBar, layoutParams);
        // findViewById searches this view's subtree, which now holds the inflated bar; any id
        // missing from the layout leaves its field null.
        frame = findViewById(R.id.toolbar);
        titleLine = findViewById(R.id.titleLine);
        leftImg = findViewById(R.id.leftImg);
        titleTv = findViewById(R.id.titleTv);
        rightImg = findViewById(R.id.rightImg);
        rightImg2 = findViewById(R.id.rightImg2);
        leftTv = findViewById(R.id.leftTv);
        rightTv = findViewById(R.id.rightTv);
    }

    /**
     * Converts dp to whole pixels by multiplying by screen density and adding 0.5 before
     * truncating, so 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    private int dip2px(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public FrameLayout getFrame() {
        return frame;
    }

    public void setTitleBarTransparent() {
        getFrame().setBackgroundResource(R.drawable.title_transparent);
    }

    public void setTitleTransparent(@ColorRes int titleResId, @DrawableRes int leftResId) {
        setTitleBarTransparent();
        setTitleColor(titleResId);
        setLeftImageResource(leftResId);
    }

    /**
     * Uses the frame's selected state as the shadow switch: hasShadow true clears selected and
     * false sets it. Any visible change depends on the frame's background reacting to the selected
     * state.
     */
    public void setTitleBarShaper(boolean hasShadow) {
        if (getFrame() == null) return;
        getFrame().setSelected(!hasShadow);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden line gives up its layout space.
     */
    public void setTitleLineVisible(boolean isShow) {
        if (titleLine == null) return;
        if (isShow) {
            titleLine.setVisibility(VISIBLE);
        } else {
            titleLine.setVisibility(GONE);
        }
    }

    /**
     * Showing the left image first hides the left text, so this setter never leaves both
     * displayed.
     */
    public void setLeftImageResource(@DrawableRes int resId) {
        setLeftTextVisible(false);
        if (leftImg == null) return;
        leftImg.setVisibility(VISIBLE);
        leftImg.setImageResource(resId);
    }

    public void setLeftImageButtonVisible(boolean isShow) {
        if (leftImg == null) return;
        if (isShow) {
            leftImg.setVisibility(VISIBLE);
        } else {
            leftImg.setVisibility(GONE);
        }
    }

    public void setTitleContent(@StringRes int resId) {
        if (titleTv == null) return;
        titleTv.setText(resId);
    }

    public void setTitleContent(@NonNull String content) {
        if (titleTv == null) return;
        titleTv.setText(content);
    }

    public void setTitleColor(@ColorRes int resId) {
        if (titleTv == null) return;
        titleTv.setTextColor(getResources().getColor(resId));
    }

    public void setTitleSize(@DimenRes int sizeResId) {
        if (titleTv == null) return;
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeResId));
    }

    public void setRightImageResource(@DrawableRes int rightResId) {
        setRightTextVisible(false);
        if (rightImg == null) return;
        rightImg.setVisibility(VISIBLE);
        rightImg.setImageResource(rightResId);
    }

    /**
     * Hides the right text like setRightImageResource but leaves the first right image as it is,
     * so both right images can show at once.
     */
    public void setRightImage2Resource(@DrawableRes int rightResId) {
        setRightTextVisible(false);
        if (rightImg2 == null) return;
        rightImg2.setVisibility(VISIBLE);
        rightImg2.setImageResource(rightResId);
    }

    public void setRightImageButtonVisible(boolean isShow) {
        if (rightImg == null) return;
        if (isShow) {
            rightImg.setVisibility(VISIBLE);
        } else {
            rightImg.setVisibility(GONE);
        }
    }

    public void setRightImage2ButtonVisible(boolean isShow) {
        if (rightImg2 == null) return;
        if (isShow) {
            rightImg2.setVisibility(VISIBLE);
        } else {
            rightImg2.setVisibility(GONE);
        }
    }

    public void setLeftText(@StringRes int leftResId) {
        setLeftImageButtonVisible(false);
        if (leftTv == null) return;
        leftTv.setVisibility(VISIBLE);
        leftTv.setText(leftResId);
    }

    public void setLeftText(@NonNull String text) {
        setLeftImageButtonVisible(false);
        if (leftTv == null) return;
        leftTv.setVisibility(VISIBLE);
        leftTv.setText(text);
    }

    /**
     * Setting only the colour still makes the text visible and hides the left image button.
     */
    public void setLeftTextColor(@ColorRes int resId) {
        setLeftImageButtonVisible(false);
        if (leftTv == null) return;
        leftTv.setVisibility(VISIBLE);
        leftTv.setTextColor(getResources().getColor(resId));
    }

    public void setLeftText(@NonNull String text, @ColorRes int resId) {
        setLeftImageButtonVisible(false);
        if (leftTv == null) return;
        leftTv.setVisibility(VISIBLE);
        leftTv.setTextColor(getResources().getColor(resId));
        leftTv.setText(text);
    }

    public void setLeftTextVisible(boolean isShow) {
        if (leftTv == null) return;
        if (isShow) {
            leftTv.setVisibility(VISIBLE);
        } else {
            leftTv.setVisibility(GONE);
        }
    }

    /**
     * Hides only the first right image button; the second right image is left as it is.
     */
    public void setRightText(@StringRes int rightResId) {
        setRightImageButtonVisible(false);
        if (rightTv == null) return;
        rightTv.setVisibility(VISIBLE);
        rightTv.setText(rightResId);
    }

    public void setRightText(@NonNull String text) {
        setRightImageButtonVisible(false);
        if (rightTv == null) return;
        rightTv.setVisibility(VISIBLE);
        rightTv.setText(text);
    }

    public void setRightTextColor(@ColorRes int resId) {
        setRightImageButtonVisible(false);
        if (rightTv == null) return;
        rightTv.setVisibility(VISIBLE);
        rightTv.setTextColor(getResources().getColor(resId));
    }

    public void setRightTextSize(@DimenRes int sizeResId) {
        if (rightTv == null) return;
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeResId));
    }

    public void setRightText(@NonNull String text, @ColorRes int resId) {
        setRightImageButtonVisible(false);
        if (rightTv == null) return;
        rightTv.setVisibility(VISIBLE);
        rightTv.setTextColor(getResources().getColor(resId));
        rightTv.setText(text);
    }

    public void setRightTextVisible(boolean isShow) {
        if (rightTv == null) return;
        if (isShow) {
            rightTv.setVisibility(VISIBLE);
        } else {
            rightTv.setVisibility(GONE);
        }
    }

    /**
     * Only the left image button gets a listener here; other children are reached through the
     * getters.
     */
    public void setLeftImageButtonClick(@NonNull OnClickListener clickListener) {
        if (leftImg != null) {
            leftImg.setOnClickListener(clickListener);
        }
    }

    /**
     * Looks the view up by id on each call instead of returning the cached field; both refer to
     * the same child while the inflated layout stays in place.
     */
    public TextView getTitleView() {
        return findViewById(R.id.titleTv);
    }

    public TextView getLeftView() {
        return findViewById(R.id.leftTv);
    }

    public ImageButton getLeftImageView() {
        return findViewById(R.id.leftImg);
    }

    public TextView getRightView() {
        return findViewById(R.id.rightTv);
    }

    public ImageButton getRightImageView() {
        return findViewById(R.id.rightImg);
    }
}
