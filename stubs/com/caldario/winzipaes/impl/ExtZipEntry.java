// Stand-in for the caldario winzipaes library: a zip entry wrapping the de.idyl winzipaes entry it was read as.
package com.caldario.winzipaes.impl;

import java.util.zip.ZipEntry;

public class ExtZipEntry extends ZipEntry {
    public final de.idyl.winzipaes.impl.ExtZipEntry entry;

    public ExtZipEntry(de.idyl.winzipaes.impl.ExtZipEntry entry) {
        super(entry);
        this.entry = entry;
    }
}
