/*
 * Replaces DexFile under Robolectric: entries() finds every class-path root holding the routes
 * package, lists the jar or directory behind each one, and returns the class names found there in
 * dotted form, while construction and close() do nothing.
 */
package cn.gov.velsatia.gt4.bundle.router;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no dex: ARouter's ClassUtils lists the app's dex to find its route tables, so this
 * lists the classes of com.alibaba.android.arouter.routes found on the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        // The linked set keeps discovery order and drops a class seen under two roots.
        Set<String> names = new LinkedHashSet<>();
        for (URL url : Collections.list(ShadowDexFile.class.getClassLoader().getResources(ROUTES))) {
            if ("jar".equals(url.getProtocol())) {
                // A jar URL leads to the whole jar, so every entry is offered and add() keeps only
                // those under the routes path.
                for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    add(names, entry.getName());
                }
            } else {
                for (String file : new File(url.toURI()).list()) {
                    add(names, ROUTES + "/" + file);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(Set<String> names, String path) {
        // For example routes/X.class becomes the dotted routes package name plus .X;
        // subdirectories and other files are skipped.
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
