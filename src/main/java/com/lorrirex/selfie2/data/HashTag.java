/*
 * Plain data holder pairing a hashtag string with its id.
 */
package com.lorrirex.selfie2.data;

public class HashTag {
    public String id;
    public String hashtag;
}
