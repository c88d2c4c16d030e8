/*
 * Loads an image model into an ImageView through Glide, with the application's default cover as
 * the placeholder. Each entry point first checks the network. When the device is offline and the
 * model is empty, it swaps the model for the local default drawable so Glide shows that drawable
 * directly. The forms without a resource argument look up the default cover from the application
 * and forward to the forms that take one. loadradius adds a rounded-corner transform, and
 * loadBlurry crops and blurs the loaded picture before showing it.
 */
package com.cydavan.mztool.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.widget.GlideRoundTransform;

import jp.wasabeef.blurry.Blurry;

public class GlideUtils {

    /**
     * A null view returns quietly. Otherwise the default cover comes from the application object,
     * so the view's application context must be a CustumApplication or the cast throws.
     */
    public static void load(Object model, ImageView imageView){
        if(imageView== null)
            return;
        CustumApplication application = (CustumApplication)imageView.getContext().getApplicationContext();
        int defaultRes = application.GetDefaultCover(imageView.getContext());
        load(model, imageView, defaultRes);
    }

    public static void load(Object model,final ImageView imageView, int deaultRes){

        if(imageView==null)
            return;

        boolean isNetAvailable = NetUtility.isNetworkAvailable(imageView.getContext());
        // Both conditions must hold; when a network is available, an empty model is passed to
        // Glide unchanged.
        if(!isNetAvailable && TextUtils.isEmpty(model.toString()))
        {
            //直接显示本地的默认图片
            model = ContextCompat.getDrawable(imageView.getContext(), deaultRes);
        }

        RequestOptions options=new RequestOptions();
        // The placeholder resource stays visible while the request runs.
        options.placeholder(deaultRes);

        RequestBuilder<Drawable> request = Glide.with(imageView)
                .load(model)
                .apply(options);
        request.into(imageView);

    }


    // 加载图片圆角
    public static void loadradius(Object object, final ImageView imageView, int radius) {

        if(imageView== null)
            return;
        CustumApplication application = (CustumApplication)imageView.getContext().getApplicationContext();
        int defaultRes = application.GetDefaultCover(imageView.getContext());
        loadradius(object, imageView, defaultRes, radius);
    }
    public static void loadradius(Object model, final ImageView imageView, int deaultRes,int radius) {

        if(imageView== null)
            return;

        boolean isNetAvailable = NetUtility.isNetworkAvailable(imageView.getContext());
        // String.valueOf lets a null model reach the emptiness check without throwing.
        boolean isNullOrEmpty = StringUtility.isNullOrEmpty(String.valueOf(model));
        if(!isNetAvailable && isNullOrEmpty )
        {
            //直接显示本地的默认图片
            model = ContextCompat.getDrawable(imageView.getContext(), deaultRes);
        }

        // The rounding lives in a separate options object applied after the placeholder options,
        // so both take effect on the same request.
        RequestOptions roundOptions = RequestOptions.bitmapTransform(new GlideRoundTransform(imageView.getContext(), radius));//圆角
        RequestOptions options=new RequestOptions();
        options.placeholder(deaultRes);

        RequestBuilder<Drawable> request = Glide.with(imageView)
                .load(model)
                .apply(options)
                .apply(roundOptions);
        request.into(imageView);
    }



    public static void loadBlurry(final ImageView imageView, Object model) {

        if(imageView==null)
            return;

        // The view's current picture serves as both placeholder and error image, so the old image
        // stays on screen while loading or after a failure; an empty view falls back to the
        // default cover.
        Drawable drawable=imageView.getDrawable();
        CustumApplication application = (CustumApplication) imageView.getContext().getApplicationContext();
        if(drawable==null)
        {
            drawable= ContextCompat.getDrawable(imageView.getContext(), application.GetDefaultCover(imageView.getContext()));
        }

        boolean isNetAvailable = NetUtility.isNetworkAvailable(imageView.getContext());
        boolean isNullOrEmpty = StringUtility.isNullOrEmpty(String.valueOf(model));
        if(!isNetAvailable && isNullOrEmpty )
        {
            //直接显示本地的默认图片
            model = ContextCompat.getDrawable(imageView.getContext(), application.GetDefaultCover(imageView.getContext()));
        }

        // Glide is bound here to the view's context rather than to the view itself.
        Glide.with(imageView.getContext())
                .load(model)
                .apply(new RequestOptions()
                        .placeholder(drawable)
                        .error(drawable))
                .transition(new DrawableTransitionOptions()
                        .crossFade())
                .into(new DrawableImageViewTarget(imageView){
                    // Overriding onResourceReady replaces the default target behaviour: the loaded
                    // drawable is not set directly. Instead its bitmap is cropped by
                    // BitmapUtility, and Blurry draws a blur with radius 150 into the view.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // 裁切图片后模糊显示
                        Bitmap bt = BitmapUtility.cropBitmap(((BitmapDrawable) resource).getBitmap());
                        Blurry.with(imageView.getContext()).radius(150).from(bt).into(imageView);
                        // Recycling is skipped when cropBitmap returns null.
                        if(bt!=null)
                            bt.recycle();
                    }


                });



    }

}
