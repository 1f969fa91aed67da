/*
 * Empty AppGlideModule; the annotation lets Glide generate its app API.
 */
package org.dalvarix.custome;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {}
