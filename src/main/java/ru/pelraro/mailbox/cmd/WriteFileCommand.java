/*
 * Creates the parent folders if needed, then writes the whole content with Files.write, which
 * creates or truncates the file. It runs on the FILE_IO executor so it queues with file reads.
 */
package ru.pelraro.mailbox.cmd;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the params content as UTF-8 text to the params path on the "FILE_IO" executor, making
 * missing folders. The result is whether the write succeeded.
 */
public class WriteFileCommand extends Command<WriteFileCommand.Params, Boolean> {

    public WriteFileCommand(Params params) {
        super(params);
    }

    @Override
    @NonNull
    protected Boolean onExecute(CommandParams params) {
        File file = new File(getParams().getPath());
        File folder = file.getParentFile();
        // A path with no parent folder, such as a bare file name, skips folder creation; a parent
        // that cannot be made, e.g. one that exists as a plain file, returns false.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try {
            // A null content throws here, which fails the future instead of returning false.
            Files.write(file.toPath(), getParams().getContent().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    @NonNull
    protected CodeExecutor selectCodeExecutor(CommandParams params) {
        return params.getSingleCommandExecutor("FILE_IO");
    }

    public static class Params {
        private final String mPath;
        private final String mContent;

        public Params(String path, String content) {
            mPath = path;
            mContent = content;
        }

        public String getPath() {
            return mPath;
        }

        public String getContent() {
            return mContent;
        }
    }
}
