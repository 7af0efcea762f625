/*
 * Package-private holder of a single menu string, with no behaviour.
 */
package com.lorrirex.selfie2.data;

class Menus {
    String menu;
}
