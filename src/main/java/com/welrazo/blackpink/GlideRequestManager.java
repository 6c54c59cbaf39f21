/*
 * Subclasses Glide's RequestManager so that the requests it starts are GlideRequestBuilder objects
 * and its default options are GlideRequestOptions. as() is where builders are created; asBitmap,
 * asDrawable and loadString cast super's results, which holds as long as super builds them through
 * that as(). setRequestOptions wraps any other options type before storing it.
 */
package com.welrazo.blackpink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    
    public GlideRequestManager(
            Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> transcodeClass) {
        return new GlideRequestBuilder<ResourceType>(glide, this, transcodeClass, context);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }
    
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> loadString(String model) {
        // Separately named rather than an override, it returns the Drawable builder for a String
        // model, as GalleryStripAdapter uses with getImageUrl.
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }
    
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }
    
}
