/*
 * Static helpers that crop, scale, load, measure and compress bitmaps. Loading works from a URL, a
 * file path or a resource id. Compression turns a bitmap into a byte array, either stepping JPEG
 * quality down or binary-searching quality against a size limit. getBitmapByResource chains
 * zoomImage and drawableToBitmap; the other helpers stand alone. The URL and path loaders print
 * the stack trace on an exception and return null.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtility {
    /**
     *  裁剪
     *  @param bitmap 原图
     *  @return 裁剪后的图像
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        int retX = 0;
        int retY = 0;
        int nw = w;
        // Keeps the full width and the top quarter of the height: a 400x1000 image yields 400x250.
        // Heights under 4 give nh 0, which createBitmap rejects with an exception.
        int nh = h / 4;

        return Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null, false);

    }

    public static Bitmap GetBitmapByUrl(String imgurl){
        HttpURLConnection  connection =null;
        InputStream inputStream =null;
        Bitmap bm=null;
        try {
            URL  url =new  URL(imgurl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout of 6000 ms is set; reading the body has no timeout here.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            inputStream = connection.getInputStream();
            bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null if opening, reading or decoding failed.
        return bm;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // The PNG result is returned only if it is already 32 bytes or less; otherwise the loop
        // replaces it with JPEG output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output); //PNG 是无损的
        int i=100;
        // Tries JPEG quality 100, 90 and so on down to 20, stopping early once the output is 32
        // bytes or less. After the quality-20 try, i is 10 and the loop breaks whatever the size,
        // so the last encoding is kept.
        while(output.toByteArray().length>32){
            if(i==10){
                break;
            }

            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG,i,output);
            i=i-10;

        }
        // Recycling happens only after all encodings, since compress needs the pixels.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 改变图像大小
     * @param bitmap 原图
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap GetScaleBitmap(Bitmap bitmap,int newWidth,int newHeight){
        float scaleWidth,scaleHeight;
        // Scale factors are target size over source size: 200x100 to 100x100 gives 0.5 and 1.0.
        // The filtered createBitmap output size is the source size times the matrix, rounded.
        scaleWidth = (float)newWidth / (float)bitmap.getWidth();
        scaleHeight = (float)newHeight / (float)bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);

        return bitmap;
    }



    /**
     * 放大缩小图片
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomImg2(Bitmap bitmap, int w, int h) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidht = ((float) w / width);

        float scaleHeight = ((float) h / height);

        matrix.postScale(scaleWidht, scaleHeight, 0, 0);

        // The target is exactly w by h in RGB_565, which has no alpha channel, so transparency in
        // the source is not kept.
        Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        Canvas cv = new Canvas(newbmp);

        cv.drawBitmap(bitmap, matrix, new Paint());

        return newbmp;
    }



    public  static Bitmap getBitmapByPath(String path){
        Bitmap B=null;
        try {
            // decodeFile returns null rather than throwing when the file is missing or
            // undecodable.
            B= BitmapFactory.decodeFile(path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return B;
    }



    /**
     * 从资源加载图片
     * @return
     */
    public static Bitmap getBitmapByResource(Context context, int resources, int width, int height)
    {
		Drawable zoomDrawable = zoomImage(context, resources, width, height);
		return drawableToBitmap(zoomDrawable);
    }
    
    private static Bitmap drawableToBitmap(Drawable drawable) {
	 	int width = drawable.getIntrinsicWidth();
	 	int height = drawable.getIntrinsicHeight();
	 	// Opaque drawables get RGB_565 at 2 bytes per pixel; anything with transparency needs
	 	// ARGB_8888 at 4.
	 	Bitmap.Config config =
	 	        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	 	                : Bitmap.Config.RGB_565;
	 	Bitmap bitmap = Bitmap.createBitmap(width, height, config);
	 	Canvas canvas = new Canvas(bitmap);
	 	// Without bounds the drawable would draw nothing, so it is stretched over the whole new
	 	// bitmap.
	 	drawable.setBounds(0, 0, width, height);
	 	drawable.draw(canvas);
	 	return bitmap;
    }



    /**
     * 放大缩小图片
     * @param context
     * @param resources
     * @param w
     * @param h
     * @return
     */
	public static Drawable zoomImage(Context context, int resources, int w, int h) {
		Resources res = context.getResources();
		Bitmap bitmapOrg = BitmapFactory.decodeResource(res, resources);
		
		// Scales to exactly w by h, ignoring the aspect ratio; filter true smooths the result.
		Bitmap targetBmp = Bitmap.createScaledBitmap(bitmapOrg, w, h, true);
		Drawable drawable = new BitmapDrawable(res, targetBmp);

		return drawable;
	}

    // 获取Bitmap的占用内存的函数
    public static int getBitmapBytes(Bitmap bitmap) {
        int result;
        // getByteCount exists only from API 12; before that, row bytes times height gives the same
        // size. For example, 100x100 ARGB_8888 is 400 bytes per row times 100, which is 40000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = bitmap.getByteCount();
        } else {
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }

        if (result < 0) {
            throw new IllegalStateException("Negative size: " + bitmap);
        }
        return result;
    }
    /**
     * 按质量压缩刀指定大小
     *
     * @param bitmap
     * @param maxSize 伪最大值
     * @param recycle 是否回收Bitmap
     * @return
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxSize, boolean recycle) {
        byte[] result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100; // 最大质量
        int minOptions = 0;
        long length = baos.size();
        // If full quality already fits, those bytes are returned with no search.
        if (length <= maxSize) {
            result = baos.toByteArray();
        } else {
            // 二分法寻找最适压缩质量
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, minOptions, baos);
            // If even quality 0 is at or above maxSize, the search is skipped and the quality-0
            // bytes are returned, so the result can exceed maxSize.
            if (baos.size() < maxSize) {
                int start = minOptions;
                int end = options;
                int temp = 0;
                // Example where qualities up to 60 fit: 50 fits so start is 51, 75 is too big so
                // end is 74, 62 is too big so end is 61, then 56, 59 and 60 all fit. The loop ends
                // with start and end at 61 and the buffer holding the quality-60 output.
                while (start < end) {
                    temp = (start + end) / 2;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, temp, baos);
                    long tempLength = baos.size();
                    if (tempLength == maxSize) {
                        break;
                    }
                    if (tempLength > maxSize) {
                        end = temp - 1;
                    } else {
                        start = temp + 1;
                    }
                }

                // If the last step lowered end, the buffer holds an oversized result, so the image
                // is encoded again at the last quality that fit.
                if (end == temp - 1) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(start - 1, minOptions), baos);
                }
            }
            result = baos.toByteArray();
        }
        // The isRecycled check avoids recycling a bitmap the caller already freed.
        if (recycle && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        return result;
    }



}
