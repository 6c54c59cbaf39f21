package com.welrazo.blackpink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link in whatever app views it. */
public class SocialLinkOpener {
    public void openLink(Context context, String url) {
        // This throws ActivityNotFoundException when no installed app can view the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
