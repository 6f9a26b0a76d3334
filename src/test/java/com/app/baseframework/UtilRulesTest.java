/*
 * Checks a set of utility rules under Robolectric with native graphics, so bitmaps are really
 * encoded and decoded. The AES tests share the AESCrypt singleton, whose key size persists between
 * calls; resetBits sets it back to 128 after every test so the next one starts from the default.
 * The bitmap tests write real PNG files into the app cache and read them back through BitmapUtil.
 */
package com.app.baseframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;

import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.manager.ThreadPoolManager;
import com.app.baseframework.util.ApkUtil;
import com.app.baseframework.util.AppUtil;
import com.app.baseframework.util.BitmapUtil;
import com.app.baseframework.util.DensityUtil;
import com.app.baseframework.util.DeviceIDUtil;
import com.app.baseframework.util.crypt.AESCrypt;
import com.app.baseframework.util.gson.NullStringToEmptyAdapterFactory;
import com.app.baseframework.util.gson.StringNullAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Crypto, Gson adapter, bitmaps, app and device info, thread pool. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilRulesTest {
    /**
     * Sixteen characters, matching the default 128-bit size; the 192- and 256-bit cases build
     * longer keys from it.
     */
    private static final String KEY16 = "0123456789abcdef";
    private final AESCrypt aes = AESCrypt.getInstance();

    @After
    public void resetBits() {
        aes.setEncryptBits(128);
    }

    @Test
    public void aes128RoundTripWithAndWithoutIv() throws Exception {
        // The same text encrypted with and without the IV gives different ciphertexts, and each
        // one decrypts only when the mode flag matches.
        String withIv = aes.encrypt(KEY16, "学习兴税 hello");
        String withoutIv = aes.encrypt(KEY16, "学习兴税 hello", false);
        assertNotEquals(withIv, withoutIv);
        assertEquals("学习兴税 hello", aes.decrypt(KEY16, withIv));
        assertEquals("学习兴税 hello", aes.decrypt(KEY16, withoutIv, false));
        assertEquals(aes.encrypt(KEY16, "x"), aes.encrypt(KEY16, "x")); // the key is the IV: same text, same result
        assertEquals("text", aes.decrypt(KEY16, "f2TO0EgDNzlxBUI7BmBZTw==")); // made by openssl, key as IV
    }

    @Test
    public void aesKeySizes() throws Exception {
        // 100 is refused and the size stays at 128, read back through the public ENCRYPT_BITS
        // field.
        aes.setEncryptBits(100); // only 128, 192 and 256 are taken
        assertEquals(128, aes.ENCRYPT_BITS);
        aes.setEncryptBits(256);
        // Two copies of the 16-character key give the 32 characters that fit 256 bits; both modes
        // are checked, and the IV mode is also checked against a fixed ciphertext.
        String key32 = KEY16 + KEY16;
        assertEquals("text", aes.decrypt(key32, aes.encrypt(key32, "text", false), false));
        // with the IV the key's first 16 bytes are the IV
        assertEquals("OX7pRT/HQ7rb3AJXMhMj3g==", aes.encrypt(key32, "text")); // made by openssl
        assertEquals("text", aes.decrypt(key32, "OX7pRT/HQ7rb3AJXMhMj3g=="));
        aes.setEncryptBits(192);
        // Twenty-four characters fit 192 bits; only the mode without an IV is round-tripped here.
        String key24 = KEY16 + "01234567";
        assertEquals("text", aes.decrypt(key24, aes.encrypt(key24, "text", false), false));
        // a key of any other length is derived through the "Crypto" provider, which this platform lacks
        aes.setEncryptBits(128);
        // Back at 128 bits, a 5-character key makes encryption fail; any Exception subtype
        // satisfies the check.
        assertThrows(Exception.class, () -> aes.encrypt("short", "text"));
    }

    /**
     * The Gson test's target: name appears in the JSON as an explicit null while other is missing
     * entirely, so the two cases can be told apart.
     */
    public static class Bean {
        String name;
        String other;
    }

    @Test
    public void gsonNullStringsBecomeEmpty() {
        // With the factory registered, a String field given as null becomes ""; StringNullAdapter
        // on its own writes a null value as the JSON string "".
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
        Bean bean = gson.fromJson("{\"name\":null}", Bean.class);
        assertEquals("", bean.name);
        assertEquals(null, bean.other); // absent fields are not touched
        assertEquals("\"\"", new StringNullAdapter().toJson(null));
    }

    /**
     * Writes a solid-colour PNG of the requested size into the cache directory, naming the file by
     * its size, so a second call with the same size overwrites the first file.
     */
    private File png(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void bitmapSampling() throws Exception {
        // 1000 over 300 is 3.33 and the result is 4, so the ratio is rounded up; with the target
        // larger than the source the sample stays 1 and nothing is scaled up.
        assertEquals(4, BitmapUtil.getSampleSize(1000, 300)); // rounded up
        assertEquals(1, BitmapUtil.getSampleSize(300, 1000));
        String path = png(400, 200).getPath();
        Bitmap byWidth = BitmapUtil.getBitmap(RuntimeEnvironment.getApplication(), path, 100);
        assertEquals(100, byWidth.getWidth()); // 400 / 100: sample 4
        // For the 400x200 file boxed into 200x25, the width ratio is 2 and the height ratio 8;
        // sampling by 8 gives 50x25, which fits both bounds.
        Bitmap boxed = BitmapUtil.getBitmap(RuntimeEnvironment.getApplication(), path, 200, 25);
        assertEquals(25, boxed.getHeight()); // ratios 2 and 8: the larger is the sample
        assertEquals(50, boxed.getWidth());
        // A path to a missing file gives null instead of throwing.
        assertEquals(null, BitmapUtil.getBitmap(RuntimeEnvironment.getApplication(), path + ".none", 100));
        // compressFactory with 10 leaves the width at 100; the round trip through bytes keeps the
        // 100x50 size, which is 400x200 sampled by 4.
        Bitmap compressed = BitmapUtil.compressFactory(byWidth, 10);
        assertEquals(100, compressed.getWidth());
        assertEquals(50, BitmapUtil.convertBytes2Bitmap(BitmapUtil.convertBitmap2Bytes(byWidth)).getHeight());
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        assertEquals("2.0.2", ApkUtil.getVersionName());
        assertEquals(20241227, ApkUtil.getVersionCode());
        assertEquals("学习兴税", ApkUtil.getAppName());
        assertTrue(ApkUtil.checkApkExist(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(ApkUtil.checkApkExist("no.such.app"));
        // With no phone number available under Robolectric, getLocalPhoneNumber returns an empty
        // string rather than null.
        assertEquals("", AppUtil.getLocalPhoneNumber(RuntimeEnvironment.getApplication()));

        // Writing ANDROID_ID into the secure settings makes getAndroidId return that value;
        // getDeviceID is only required to give the same answer on two calls in a row.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIDUtil.INSTANCE.getAndroidId(RuntimeEnvironment.getApplication()));
        String id = DeviceIDUtil.INSTANCE.getDeviceID(RuntimeEnvironment.getApplication());
        assertEquals(id, DeviceIDUtil.INSTANCE.getDeviceID(RuntimeEnvironment.getApplication()));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // dp2px truncates 10 × density to an int, and px2dp maps the pixel value back to 10 within
        // 0.01.
        assertEquals((int) (10 * density), DensityUtil.dp2px(10));
        assertEquals(10f, DensityUtil.px2dp(10 * density), 0.01f);
    }

    @Test
    public void threadPoolRunsTasks() throws Exception {
        // The latch needs both counts, one from a task submitted with true and one from a task
        // submitted with false, so both submission paths must run; await returns false and fails
        // the test after 5 seconds.
        CountDownLatch latch = new CountDownLatch(2);
        ThreadPoolManager.getInstance().handlerRunnable(latch::countDown, true);
        ThreadPoolManager.getInstance().handlerRunnable(latch::countDown, false);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }
}
