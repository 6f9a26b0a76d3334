/*
 * Drives the native functions behind a web page's bridge under Robolectric, mostly in
 * WebNewActivity and once in X5WebNewActivity. Each step makes the page call a function through
 * call(). It then answers the activity that call started, or clicks a menu button, and reads what
 * the page got back from the WebView's last load. Photo, camera and contact results must come back
 * as the callback string that reply() builds. Shared static state is set by hand before the
 * activity starts: FileProvider's root cache is cleared and a fake contacts provider is
 * registered.
 */
package com.app.baseframework.web;

import static com.app.baseframework.web.WebPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.web.choosedialog.ChooseItemDialog;
import com.app.baseframework.web.nativefunction.Camera;
import com.app.baseframework.web.x5web.X5WebNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Photo, camera and contact results back to the page, files served to the page, and the "more" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeFunctionTest {

    /** The contacts provider: contact 7 with one phone number. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers any query with a one-row cursor, whatever the selection. Paths starting with
         * /data/phones get a phone-number column holding the number; any other path gets an _id
         * column holding 7. So both the contact lookup and the phone lookup see the same contact.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(new String[]{phones ? ContactsContract.CommonDataKinds.Phone.NUMBER : "_id"});
            cursor.addRow(new Object[]{phones ? "13800000000" : "7"});
            return cursor;
        }

        /**
         * The remaining provider methods do nothing; the tests only ever query this provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Delivers the result of the activity the page's call started. */
    private static String answer(Activity activity, WebView webView, Intent data) {
        // Finds the activity the page's call started for result and answers it with RESULT_OK and
        // the given data. It then drains the main looper so the page's callback load has run
        // before the last loaded URL is read.
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.peekNextStartedActivityForResult().intent;
        shadow.receiveResult(started, Activity.RESULT_OK, data);
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void photoCameraContact_resultsBackToPage() throws Exception {
        // Grants the storage, camera and contacts permissions and mounts external storage up
        // front, so any permission or storage check these functions make passes.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots of the first Application it saw; each test has its own directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is read with get(null) once made accessible;
        // clearing it makes FileProvider rebuild its roots for this test's application.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registered under the contacts authority before the activity is built, so the later
        // contact lookup resolves to the fake provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, page("title", "资料")).setup().get();
        WebView webView = activity.getWebUtil().getWebView();
        String pkg = activity.getPackageName();

        // A real 20x10 PNG in the app's files directory, so the base64 mode has a decodable image
        // to return.
        File picture = new File(activity.getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One answer Intent is reused for every photo call; its data is a file URI for the PNG.
        Intent picked = new Intent().setData(Uri.fromFile(picture));

        // Photo mode "0" starts ACTION_PICK on the external images URI. The reply's result is a
        // content URI whose authority is the package name and whose path is the file's path.
        call(webView, "p1", "photo", "{\"data\":\"0\"}");
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(reply("p1", "photo", "content://" + pkg + picture.getPath(), ""), answer(activity, webView, picked));

        call(webView, "p2", "photo", "{\"data\":\"1\"}");
        // Photo mode "1" returns the image itself. The callback's third quoted argument is split
        // out and decoded as NO_WRAP base64. Bytes 1 to 3 of any PNG spell PNG in ASCII, which
        // shows a PNG came back.
        String base64 = answer(activity, webView, picked).split("','")[2];
        byte[] png = Base64.decode(base64, Base64.NO_WRAP);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // The same mode-1 call through the X5 activity goes to its inner system WebView; only the
        // callback prefix and the start of the payload are compared.
        X5WebNewActivity x5 = Robolectric.buildActivity(X5WebNewActivity.class, page("title", "资料")).setup().get();
        call(inner(x5), "p5", "photo", "{\"data\":\"1\"}");
        assertTrue(answer(x5, inner(x5), picked).startsWith("javascript:SMGNativeJS.nativeCallback('p5','photo','iVBORw0KGgo"));

        // Camera mode "0" starts IMAGE_CAPTURE with an output URI under the package's
        // ".fileProvider" authority. The expected result comes from Camera.getCameraPicpath(), so
        // an empty answer Intent is enough.
        call(webView, "p3", "camera", "{\"data\":\"0\"}");
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(pkg + ".fileProvider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        assertEquals(reply("p3", "camera", "content://" + pkg + Camera.getCameraPicpath(), ""), answer(activity, webView, new Intent()));

        // Contact picking opens the contacts list. The answered URI ends in id 7, and the reply
        // carries the number the fake provider returns for the phone query.
        call(webView, "p4", "contact", "");
        assertEquals(ContactsContract.Contacts.CONTENT_URI, shadowOf(activity).peekNextStartedActivityForResult().intent.getData());
        Intent contact = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        assertEquals(reply("p4", "contact", "13800000000", ""), answer(activity, webView, contact));
    }

    @Test
    public void nativeFileLoadProvider_servesThePagesFiles() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Uri uri = null;
        // The second name, with spaces and a percent sign, checks decoding. Uri.encode keeps "/"
        // and turns "my page 100%.txt" into my%20page%20100%25.txt, which the provider must map
        // back to the real file.
        for (String name : new String[]{"page.txt", "my page 100%.txt"}) {
            File file = new File(context.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("网页文件".getBytes(StandardCharsets.UTF_8));
            }
            // The content URI is the package name followed by the encoded absolute path, the same
            // shape as the photo replies above.
            uri = Uri.parse("content://" + context.getPackageName() + Uri.encode(file.getPath(), "/"));
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                 FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
                assertEquals("网页文件", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // A URI whose file does not exist is expected to give null rather than a descriptor.
        assertNull(context.getContentResolver().openFileDescriptor(Uri.parse(uri + ".missing"), "r"));
    }

    @Test
    public void moreMenu_refreshBrowserCopyAndOpenView() {
        // Menu items arrive as a JSON array of title and actionType. The openView item also
        // carries navTitle and url for the page it opens.
        String items = "[{\"title\":\"在浏览器中打开\",\"actionType\":\"webBrowser\"},{\"title\":\"复制链接\",\"actionType\":\"copyUrl\"},"
                + "{\"title\":\"打开新页\",\"navTitle\":\"新页\",\"actionType\":\"openView\",\"url\":\"" + URL + "#new\"}]";
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class,
                page("isAppView", true, "chooseJson", items)).setup().get();
        WebView webView = activity.getWebUtil().getWebView();
        ShadowActivity shadow = shadowOf(activity);

        // Refresh is not in the JSON; choose() checks it is always the dialog's first button, and
        // clicking it reloads the WebView once.
        choose(activity, "刷新");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // Loads URL so the browser and copy actions have a current address to act on.
        webView.loadUrl(URL);
        choose(activity, "在浏览器中打开");
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
        choose(activity, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制链接", ShadowToast.getTextOfLatestToast());
        // openView starts a new WebNewActivity for result, with navTitle as its title extra and
        // the item's url as its url extra.
        choose(activity, "打开新页");
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(WebNewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("新页", opened.intent.getStringExtra("title"));
        assertEquals(URL + "#new", opened.intent.getStringExtra("url"));
    }

    /**
     * Opens the more menu and finds the ChooseItemDialog by the tag its class's toString gives. It
     * clicks the button whose text equals title, or fails the test if none does. Each call reopens
     * the dialog, so items can be chosen one after another.
     */
    private static void choose(WebNewActivity activity, String title) {
        activity.findViewById(R.id.app_bar_more_btn).performClick();
        idle();
        ChooseItemDialog dialog = (ChooseItemDialog) activity.getSupportFragmentManager().findFragmentByTag(ChooseItemDialog.class.toString());
        LinearLayout container = dialog.getView().findViewById(R.id.choose_container);
        assertEquals("刷新", ((Button) container.getChildAt(0)).getText().toString());
        for (int i = 0; i < container.getChildCount(); i++) {
            Button item = (Button) container.getChildAt(i);
            if (title.equals(item.getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }
}
