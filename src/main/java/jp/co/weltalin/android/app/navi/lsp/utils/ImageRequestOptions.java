/*
 * Extends Glide's RequestOptions with the same narrowing as ImageRequestBuilder: each override
 * forwards to super and casts the result to ImageRequestOptions, so option chains keep this type.
 * The class is final and adds no fields or behaviour.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    public ImageRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Settings present in o overwrite the matching ones on this object.
        return (ImageRequestOptions) super.apply(o);
    }

    @Override
    public ImageRequestOptions autoClone() {
        // autoClone locks this object and makes each later change work on a fresh copy, so the
        // value returned by every later call must be kept.
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    public ImageRequestOptions circleCrop() {
        // circleCrop is required, so a load whose resource type it cannot handle fails, while
        // optionalCircleCrop below skips such types.
        return (ImageRequestOptions) super.circleCrop();
    }

    @Override
    public ImageRequestOptions clone() {
        // The copy is unlocked and independent, so it can be changed even when this object is
        // locked.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions decode(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestOptions error(int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @Override
    public ImageRequestOptions error(Drawable errorDrawable) {
        return (ImageRequestOptions) super.error(errorDrawable);
    }

    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    public ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    public ImageRequestOptions override(int overrideWidth, int overrideHeight) {
        // Width and height are in pixels and replace the target view's size for decoding.
        return (ImageRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestOptions placeholder(int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> ImageRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // The Option's type parameter ties the value's type to the option at compile time.
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public ImageRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only 0 to 1 here and throws IllegalArgumentException otherwise.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean skip) {
        // True bypasses the memory cache only; diskCacheStrategy controls the disk cache.
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public ImageRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    public ImageRequestOptions useAnimationPool(boolean flag) {
        return (ImageRequestOptions) super.useAnimationPool(flag);
    }
}
