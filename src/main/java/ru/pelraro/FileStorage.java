/*
 * Resolves names to paths inside the context's private files folder; getFilePath only joins the
 * name to that folder and neither creates nor checks the file.
 */
package ru.pelraro;

import android.content.Context;

import java.io.File;

/**
 * Files the app keeps in its files folder.
 */
public class FileStorage {
    private final File mFolder;

    private FileStorage(File folder) {
        mFolder = folder;
    }

    public static FileStorage from(Context context) {
        return new FileStorage(context.getFilesDir());
    }

    public String getFilePath(String name) {
        return new File(mFolder, name).getPath();
    }
}
