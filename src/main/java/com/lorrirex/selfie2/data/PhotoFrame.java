/*
 * Pairs a frame file name with its index in the priority-sorted frame list.
 */
package com.lorrirex.selfie2.data;

public class PhotoFrame {
    public String fileName;
    public Integer index;

    public PhotoFrame(String fileName, Integer index) {
        this.fileName = fileName;
        this.index = index;
    }
}
