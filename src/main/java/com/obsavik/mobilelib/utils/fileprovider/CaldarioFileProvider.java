/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.obsavik.mobilelib.utils.fileprovider;

import androidx.core.content.FileProvider;

public class CaldarioFileProvider extends FileProvider {

}
