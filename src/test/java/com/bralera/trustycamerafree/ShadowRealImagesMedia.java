package com.bralera.trustycamerafree;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

// Robolectric's own shadow hands back a blank 100x100 bitmap from MediaStore.Images.Media.getBitmap:
// this empty one lets the framework's getBitmap decode the picked picture for real.
@Implements(MediaStore.Images.Media.class)
public class ShadowRealImagesMedia
{
}
