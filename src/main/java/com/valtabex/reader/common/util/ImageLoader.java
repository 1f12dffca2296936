/*
 * Loads images into ImageViews with Glide, from either a path joined to ApiRequest's static host
 * or a full URL. Every public loader funnels into loadImageInternal. It skips a null url or view,
 * falls back to the application context, uses the shared default options when none are given, and
 * layers the placeholder on top. The remaining helpers build RequestOptions for rounded, circular
 * or circular-grayscale images that callers pass in.
 */
package com.valtabex.reader.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bestnovelteam.reader.novel.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.core.base.ApiRequest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * Default options built on first use and shared by every call; placeholderOptions copies them
     * instead of changing them.
     */
    private static RequestOptions requestOptions;


    public static void loadImage(String url, ImageView imageView) {
        // The host is prefixed by plain concatenation, so url must be a path that fits the host. A
        // null url becomes the host followed by "null" and passes the null check in
        // loadImageInternal.
        loadImageInternal(null, ApiRequest.getStaticHost()+url, imageView,
                R.drawable.shape_image_solid_gray, null);
    }

    public static void loadImageWithPlaceholder(String url, ImageView imageView,int placeHolderId) {
        loadImageInternal(null, ApiRequest.getStaticHost()+url, imageView,
                placeHolderId, null);
    }

    /**
     * The caller's options are kept, and the placeholder id is also set as the error image on a
     * copy.
     */
    public static void loadImageWithOptions(String url, ImageView imageView,int placeHolderId,RequestOptions options) {
        loadImageInternal(null, ApiRequest.getStaticHost()+url, imageView,
                placeHolderId, options);
    }


    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImageInternal(context, ApiRequest.getStaticHost()+url, imageView,
                R.drawable.shape_image_solid_gray, null);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView,int placeHolderId) {
        loadImageInternal(context, ApiRequest.getStaticHost()+url, imageView,
                placeHolderId, null);
    }

    /**
     * The overloads that take a context and options use the gray shape as placeholder.
     */
    public static void loadImageWithOptions(Context context,String url, ImageView imageView,RequestOptions options) {
        loadImageInternal(context, ApiRequest.getStaticHost()+url, imageView,
                R.drawable.shape_image_solid_gray, options);
    }


    /**
     * The absolute variants pass the url unchanged, for full addresses; here a null url is
     * skipped.
     */
    public static void loadAbsoluteImage(String url, ImageView imageView) {
        loadImageInternal(null, url, imageView,
                R.drawable.shape_image_solid_gray, null);
    }

    public static void loadAbsoluteImageWithPlaceholder(String url, ImageView imageView,int placeHolderId) {
        loadImageInternal(null, url, imageView,
                placeHolderId, null);
    }

    public static void loadAbsoluteImageWithOptions(String url, ImageView imageView,int placeHolderId,RequestOptions options) {
        loadImageInternal(null, url, imageView,
                placeHolderId, options);
    }


    public static void loadAbsoluteImage(Context context, String url, ImageView imageView) {
        loadImageInternal(context, url, imageView,
                R.drawable.shape_image_solid_gray, null);
    }

    public static void loadAbsoluteImageWithPlaceholder(Context context, String url, ImageView imageView,int placeHolderId) {
        loadImageInternal(context, url, imageView,
                placeHolderId, null);
    }

    public static void loadAbsoluteImageWithOptions(Context context,String url, ImageView imageView,RequestOptions options) {
        loadImageInternal(context, url, imageView,
                R.drawable.shape_image_solid_gray, options);
    }



    /**
     * With no context, Glide.with gets the application, which ties the request to the app's
     * lifetime rather than to a screen.
     */
    public static void loadImageInternal(Context context, String url, ImageView imageView,int placeHolderId, RequestOptions options) {
        if (url == null || imageView == null) {
            return;
        }
        if(context==null){
            context=CommonUtil.getApplication();
        }

        if (options == null) {
            options = defaultOptions();
        }

        // 0 means no override, so the options' own placeholder stays. For example, options from
        // circleOptions have none, so passing 0 leaves the view empty while loading.
        if(placeHolderId!=0){
            options=placeholderOptions(options,placeHolderId);
        }

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same flow with a Drawable; a null drawable keeps the options' own placeholder.
     */
    public static void loadImageInternal(Context context, String url, ImageView imageView,Drawable placeHolder, RequestOptions options) {
        if (url == null || imageView == null) {
            return;
        }
        if(context==null){
            context=CommonUtil.getApplication();
        }

        if (options == null) {
            options = defaultOptions();
        }

        if(placeHolder!=null){
            options=placeholderOptions(options,placeHolder);
        }

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }



    /**
     * Built lazily with no synchronization; skipMemoryCache(false) and AUTOMATIC keep Glide's
     * usual memory and disk caching.
     */
    private static RequestOptions defaultOptions() {
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.shape_image_solid_gray)
                    .error(R.drawable.shape_image_solid_gray)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        return requestOptions;
    }


    /**
     * Rounds all four corners by radius pixels through a bitmap transform.
     */
    public static RequestOptions roundedOptions(int radius) {
        return roundedOptions(radius,0, RoundedCornersTransformation.CornerType.ALL);
    }

    public static RequestOptions roundedOptions(int radius,int margin, RoundedCornersTransformation.CornerType cornerType) {
        return RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    public static RequestOptions placeholderOptions(RequestOptions options,int placeholderId) {
        // Works on a fresh copy, so the shared default is not changed; the same image serves as
        // the error image.
        return new RequestOptions().apply(options)
                .placeholder(placeholderId)
                .error(placeholderId);
    }

    public static RequestOptions placeholderOptions(RequestOptions options,Drawable placeHolder) {
        return new RequestOptions().apply(options)
                .placeholder(placeHolder)
                .error(placeHolder);
    }


    @SuppressWarnings("unchecked")
    public static RequestOptions transformOptions() {
        // Crops to a circle and then makes it grayscale, in that order.
        MultiTransformation transformation=new MultiTransformation(new jp.wasabeef.glide.transformations.CropCircleTransformation(),new jp.wasabeef.glide.transformations.GrayscaleTransformation());
        return new RequestOptions().transform(transformation);
    }

    public static RequestOptions circleOptions() {
        return new RequestOptions()
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation()));
    }

}
