/*
 * Loads the C++ shared runtime first, then the "shared" native library.
 */
package com.selnovio.jni;

public class LibrariesLoader {
    public static void loadCommonLibraries() {
        loadCppStdLib();
        System.loadLibrary("shared");
    }

    private static void loadCppStdLib() {
        System.loadLibrary("c++_shared");
    }
}
