/*
 * A FileProvider subclass with no added behavior. It works just like FileProvider.
 */
package com.yuyh.library.imgsel;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
