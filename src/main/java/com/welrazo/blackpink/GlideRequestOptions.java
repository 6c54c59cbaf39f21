/*
 * Subclasses Glide's RequestOptions so each option setter returns GlideRequestOptions and calls
 * chain on that type. Each override forwards to super and casts the result, which assumes super
 * returns this object or a copy of the same class. GlideRequestManager.setRequestOptions relies on
 * apply here to turn plain RequestOptions into this type. The class is final, so instances have
 * exactly this runtime class.
 */
package com.welrazo.blackpink;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    
    @Override
    public GlideRequestOptions lock() {
        // lock() returns this after the super call instead of casting super's return value. The
        // caller always gets this same instance back.
        super.lock();
        return this;
    }
    
    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }
    
    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }
    
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }
    
    @Override
    public GlideRequestOptions circleCrop() {
        // GlideRequestBuilder has no override for circleCrop, so only this options type keeps it
        // typed for chaining.
        return (GlideRequestOptions) super.circleCrop();
    }
    
    @Override
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }
    
    @Override
    public GlideRequestOptions clone() {
        // clone returns a separate options object, so changes to the copy leave this one as it
        // was.
        return (GlideRequestOptions) super.clone();
    }
    
    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }
    
    @Override
    public GlideRequestOptions sizeMultiplier(float multiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }
    
    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }
    
    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }
    
    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }
    
    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }
    
    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }
    
    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }
    
    @Override
    public GlideRequestOptions decode(Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }
    
    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }
    
    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }
    
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // apply merges the given options into this object; setRequestOptions calls it on a fresh
        // instance to copy plain options into this type.
        return (GlideRequestOptions) super.apply(options);
    }
    
    @Override
    public GlideRequestOptions autoClone() {
        // Unlike the lock override, which returns this, autoClone casts whatever super returns.
        return (GlideRequestOptions) super.autoClone();
    }
    
}
