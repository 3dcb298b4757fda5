package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import r2.m_2;

/**
 * Narrows the request types returned by the inherited loaders to ImageRequest, and makes sure
 * every options object applied is an ImageOptions.
 */
public class ImageRequestManager extends x1.j_2 {

    public ImageRequestManager(x1.e_2 glide, r2.h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public ImageRequest<Bitmap> j() {
        return (ImageRequest<Bitmap>) super.j();
    }

    @Override
    public ImageRequest<Drawable> k() {
        return (ImageRequest<Drawable>) super.k();
    }

    @Override
    public ImageRequest<Drawable> p(Uri uri) {
        return (ImageRequest<Drawable>) super.p(uri);
    }

    @Override
    public ImageRequest<Drawable> q(Integer resourceId) {
        return (ImageRequest<Drawable>) super.q(resourceId);
    }

    /**
     * Delegates to r(model) under a readable name and narrows the result to
     * ImageRequest<Drawable>.
     */
    public ImageRequest<Drawable> loadModel(Object model) {
        return (ImageRequest<Drawable>) super.r(model);
    }

    @Override
    public ImageRequest<Drawable> s(String string) {
        return (ImageRequest<Drawable>) super.s(string);
    }

    @Override
    protected void v(com.bumptech.glide.request.h_2 options) {
        // Options that are already ImageOptions pass through; any other options go through new
        // ImageOptions().b(options), so the parent only ever receives ImageOptions.
        if (options instanceof ImageOptions) {
            super.v(options);
        } else {
            super.v(new ImageOptions().b(options));
        }
    }

    @Override
    public <ResourceType> ImageRequest<ResourceType> a(Class<ResourceType> resourceClass) {
        // Every request created through this manager is an ImageRequest, built with the inherited
        // a and b and this manager.
        return new ImageRequest<>(a, this, resourceClass, b);
    }
}
