package com.app.baseframework.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * bitmap 转 drawable
     *
     * @param bitmap
     * @return
     */
    public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
        // Uses the constructor without Resources, so no screen density is applied to the drawable.
        return new BitmapDrawable(bitmap);
    }

    /**
     * drawable 转 bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap convertDrawable2Bitmap(Drawable drawable) {
        // Works only for BitmapDrawable; any other Drawable type throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * bitmap 转 byte[]
     *
     * @param bitmap
     * @return
     */
    public static byte[] convertBitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap convertBytes2Bitmap(byte[] bytes) {
        // Empty input returns null; a null array throws.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    /**
     * Bitmap 转 InputStream
     *
     * @param bitmap
     * @return InputStream
     */
    public static InputStream convertBitmap2IS(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Uses JPEG, which drops transparency, unlike convertBitmap2Bytes, which uses PNG.
        bitmap.compress(CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Bitmap 转 InputStream
     *
     * @param bitmap
     * @param quality 1-100
     * @return InputStream int quality
     */
    public InputStream convertBitmap2IS(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The output is PNG, which ignores quality, so every value gives the same bytes.
        bitmap.compress(CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * InputStream 转 Bitmap
     *
     * @param is
     * @return Bitmap InputStream
     */
    public Bitmap convertIS2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Drawable 转 InputStream
     *
     * @param d
     * @return InputStream Drawable
     */
    public InputStream convertDrawable2IS(Drawable d) {
        // Calls the static single-argument version, which encodes JPEG at quality 100.
        Bitmap bitmap = this.convertDrawable2Bitmap(d);
        return this.convertBitmap2IS(bitmap);
    }

    /**
     * InputStream 转 Drawable
     *
     * @param is
     * @return Drawable InputStream
     */
    public Drawable convertIS2Drawable(InputStream is) {
        Bitmap bitmap = this.convertIS2Bitmap(is);
        return this.convertBitmap2Drawable(bitmap);
    }

    /**
     * @param oriWidth  非压缩尺寸时的图片原宽
     * @param destWidth 压缩后的图片宽度,小于等于0时，默认为400
     * @return BitmapFactory.Options
     * @Title: getSuitableImageOptions
     * @Description: 获取最佳的压缩比例
     */
    private static BitmapFactory.Options getSuitableImageOptions(int oriWidth, int destWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 压缩比例
        int inSampleSize;
        if (destWidth <= 0) {
            destWidth = 400;
        }
        // Integer division. For example oriWidth 1000 and destWidth 400 give 2; any width under
        // destWidth gives 0, which the decoder treats as 1.
        inSampleSize = oriWidth / destWidth;
        // 设置为false,表示将图片加载到内存中
        options.inJustDecodeBounds = false;
        // 设置inSampleSize=2,表示以高为原来的1/2,宽为原来的1/2,图片的大小为原来的1/4
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * @param context
     * @param filePath
     * @param destWidth 图片压缩后缩略图的宽度
     * @return Bitmap
     * @Title: getBitmap
     * @Description: 按目标宽度获取压缩后的Bitmap
     */
    public static Bitmap getBitmap(Context context, String filePath, int destWidth) {
        // Returns null when the file is missing. The first decode reads only the size; the second
        // decodes the pixels.
        if (!FileUtil.isFileExist(filePath)) {
            return null;
        }
        // 通过BitmapFactory.Options加载小图片的内存图片
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true,表示解析Bitmap对象，该对象不占内存
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 得到合适的压缩比例
        BitmapFactory.Options suitableOptions = getSuitableImageOptions(options.outWidth, destWidth);
        // 返回获取的内存图
        if (suitableOptions != null) {
            return BitmapFactory.decodeFile(filePath, suitableOptions);
        } else {
            return null;
        }
    }

    /**
     * @param context
     * @param imgId
     * @param destWidth 图片压缩后缩略图的宽
     * @return Bitmap
     * @Title: getBitmap
     * @Description: 获取Bitmap对象
     */
    public static Bitmap getBitmap(Context context, int imgId, int destWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//设置为true,表示解析Bitmap对象，该对象不占内存
        BitmapFactory.decodeResource(context.getResources(), imgId, options);
        // 获取最佳压缩比例
        options = getSuitableImageOptions(options.outWidth, destWidth);

        if (options != null) {
            return BitmapFactory.decodeResource(context.getResources(), imgId, options);
        } else {
            return null;
        }
    }

    /**
     * 功能：获取Bitmap对象
     *
     * @param context
     * @param filePath
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, String filePath) {
        // The result is ignored; getBitmapFromFile checks again that the file exists.
        FileUtil.isFileExist(filePath);
        return getBitmapFromFile(filePath, context);
    }

    /**
     * 功能：获取Bitmap对象
     *
     * @param context
     * @param imgId
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, int imgId) {
        return getBitmapFromResource(imgId, context);
    }

    /**
     * 质量压缩
     *
     * @param bmp     位图
     * @param maxSize 最大大小 单位KB
     * @return
     */
    public static Bitmap compressFactory(Bitmap bmp, int maxSize) {
        // 质量压缩
        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, tempOut);
        byte[] bytes = tempOut.toByteArray();

        // Lowers quality in steps of 5 until the size in KB is within maxSize. Integer division
        // lets up to 1023 extra bytes through; for example 1124 bytes counts as 1 KB.
        while ((bytes.length / 1024) > maxSize) {
            tempOut.reset();
            quality = quality - 5;
            // Quality 0 is still tried. Only after -5 does it fall back to quality 1, so the loop
            // always ends, even if the result is still over maxSize.
            if (quality < 0) {//不可进行处理
                bmp.compress(Bitmap.CompressFormat.JPEG, 1, tempOut);
                break;
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, tempOut);
            bytes = tempOut.toByteArray();
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(tempOut.toByteArray()), null, null);
    }

    /**
     * 图片文件转成位图文件
     *
     * @param picPath 图片文件路径
     * @param desSize 目标大小 单位为KB
     * @return
     */
    public static Bitmap compressFactory(String picPath, int desSize) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Sample rate from file size. For example a 900 KB file with desSize 300 gives 900/300+1 =
        // 4. A desSize of 0 throws ArithmeticException.
        newOpts.inSampleSize = (int) (FileUtil.getFileSize(picPath) / 1024 / desSize) + 1;// 按文件大小计算采样率
        return BitmapFactory.decodeFile(picPath, newOpts);
    }

    /**
     * 质量压缩并生成图片
     */
    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize)
            throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // 质量压缩方法，这里 100 表示不压缩，把压缩后的数据存放到 os 中
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);

        // 循环判断如果压缩后图片＞maxSize kb, 则继续压缩, 直至＜=maxSize kb
        while (os.toByteArray().length / 1024 > maxSize) {
            // 重置 os, 或者要重新创建一个，要不会在之前的 os 基础上处理
            os.reset();
            // 逐步降低压缩质量
            if (quality <= 10) {
                if (quality <= 5) {
                    if (quality <= 1) {
                        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
                        break;
                    } else {
                        quality--;
                    }
                } else {
                    quality = quality - 5;
                }
            } else {
                quality = quality - 10;
            }
            image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }

        // 文件输出流
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            fos.write(os.toByteArray());
            fos.flush();
        }
    }

    /**
     * 先通过inSampleSize 对图片进行尺寸压缩，再通过质量压缩方法压缩大小
     *
     * @param af_img_w
     * @param af_img_h
     * @param max_size
     * @param picPath
     * @return
     */
    public static Bitmap compressFactory(int af_img_w, int af_img_h,
                                         int max_size, String picPath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);// 得到原始图片的大小

        // For example a 4000x3000 source with a 1000x1000 target gives w=4, h=3, so inSampleSize
        // is 4. A target size of 0 throws.
        int w = options.outWidth / af_img_w;
        int h = options.outHeight / af_img_h;
        int maxWH = Math.max(w, h);

        // 压缩图像
        if (maxWH > 0) {// 缩放比例大于 0 时才设置
            options.inSampleSize = maxWH;  // 设置缩放比例
        }
        options.inJustDecodeBounds = false; // 注意：一定要将其设置回false
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用 RGB_565 减少内存占用
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);

        // 质量压缩
        return compressFactory(bitmap, max_size);
    }

    /**
     * 通过inSampleSize对图片进行尺寸压缩
     *
     * @param context
     * @param path
     * @return BitmapFactory.Options
     * @Title: getFixOptions
     * @Description: 获取参考参数，实现图片尺寸的适配
     */
    private static BitmapFactory.Options getFixOptions(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);// 此时返回的bitmap为null
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getHeight and getWidth give the window size, not the image size.
        int screenHeight = wm.getDefaultDisplay().getHeight();// 窗口的高
        int screenWidth = wm.getDefaultDisplay().getWidth();// 窗口宽
        // 计算缩放比
        int be = 1;
        int widthBe = imageWidth / screenWidth;
        int heightBe = imageHeight / screenHeight;
        // Uses the larger ratio only when both ratios are at least 1; if either side is smaller
        // than the screen, be stays 1 and the image is not scaled down.
        if (widthBe >= heightBe && heightBe >= 1) {// 按宽度比例缩放
            be = widthBe;
        } else if (heightBe >= widthBe && widthBe >= 1) {// 按高度比例缩放
            be = heightBe;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * @param context
     * @param imgId
     * @return BitmapFactory.Options
     * @Title: getFixOptions
     * @Description: 获取参考参数，实现图片尺寸的适配
     */
    private static BitmapFactory.Options getFixOptions(Context context, int imgId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), imgId, options);// 此时返回的bitmap为null
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();// 窗口的高
        int screenWidth = wm.getDefaultDisplay().getWidth();// 窗口宽
        // 计算缩放比
        int be = 1;
        int widthBe = imageWidth / screenWidth;
        int heightBe = imageHeight / screenHeight;
        if (widthBe >= heightBe && heightBe >= 1) {// 按宽度比例缩放
            be = widthBe;
        } else if (heightBe >= widthBe && widthBe >= 1) {// 按高度比例缩放
            be = heightBe;
        }
        /*Android中解析图片的类BitmapFactory给我们提供了一个设置采样率的字段inSampleSize,
			如果inSampleSize等于0或者1就不进行压缩。
			比如我们的需求是需要125*125的图片，提供给我们的是一个500*500的图片，那么采样率就应该设置为4
		         * */

        /*需要注意的是，BitmapFactory.Options属性中还有一个inJustDecodeBounds属性，官方的解析是：

		If set to true, the decoder will return null (no bitmap), but the out... fields will still be set, allowing the caller to query the bitmap without having to allocate the  memory for its pixels.
		If the decoder cannot decode the image, return null with other fields set to -1，意思即是设置为true就返回图片的宽高信息，其他的都不进行解析，所以设置为true，效率会变高，Bitmap bitmap就为空，所以设置为true才能通过BitmapFactory.Options.outHeight和bitmapFactory.Options.outWidth
		获取图片的宽高信息，再根据手机屏幕的宽高，按照一定比例截取合适大小的图片放到bitmap中.*/
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * @param filePath
     * @return Bitmap
     * @Title: getBitmapFromFile
     * @Description: 通过文件路径获取Bitmap，解码失败时删除该文件
     */
    private static Bitmap getBitmapFromFile(String filePath, Context mContext) {
        // 先判断文件是否存在否则返回null
        File file = FileUtil.getFile(filePath);
        Bitmap bitmap = null;
        if (file != null) {
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath, getFixOptions(mContext, filePath));
                // A file that exists but fails to decode is deleted from disk.
                if (bitmap == null) {
                    file.delete();
                }
            }
        }
        return bitmap;
    }

    /**
     * @param imgId
     * @return Bitmap
     * @Title: getBitmapFromResource
     * @Description: 通过资源id获取Bitmap
     */
    private static Bitmap getBitmapFromResource(int imgId, Context context) {
        BitmapFactory.Options options = getFixOptions(context, imgId);
        return BitmapFactory.decodeResource(context.getResources(), imgId, options);
    }

    /**
     * @param context
     * @param name
     * @return Drawable
     * @Title: onGetResourceByName
     * @Description: 根据字符串形式的图片名称获取对应的drawable对象
     * ${packagename}/res/ 下面的图片资源都在R.java里面,根据名称在对应的type中找到返回
     */
    public static Drawable onGetResourceByName(Context context, String name) {
        Resources resource = context.getResources();
        // Drops any extension. For example "icon.png" becomes "icon", since resource names have no
        // extension.
        String fileName = name.split("\\.")[0];
        int drawableId = resource.getIdentifier(fileName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no resource matches.
        if (drawableId > 0) {
            return resource.getDrawable(drawableId);
        }
        return null;
    }

    /**
     * @param context
     * @param name
     * @return Bitmap
     * @Title: onGetResourceByNameWithBitmap
     * @Description: 通过图片名称获取对应的Bitmap
     */
    public static Bitmap onGetResourceByNameWithBitmap(Context context, String name) {
        Resources resource = context.getResources();
        String fileName = name.split("\\.")[0];
        int drawableId = resource.getIdentifier(fileName, "drawable", context.getPackageName());
        if (drawableId > 0) {
            return BitmapFactory.decodeResource(resource, drawableId);
        }
        return null;
    }

    /**
     * 保存图片到SD卡上的功能，函数第2个参数定义保存的文件名称， 第3个参数定义具体存储路径
     *
     * @param mBitmap  图片资源
     * @param fileName 保存的文件名称，包括后缀
     * @param path     保存的路径
     */
    public static void saveImageToLocal(Bitmap mBitmap, String fileName, String path) {
        try {
            File file = FileUtil.getFile(path, fileName);
            saveImageToLocal(mBitmap, file);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param mBitmap
     * @param file
     * @return void
     * @Title: saveImageToLocal
     * @Description: 保存图片到本地
     */
    public static void saveImageToLocal(Bitmap mBitmap, File file) {
        try {
            // If the file is still missing after createNewFile, nothing is written and no error is
            // raised.
            if (!file.exists()) {
                file.createNewFile();
            }
            String mFileName = file.getName();
            if (file.exists()) {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                    // Uses contains, not endsWith, so a name like "a.png.jpg" is written as PNG.
                    // Unknown extensions fall back to PNG.
                    if (mFileName.contains(".png")) {
                        mBitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
                    } else if (mFileName.contains(".jpg")) {
                        mBitmap.compress(CompressFormat.JPEG, 100, fileOutputStream);
                    } else {
                        mBitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
                    }
                } catch (FileNotFoundException e) {
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        return saveImageToGallery(context, bmp, 60);
    }

    // 保存图片到相册
    public static boolean saveImageToGallery(Context context, Bitmap bmp, int quality) {
        // 首先保存图片  
        File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available, and then
        // exists() throws.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond overwrite the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean isSuccess = false;
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                isSuccess = bmp.compress(CompressFormat.JPEG, quality, fos);
                fos.flush();
            }
            // 其次把文件插入到系统图库  
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新  
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // False means compress failed, even though the file and the broadcast were still created.
        return isSuccess;
    }

    /**
     * 对bitmap按照目标尺寸进行缩放
     *
     * @param ctx
     * @param path
     * @param destWidth
     * @param destHeight
     * @return
     */
    public static Bitmap getBitmap(Context ctx, String path, int destWidth,
                                   int destHeight) {
        if (!FileUtil.isFileExist(path)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        BitmapFactory.Options suitableOptions = getSuitableImageOptions(options.outWidth, destWidth,
                options.outHeight, destHeight);
        if (suitableOptions != null) {
            return BitmapFactory.decodeFile(path, suitableOptions);
        }
        return null;
    }

    /**
     * @param originalBitmapWidth
     * @param newWidth
     * @param originalBitmapHeight
     * @param newHeight
     * @return BitmapFactory.Options
     * @Title: getSuitableImageOptions
     * @Description: 获取最佳的压缩比例
     */
    private static BitmapFactory.Options getSuitableImageOptions(
            int originalBitmapWidth, int newWidth, int originalBitmapHeight,
            int newHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为false,表示将图片加载到内存中
        options.inJustDecodeBounds = false;
        int widthRatio = getSampleSize(originalBitmapWidth, newWidth);
        int heightRatio = getSampleSize(originalBitmapHeight, newHeight);
        // The larger ratio is used so both sides end up within the target.
        int inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        // 设置inSampleSize=2,表示以高为原来的1/2,宽为原来的1/2,图片的大小为原来的1/4
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * @param originalSize
     * @param newSize
     * @return int
     * @Title: getSampleSize
     * @Description: 获取压缩比例（向上取整）, if newsize>origianlsize更不需要压缩了当然直接显示原图
     */
    public static int getSampleSize(int originalSize, int newSize) {
        // For any non-negative newSize this uses originalSize. For example 1000/300 gives
        // ceil(3.33) = 4. A negative newSize gives size/size = 1, and newSize 0 gives Infinity,
        // which the cast to int turns into Integer.MAX_VALUE.
        int size = newSize < 0 ? newSize : originalSize;
        double ratio = (double) size / newSize;
        return (int) Math.ceil(ratio);
    }


}
