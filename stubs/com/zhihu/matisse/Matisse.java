// Stand-in for the Matisse picker library: opens the system picker (ACTION_PICK, with a camera choice when capture is on) for the chosen media types.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mimeTypes);
    }

    public final class SelectionCreator {
        private final Set<MimeType> mimeTypes;
        private boolean countable;
        private int maxSelectable = 1;
        private boolean capture;
        private CaptureStrategy captureStrategy;
        /**
         * The engine is stored and never read, because the system picker draws its own thumbnails.
         */
        private GlideEngine imageEngine;

        SelectionCreator(Set<MimeType> mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

        public SelectionCreator countable(boolean countable) {
            this.countable = countable;
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator capture(boolean capture) {
            this.capture = capture;
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            this.captureStrategy = captureStrategy;
            return this;
        }

        public SelectionCreator imageEngine(GlideEngine imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        public void forResult(int requestCode) {
            boolean imagesOnly = true;
            String[] types = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType type : mimeTypes) {
                types[i++] = type.mimeTypeName;
                imagesOnly &= type.mimeTypeName.startsWith("image/");
            }
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(imagesOnly ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external"), imagesOnly ? "image/*" : "*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
            // Multiple choice is only switched on; the system picker does not stop at
            // maxSelectable the way Matisse does.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, countable && maxSelectable > 1);
            Intent intent = pick;
            if (capture && captureStrategy != null) {
                intent = Intent.createChooser(pick, null);
                // The camera entry gets no output Uri from the capture strategy, so its authority
                // is never used.
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
