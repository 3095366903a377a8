// Stand-in for PickImage's PickImageDialog (com.vansuita:PickImage), not served by any registry.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.IOException;
import java.io.InputStream;

/**
 * A dialog with a button per pick type. A button starts the system's gallery pick or camera
 * capture; the image that comes back is scaled to the setup's max size and handed to the listener.
 */
public class PickImageDialog {
    private static final String TAG = "PickImageDialog";
    private final PickSetup setup;
    private IPickResult onPickResult;

    private PickImageDialog(PickSetup setup) {
        this.setup = setup;
    }

    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog(setup);
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    /**
     * Builds a plain AlertDialog on each call; PickImage shows its own DialogFragment layout
     * instead.
     */
    public PickImageDialog show(final FragmentActivity activity) {
        SpannableString title = new SpannableString(setup.title);
        title.setSpan(new ForegroundColorSpan(setup.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(setup.buttonOrientation);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(setup.cancelText, null)
                .create();
        int side = Gravity.getAbsoluteGravity(setup.iconGravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
        boolean horizontal = setup.buttonOrientation == LinearLayout.HORIZONTAL;
        for (EPickType type : setup.pickTypes) {
            final boolean camera = type == EPickType.CAMERA;
            Button button = new Button(activity);
            button.setText(camera ? setup.cameraButtonText : setup.galleryButtonText);
            int icon = camera ? setup.cameraIcon : setup.galleryIcon;
            button.setCompoundDrawablesWithIntrinsicBounds(side == Gravity.LEFT ? icon : 0,
                    side == Gravity.LEFT || side == Gravity.RIGHT ? 0 : icon, side == Gravity.RIGHT ? icon : 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pick(activity, camera);
                }
            });
            row.addView(button, horizontal ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(setup.cancelTextColor);
        return this;
    }

    /**
     * Starts the pick from a headless fragment, which then receives the result.
     */
    private void pick(FragmentActivity activity, boolean camera) {
        ResultFragment fragment = new ResultFragment();
        fragment.setup = setup;
        fragment.onPickResult = onPickResult;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        // No output file is passed, so the camera returns only a small thumbnail; PickImage has
        // the camera write a full-size image to a file.
        Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Camera and storage permissions are neither checked nor requested here, unlike PickImage.
        try {
            fragment.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            fragment.finish(new PickResult(null, e));
        }
    }

    /**
     * Receives the picked or captured image; kept across configuration changes.
     */
    public static class ResultFragment extends Fragment {
        PickSetup setup;
        IPickResult onPickResult;

        public ResultFragment() {
            setRetainInstance(true);
        }

        /**
         * A cancelled pick reports nothing.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                finish(null);
                return;
            }
            try {
                finish(new PickResult(decode(getActivity().getContentResolver(), data), null));
            } catch (Exception e) {
                finish(new PickResult(null, e));
            }
        }

        void finish(PickResult result) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (result != null) {
                onPickResult.onPickResult(result);
            }
        }

        /**
         * The gallery answers with a content Uri, the camera (no output file given) with a
         * thumbnail in the "data" extra.
         */
        private Bitmap decode(ContentResolver resolver, Intent data) throws IOException {
            Uri uri = data == null ? null : data.getData();
            Bitmap bitmap;
            if (uri != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= setup.maxSize) {
                    options.inSampleSize *= 2;
                }
                try (InputStream in = resolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } else {
                bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            }
            if (bitmap == null) {
                throw new IOException("The image could not be read");
            }
            float scale = Math.min(1f, setup.maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f || setup.flip) {
                Matrix matrix = new Matrix();
                matrix.postScale(setup.flip ? -scale : scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }
    }
}
