/*
 * Wraps Glide requests that load a URL into an ImageView as its content, as its background, or as
 * a circular avatar with a coloured ring. Each request is tied to its view through
 * Glide.with(view). The avatar path chains a circle crop with the private border transformation,
 * whose equality and cache key let Glide reuse cached results only for the same colour and width.
 */
package zyldt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.security.MessageDigest;

/**
 * Loads remote images into views through Glide.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void loadWithPlaceholder(ImageView view, String url, int placeholder) {
        // The same drawable is shown while loading and on failure, so a broken URL leaves the
        // placeholder in view.
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Shows the image as the view's background; the placeholder stays until it loads, and if it
     * fails.
     */
    public static void loadBackground(final ImageView view, String url, int placeholder) {
        // Set before the request so the background is never empty; the failure and clearing
        // callbacks do nothing, so the placeholder stays on failure and a cleared request leaves
        // the last loaded image in place.
        view.setBackgroundResource(placeholder);
        Glide.with(view).load(url).into(new CustomViewTarget<ImageView, Drawable>(view) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    /**
     * A round avatar with a border of the given colour (e.g. "#ffffff").
     */
    public static void loadAvatar(ImageView view, String url, int placeholder, String borderColor) {
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse. The
        // ring is 2 dp wide: at density 2.0 it is 4 pixels.
        Transformation<Bitmap> border = new BorderTransformation(Color.parseColor(borderColor),
                2 * view.getResources().getDisplayMetrics().density);
        Glide.with(view).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CircleCrop(), border)))
                .placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Draws a ring of the given colour and width over a circle-cropped bitmap.
     */
    private static class BorderTransformation extends BitmapTransformation {
        private final int color;
        private final float width;

        BorderTransformation(int color, float width) {
            this.color = color;
            this.width = width;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Drawing happens on a mutable ARGB_8888 copy, because the incoming bitmap may not be
            // mutable.
            Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            float radius = Math.min(result.getWidth(), result.getHeight()) / 2f;
            // The radius is pulled in by half the stroke so the whole ring stays inside the
            // bitmap: for a 200-pixel square and a 4-pixel width, the circle's radius is 98 and
            // the stroke spans 96 to 100.
            new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, radius - width / 2, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("border" + color + width).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BorderTransformation && ((BorderTransformation) o).color == color
                    && ((BorderTransformation) o).width == width;
        }

        @Override
        public int hashCode() {
            return ("border" + color + width).hashCode();
        }
    }
}
