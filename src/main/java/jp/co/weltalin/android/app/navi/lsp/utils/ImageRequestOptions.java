package jp.co.weltalin.android.app.navi.lsp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every override only narrows the return type so chained calls keep this class. The superclass
 * result must be an instance of this class, or the cast throws.
 */
public final class ImageRequestOptions extends com.bumptech.glide.request.h_2 {
    @Override
    public ImageRequestOptions b(com.bumptech.glide.request.a_2<?> o) {
        return (ImageRequestOptions) super.b(o);
    }

    @Override
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    public ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions h(Class<?> resourceClass) {
        return (ImageRequestOptions) super.h(resourceClass);
    }

    @Override
    public ImageRequestOptions i(com.bumptech.glide.load.engine.i_2 diskCacheStrategy) {
        return (ImageRequestOptions) super.i(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions l(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.l(downsampleStrategy);
    }

    @Override
    public ImageRequestOptions m(int resourceId) {
        return (ImageRequestOptions) super.m(resourceId);
    }

    @Override
    public ImageRequestOptions n(Drawable errorDrawable) {
        return (ImageRequestOptions) super.n(errorDrawable);
    }

    @Override
    public ImageRequestOptions g0() {
        return (ImageRequestOptions) super.g0();
    }

    @Override
    public ImageRequestOptions h0() {
        return (ImageRequestOptions) super.h0();
    }

    @Override
    public ImageRequestOptions i0() {
        return (ImageRequestOptions) super.i0();
    }

    @Override
    public ImageRequestOptions j0() {
        return (ImageRequestOptions) super.j0();
    }

    @Override
    public ImageRequestOptions m0(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.m0(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestOptions n0(int resourceId) {
        return (ImageRequestOptions) super.n0(resourceId);
    }

    @Override
    public ImageRequestOptions o0(Drawable drawable) {
        return (ImageRequestOptions) super.o0(drawable);
    }

    @Override
    public ImageRequestOptions p0(Priority priority) {
        return (ImageRequestOptions) super.p0(priority);
    }

    @Override
    public <Y> ImageRequestOptions v0(b2.d_2<Y> option, Y value) {
        return (ImageRequestOptions) super.v0(option, value);
    }

    @Override
    public ImageRequestOptions w0(b2.c_2 key) {
        return (ImageRequestOptions) super.w0(key);
    }

    @Override
    public ImageRequestOptions x0(float sizeMultiplier) {
        return (ImageRequestOptions) super.x0(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions A0(boolean isLenient) {
        return (ImageRequestOptions) super.A0(isLenient);
    }

    @Override
    public ImageRequestOptions B0(b2.h_2<Bitmap> transformation) {
        return (ImageRequestOptions) super.B0(transformation);
    }

    @Override
    public ImageRequestOptions H0(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.H0(isTransformationRequired);
    }
}
