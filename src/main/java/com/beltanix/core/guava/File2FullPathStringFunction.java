package com.beltanix.core.guava;

import com.google.common.base.Function;

import java.io.File;

/**
 * Function that gives the absolute path of a file.
 */
public class File2FullPathStringFunction implements Function<File, String> {

    public static final Function<File, String> file2FullPathString = new File2FullPathStringFunction();

    private File2FullPathStringFunction() {
    }

    @Override
    public String apply(File file) {
        return file.getAbsolutePath();
    }
}
