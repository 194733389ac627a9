// Stand-in for the caldario winzipaes library: AES encrypter handed on to de.idyl winzipaes (BouncyCastle).
package com.caldario.winzipaes.impl;

public class AESEncrypterBC extends de.idyl.winzipaes.impl.AESEncrypterBC {
}
