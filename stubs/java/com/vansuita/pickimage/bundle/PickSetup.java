// Stand-in for PickImage's PickSetup (com.vansuita:PickImage), not served by any registry.
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vansuita.pickimage.enums.EPickType;

/**
 * Settings of the pick dialog and of the picked image. The dialog is always the system
 * AlertDialog, so systemDialog is only kept.
 */
public class PickSetup {
    public String title = "Choose";
    public int titleColor = Color.BLACK;
    public String cancelText = "Cancel";
    public int cancelTextColor = Color.BLACK;
    /** Mirror the image horizontally. */
    public boolean flip;
    /** Longest side of the image in pixels. */
    public int maxSize = 300;
    public EPickType[] pickTypes = {EPickType.CAMERA, EPickType.GALLERY};
    public String cameraButtonText = "Camera";
    public String galleryButtonText = "Gallery";
    /** Gravity.LEFT/START or RIGHT/END put the icons beside the button texts, others above. */
    public int iconGravity = Gravity.LEFT;
    public int buttonOrientation = LinearLayout.VERTICAL;
    public boolean systemDialog;
    /**
     * Zero means no icon; PickImage defaults both icons to its own drawables.
     */
    public int galleryIcon;
    public int cameraIcon;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PickSetup setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    public PickSetup setFlip(boolean flip) {
        this.flip = flip;
        return this;
    }

    public PickSetup setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public PickSetup setPickTypes(EPickType... pickTypes) {
        this.pickTypes = pickTypes;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public PickSetup setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public PickSetup setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public PickSetup setSystemDialog(boolean systemDialog) {
        this.systemDialog = systemDialog;
        return this;
    }

    public PickSetup setGalleryIcon(int galleryIcon) {
        this.galleryIcon = galleryIcon;
        return this;
    }

    public PickSetup setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
        return this;
    }
}
