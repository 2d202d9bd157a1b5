/*
 * Overrides the choice of executor so that file reads queue on the single FILE_IO executor, and
 * leaves parsing to processContent, which subclasses override.
 */
package ru.pelraro.mailbox.cmd;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the file at the params path as UTF-8 text on the "FILE_IO" executor and gives
 * {@link #processContent(String)} of it; a missing or unreadable file gives null.
 */
public class ReadFileCommand extends Command<String, Object> {

    public ReadFileCommand(String path) {
        super(path);
    }

    @Override
    @Nullable
    protected Object onExecute(CommandParams params) {
        File file = new File(getParams());
        // isFile is false both for a missing path and for a directory, and both give null without
        // an exception.
        if (!file.isFile()) {
            return null;
        }
        try {
            // Reads the whole file into memory; an exception thrown by processContent is not
            // caught here and fails the future.
            return processContent(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    protected Object processContent(String data) {
        return data;
    }

    @Override
    @NonNull
    protected CodeExecutor selectCodeExecutor(CommandParams params) {
        return params.getSingleCommandExecutor("FILE_IO");
    }
}
