/*
 * Plain holder of a share record's id with page and place identifiers.
 */
package com.lorrirex.selfie2.data;

public class Share {
    public Long id;
    public String page_id;
    public String place_id;
}
