// Stand-in for android-query's ImageOptions.
package com.androidquery.callback;

public class ImageOptions {
}
