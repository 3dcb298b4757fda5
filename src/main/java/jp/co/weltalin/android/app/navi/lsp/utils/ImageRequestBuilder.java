package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every override only narrows the return type so chained calls keep this class. Because of
 * erasure, each cast checks only the raw class at runtime, so a different TranscodeType is not
 * detected here.
 */
public class
ImageRequestBuilder<TranscodeType> extends x1.i_2<TranscodeType> {
    /**
     * Package-private, so only code in this package can create instances.
     */
    ImageRequestBuilder(x1.e_2 glide, x1.j_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> v0(b2.d_2<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.v0(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> w0(b2.c_2 key) {
        return (ImageRequestBuilder<TranscodeType>) super.w0(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> x0(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.x0(sizeMultiplier);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> A0(boolean isLenient) {
        return (ImageRequestBuilder<TranscodeType>) super.A0(isLenient);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> B0(b2.h_2<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.B0(transformation);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> H0(boolean isTransformationRequired) {
        return (ImageRequestBuilder<TranscodeType>) super.H0(isTransformationRequired);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> I0(com.bumptech.glide.request.g_2<TranscodeType> targetListener) {
        return (ImageRequestBuilder<TranscodeType>) super.I0(targetListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> b(com.bumptech.glide.request.a_2<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    /**
     * Not an override. It gives super.d() a name and the narrowed return type.
     */
    public ImageRequestBuilder<TranscodeType> skipTransition() {
        return (ImageRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> h(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.h(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i(com.bumptech.glide.load.engine.i_2 diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.i(diskCacheStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> j() {
        return (ImageRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> l(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.l(downsampleStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> m(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.m(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> n(Drawable errorDrawable) {
        return (ImageRequestBuilder<TranscodeType>) super.n(errorDrawable);
    }

    /**
     * Not an override. It gives super.r() a name and the narrowed return type.
     */
    public ImageRequestBuilder<TranscodeType> skipAnimation() {
        return (ImageRequestBuilder<TranscodeType>) super.r();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> V0(com.bumptech.glide.request.g_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.V0(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> W0(Uri resourceUri) {
        return (ImageRequestBuilder<TranscodeType>) super.W0(resourceUri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> X0(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.X0(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Y0(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.Y0(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Z0(String url) {
        return (ImageRequestBuilder<TranscodeType>) super.Z0(url);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> h0() {
        return (ImageRequestBuilder<TranscodeType>) super.h0();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i0() {
        return (ImageRequestBuilder<TranscodeType>) super.i0();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> j0() {
        return (ImageRequestBuilder<TranscodeType>) super.j0();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> m0(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.m0(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> n0(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.n0(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> o0(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.o0(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> p0(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.p0(priority);
    }
}
