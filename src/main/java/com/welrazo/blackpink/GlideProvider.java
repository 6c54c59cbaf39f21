/*
 * Returns Glide's request manager for a context, cast to GlideRequestManager for its loadString.
 */
package com.welrazo.blackpink;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideProvider {
  public static GlideRequestManager getRequestManager(Context context) {
    return (GlideRequestManager) Glide.with(context);
  }
}
