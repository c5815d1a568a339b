/*
 * Stand-in for the Easemob IM SDK 2.x (not served): picture content of a message, a local file.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    /**
     * Only the local file is kept here; the SDK's image body also carries remote and thumbnail
     * URLs.
     */
    private final File localFile;

    public ImageMessageBody(File localFile) {
        this.localFile = localFile;
    }

    public String getLocalUrl() {
        return localFile.getAbsolutePath();
    }

    public String getFileName() {
        return localFile.getName();
    }

    @Override
    public String toString() {
        return "image:" + localFile.getName();
    }
}
