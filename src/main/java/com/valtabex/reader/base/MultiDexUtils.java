/*
 * Locates the secondary dex archives extracted into the app's data directory and reports which of
 * their classes the app's class loader has already loaded. getSourcePaths builds an ordered path
 * list from the APK plus a dex count kept in shared preferences. getExternalDexClasses opens each
 * secondary file and lists its class names. getLoadedExternalDexClasses checks each name against
 * the class loader by reflection and returns the loaded ones as resource paths.
 */
package com.valtabex.reader.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;


import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MultiDexUtils {
    private static final String SECONDARY_FOLDER_NAME = "code_cache" + File.separator +
            "secondary-dexes";

    private static final String PREFS_FILE = "multidex.version";
    private static final String KEY_DEX_NUMBER = "dex.number";

    private static SharedPreferences getMultiDexPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Build.VERSION.SDK_INT < 11 ?
                Context.MODE_PRIVATE : Context.MODE_PRIVATE | 0x0004);
    }

    /**
     * Get the list of dex path for secondary dex files. The list is ordered and the first element
     * is the main APK.
     */
    public static List<String> getSourcePaths(Context context)
            throws PackageManager.NameNotFoundException, IOException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), 0);
        File sourceApk = new File(applicationInfo.sourceDir);

        File dexDir = new File(applicationInfo.dataDir, SECONDARY_FOLDER_NAME);

        List<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(applicationInfo.sourceDir); //add the default apk path

        //the prefix of extracted file, ie: test.classes
        String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        //the total dex numbers
        int totalDexNumber = getMultiDexPreferences(context).getInt(KEY_DEX_NUMBER, 1);

        //add the dex files
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            //for each dex file, ie: test.classes2.zip, test.classes3.zip...
            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
            // Files are named <apk name>.classes<n>.zip. For a sourceDir ending in base.apk and a
            // stored count of 3, base.apk.classes2.zip and base.apk.classes3.zip are added; with
            // the default count of 1 the list holds only the APK.
            File extractedFile = new File(dexDir, fileName);
            if (extractedFile.isFile()) {
                sourcePaths.add(extractedFile.getAbsolutePath());
                //we ignore the verify zip part
            } else {
                // A single missing numbered file aborts the whole lookup instead of returning a
                // partial list.
                throw new IOException("Missing extracted secondary dex file '" + extractedFile.getPath() + "'");
            }
        }
        return sourcePaths;
    }

    /**
     * 获取所有的不被默认加载的外部dex元素
     *
     * @return 所有的外部apk中包含的类名
     */
    public static List<String> getExternalDexClasses(Context context)
            throws PackageManager.NameNotFoundException, IOException {
        List<String> externalDexPaths = getSourcePaths(context);
        // Null, not an empty list, means there are no secondary dex files.
        if (externalDexPaths.size() <= 1) {
            return null;
        }
        //remove the first element, which is default apk
        externalDexPaths.remove(0);

        List<String> externalClasses = new ArrayList<>();

        for (String path : externalDexPaths) {
            try {
                // Files ending in .zip are loaded with an optimized output written to the same
                // path plus .tmp. Other paths are opened directly as dex files.
                DexFile dexFile = path.endsWith(EXTRACTED_SUFFIX) ?
                        DexFile.loadDex(path, path + ".tmp", 0) :
                        new DexFile(path);
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    externalClasses.add(entries.nextElement());
                }
            } catch (IOException e) {
                // An error while loading or reading a file is rethrown with a message naming the
                // failing path.
                throw new IOException("Error at loading dex file '" + path + "'");
            }
        }
        return externalClasses;
    }

    public static List<String> getLoadedExternalDexClasses(Context context) {
        try {
            List<String> externalClasses = getExternalDexClasses(context);
            if (externalClasses == null || externalClasses.isEmpty()) {
                return null;
            }
            List<String> loadedClasses = new ArrayList<>();
            // findLoadedClass is protected on ClassLoader, so it is reached by reflection and made
            // accessible. It returns non-null only for classes this loader has already loaded and
            // does not load new ones.
            Method method = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            method.setAccessible(true);
            ClassLoader classloader = context.getClassLoader();
            for (String cls : externalClasses) {
                Object result = method.invoke(classloader, cls);
                if (result != null) {
                    // Dots become slashes, and the $ regex matches the end of the string, so
                    // com.example.Foo becomes com/example/Foo.class.
                    loadedClasses.add(cls.replaceAll("\\.", "/").replaceAll("$", ".class"));
                }
            }
            for (int i = 0; i < loadedClasses.size(); i++) {
                Log.i("MULTI_DEX", "------->" + loadedClasses.get(i));
            }
            return loadedClasses;
        } catch (Exception e) {
            // Any failure, including the IOExceptions above or reflection errors, ends in null,
            // just as when nothing is found.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Identifier of the extracted files
     */
    private static final String EXTRACTED_NAME_EXT = ".classes";
    /**
     * Extracted file extension
     */
    private static final String EXTRACTED_SUFFIX = ".zip";
}
