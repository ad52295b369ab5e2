/*
 * The selection API that the picker's adapters offer; SelectableAdapter implements it.
 */
package com.raltedor.photopicker.event;

import com.raltedor.photopicker.entity.PhotoVO;

public interface Selectable {

    boolean isSelected(PhotoVO photoVO);

    void toggleSelection(PhotoVO photoVO);

    void clearSelection();

    int getSelectedItemCount();
}
