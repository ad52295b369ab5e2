/*
 * Asked before a grid cell's check changes; totalSelectedImages counts the selection as it would
 * be after the tap. Returning true lets the adapter toggle the photo, false refuses it.
 */
package com.raltedor.photopicker.event;

import com.raltedor.photopicker.entity.PhotoVO;

public interface OnItemCheckListener {

    boolean onItemCheck(int position, PhotoVO photoVO, int totalSelectedImages);
}
