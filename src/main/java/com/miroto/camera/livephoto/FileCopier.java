/*
 * Copies the full contents of a file into an output stream that is already open, through NIO
 * channels, closing the input stream it opens itself but leaving the output for the caller to
 * close.
 */
package com.miroto.camera.livephoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import kotlin.io.CloseableKt;

public final class FileCopier {
    public static final void copyFile(File file, FileOutputStream output) throws IOException {
        copyFileChannels(file, output);
    }

    private static final void copyFileChannels(File file, FileOutputStream output) throws IOException {
        // Bytes land at the output channel's current position and advance it, so anything already
        // written to output stays ahead of the copied data.
        FileInputStream input = new FileInputStream(file);
        try {
            FileChannel inputChannel = input.getChannel();
            FileChannel outputChannel = output.getChannel();
            long size = inputChannel.size();
            long position = 0;
            // transferTo may move fewer bytes than asked, so keep going until done or stalled
            while (position < size) {
                long transferred = inputChannel.transferTo(position, size - position, outputChannel);
                if (transferred <= 0L) break;
                position += transferred;
            }
        } catch (Throwable throwable) {
            // Rethrows the original failure after closeFinally has closed the input, which
            // attaches any error from closing as suppressed on that failure.
            try {
                throw throwable;
            } finally {
                CloseableKt.closeFinally(input, throwable);
            }
        }
        CloseableKt.closeFinally(input, null);
    }
}
