// Stand-in for the caldario winzipaes library: AES zip reader handed on to de.idyl winzipaes.
package com.caldario.winzipaes;

import com.caldario.winzipaes.impl.AESDecrypterBC;
import com.caldario.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

public class AesZipFileDecrypter {
    public static String charset = "iso-8859-1";
    private final de.idyl.winzipaes.AesZipFileDecrypter zip;

    public AesZipFileDecrypter(File file, AESDecrypterBC decrypter) throws IOException {
        zip = new de.idyl.winzipaes.AesZipFileDecrypter(file, decrypter);
    }

    public List<ExtZipEntry> getEntryList() throws IOException {
        de.idyl.winzipaes.AesZipFileDecrypter.charset = charset;
        List<ExtZipEntry> list = new ArrayList<>();
        for (de.idyl.winzipaes.impl.ExtZipEntry e : zip.getEntryList()) {
            list.add(new ExtZipEntry(e));
        }
        return list;
    }

    public void extractEntry(ExtZipEntry entry, File file, String password) throws IOException, DataFormatException {
        zip.extractEntry(entry.entry, file, password);
    }

    public void close() throws IOException {
        zip.close();
    }
}
