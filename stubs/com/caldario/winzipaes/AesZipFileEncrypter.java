// Stand-in for the caldario winzipaes library: AES zip writer handed on to de.idyl winzipaes, with a settable name encoding.
package com.caldario.winzipaes;

import com.caldario.winzipaes.impl.AESEncrypterBC;

import java.io.File;
import java.io.IOException;

public class AesZipFileEncrypter {
    private final de.idyl.winzipaes.AesZipFileEncrypter zip;
    private String encoding = "iso-8859-1";

    public AesZipFileEncrypter(File file, AESEncrypterBC encrypter) throws IOException {
        zip = new de.idyl.winzipaes.AesZipFileEncrypter(file, encrypter);
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void add(File file, String name, String password) throws IOException {
        zip.add(file, new String(name.getBytes(encoding), "iso-8859-1"), password);
    }

    public void close() throws IOException {
        zip.close();
    }
}
