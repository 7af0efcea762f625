/*
 * Plain holder pairing a watermark text with its id.
 */
package com.lorrirex.selfie2.data;

public class WaterMark {
    public Long id;
    public String watermark;
}
