/*
 * Subclasses Glide's RequestBuilder so that option and load calls keep returning
 * GlideRequestBuilder, letting callers chain them without casts. Most overrides forward to super
 * and cast its result, which relies on super returning an object of this class. listener,
 * thumbnailRequest and both load overloads instead ignore super's return value and hand back this
 * builder. GlideRequestManager creates instances through the package-private constructor, and the
 * transcode class fixed there is the resource type every chained call works on.
 */
package com.welrazo.blackpink;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    
    /**
     * Package-private, so only code in this package, such as GlideRequestManager.as, can create a
     * builder.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        // Each override of this kind changes only the declared return type; the cast throws
        // ClassCastException if super returns a different RequestBuilder class.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }
    
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // The generic Y ties value to the option's type, so a mismatched option and value fail to
        // compile.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(cls);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // Unlike the cast overrides above, super's result is dropped and this is returned, so
        // callers keep chaining on this same object.
        super.listener(listener);
        return this;
    }
    
    public GlideRequestBuilder<TranscodeType> thumbnailRequest(RequestBuilder<TranscodeType> request) {
        // super.thumbnail with a RequestBuilder sets the thumbnail request. This named method keeps it
        // apart from the overloaded thumbnail(...) signatures.
        super.thumbnail(request);
        return this;
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object o) {
        super.load(o);
        return this;
    }
    
    @Override
    public GlideRequestBuilder<TranscodeType> load(String o) {
        // A String model picks this overload at compile time; it behaves like load(Object),
        // forwarding to super and returning this.
        super.load(o);
        return this;
    }
    
}
