/*
 * Streams a file as an HTTP request body in 4096-byte chunks and reports bytes written against the
 * file length to an optional progress handler after each chunk and once more at the end. Set the
 * handler with setCallBackHandler before writeTo runs. If the handler answers false for any chunk,
 * writing stops with an InterruptedIOException.
 */
package com.android.volley.toolbox.updown.http.client.entity;

import com.android.volley.toolbox.updown.http.callback.RequestCallBackHandler;
import com.android.volley.toolbox.updown.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity implements UploadEntity {
    /**
     * Running byte count that writeTo adds each chunk's length to.
     */
    private long uploadedSize = 0;
    private RequestCallBackHandler callBackHandler = null;
    /**
     * Read once in the constructor, so progress uses the length the file had at that moment.
     */
    private long fileSize;


    public FileUploadEntity(File file, String contentType) {
        super(file, contentType);
        this.fileSize = file.length();
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        BufferedInputStream inStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(this.file));
            byte[] tmp = new byte[4096];
            int len;
            while ((len = inStream.read(tmp)) != -1) {
                outStream.write(tmp, 0, len);
                uploadedSize += len;
                if (callBackHandler != null) {
                    boolean shouldContine = callBackHandler.updateProgress(fileSize, uploadedSize, false);
                    // A false answer aborts the upload, and the finally block still closes the
                    // file before the exception leaves the method.
                    if (!shouldContine)
                        throw new InterruptedIOException("cancel");
                }
            }
            outStream.flush();
            if (callBackHandler != null) {
                // The closing call passes true to mark completion, and its return value is
                // ignored.
                callBackHandler.updateProgress(fileSize, uploadedSize, true);
            }
        } finally {
            IOUtils.closeQuietly(inStream);
        }
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }
}
