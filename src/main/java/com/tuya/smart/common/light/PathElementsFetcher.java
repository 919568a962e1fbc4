/*
 * Implements ba by calling makePathElements on the target through ReflectionUtil, passing the file
 * list, directory and exception list with their parameter types.
 */
package com.tuya.smart.common.light;

import com.google.android.play.core.internal.ba;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PathElementsFetcher implements ba {
    @Override
    public final Object[] bdpdqbp(Object target, ArrayList<File> files, File directory, ArrayList<IOException> exceptions) {
        return ReflectionUtil.invoke(target, "makePathElements", Object[].class, List.class, files, File.class, directory, List.class, exceptions);
    }
}
