/*
 * Subclasses Glide's RequestOptions only to narrow return types, so a chain of option calls
 * started on a GlideOptions keeps that type. Each override forwards to the superclass and casts
 * the result back, and no fields or behaviour are added. The casts hold because the base methods
 * return either this instance or a clone of it, and a clone keeps the runtime class GlideOptions.
 * @CheckResult on the chained calls makes lint flag a discarded result, which matters once
 * autoClone makes changes land on copies.
 */
package tv.solvinia.mol3.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls return {@link GlideOptions}.
 *
 * @see com.bumptech.glide.request.RequestOptions
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions {
    /**
     * @see BaseRequestOptions#sizeMultiplier(float)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // The float range annotation lets lint flag multipliers outside 0 to 1.
        return (GlideOptions) super.sizeMultiplier(value);
    }

    /**
     * @see BaseRequestOptions#useAnimationPool(boolean)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions useAnimationPool(boolean value) {
        return (GlideOptions) super.useAnimationPool(value);
    }

    /**
     * @see BaseRequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * @see BaseRequestOptions#priority(Priority)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    /**
     * @see BaseRequestOptions#placeholder(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    /**
     * @see BaseRequestOptions#placeholder(int)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions placeholder(@DrawableRes int id) {
        // The int overloads take a drawable resource id, which the DrawableRes annotation lets
        // lint check.
        return (GlideOptions) super.placeholder(id);
    }

    /**
     * @see BaseRequestOptions#error(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions error(@Nullable Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    /**
     * @see BaseRequestOptions#error(int)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions error(@DrawableRes int id) {
        return (GlideOptions) super.error(id);
    }

    /**
     * @see BaseRequestOptions#skipMemoryCache(boolean)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        // Passing true means the loaded result is neither stored in nor taken from the memory
        // cache.
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    /**
     * @see BaseRequestOptions#override(int, int)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions override(int width, int height) {
        // Width and height are the target size, in pixels, for the loaded image.
        return (GlideOptions) super.override(width, height);
    }

    /**
     * @see BaseRequestOptions#signature(Key)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions signature(@NonNull Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    /**
     * @see BaseRequestOptions#clone()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions clone() {
        // Keeps the copy typed as GlideOptions, which the other casts rely on when autoClone is
        // on.
        return (GlideOptions) super.clone();
    }

    /**
     * @see BaseRequestOptions#set(Option, Object)
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        // The type parameter ties the value to its option, so a mismatched pair fails to compile.
        return (GlideOptions) super.set(option, y);
    }

    /**
     * @see BaseRequestOptions#decode(Class)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions decode(@NonNull Class<?> clazz) {
        // Sets the resource class that the load decodes to.
        return (GlideOptions) super.decode(clazz);
    }

    /**
     * @see BaseRequestOptions#downsample(DownsampleStrategy)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * @see BaseRequestOptions#optionalCenterCrop()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    /**
     * @see BaseRequestOptions#optionalFitCenter()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * @see BaseRequestOptions#optionalCenterInside()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    /**
     * @see BaseRequestOptions#transform(Transformation)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * @see BaseRequestOptions#apply(BaseRequestOptions)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Merges the given options into this one; the argument may be any BaseRequestOptions
        // subclass, not only GlideOptions.
        return (GlideOptions) super.apply(other);
    }

    /**
     * @see BaseRequestOptions#lock()
     */
    @NonNull
    @Override
    public GlideOptions lock() {
        // Without @CheckResult, lint does not warn when this result is dropped, unlike the other
        // chained calls here.
        return (GlideOptions) super.lock();
    }

    /**
     * @see BaseRequestOptions#autoClone()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions autoClone() {
        // After this, later option calls return modified copies, so their results must be kept
        // instead of the original reference.
        return (GlideOptions) super.autoClone();
    }
}
