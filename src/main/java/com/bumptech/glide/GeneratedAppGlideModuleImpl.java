/*
 * Forwards each Glide configuration hook to one MyAppGlideModule instance and supplies a
 * request-manager factory, so every RequestManager Glide builds for this app is a
 * GlideRequestManager. Options, component registration and the manifest-parsing answer all go to
 * the same delegate, created with this object, so any state it keeps is shared between those
 * calls; no module classes are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.welrazo.blackpink.GlideRequestManager;
import com.welrazo.blackpink.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, which Glide looks up by this name: it applies MyAppGlideModule and hands
 * out GlideRequestManager. Written by hand in place of Glide's annotation processor.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One delegate per instance; every hook below reads from this same object.
     */
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    /**
     * The context is neither kept nor read.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no manifest-declared module is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new stateless factory; build only wraps its four arguments in a
        // GlideRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
