/*
 * Opens a named asset, or takes any stream, and reads it whole as UTF-8 text.
 */
package ru.pelraro.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetUtils {
    private AssetUtils() {
    }

    public static String readAsString(Context context, String name) throws IOException {
        return readAsString(context.getAssets().open(name));
    }

    /**
     * The stream's text (UTF-8) to its end; the stream is closed.
     */
    public static String readAsString(InputStream input) throws IOException {
        // try-with-resources closes the stream on every exit, including an IOException during
        // reading.
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after all bytes are in, keeps a multi-byte UTF-8 character that spans
            // two 8192-byte reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
