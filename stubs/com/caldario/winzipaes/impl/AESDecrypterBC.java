// Stand-in for the caldario winzipaes library: AES decrypter handed on to de.idyl winzipaes (BouncyCastle).
package com.caldario.winzipaes.impl;

public class AESDecrypterBC extends de.idyl.winzipaes.impl.AESDecrypterBC {
}
