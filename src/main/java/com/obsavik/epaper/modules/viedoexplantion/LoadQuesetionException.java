/*
 * Checked exception that carries only a message, which it passes straight to Exception.
 */
package com.obsavik.epaper.modules.viedoexplantion;

public class LoadQuesetionException extends Exception {

    public LoadQuesetionException(String info){
        super(info);
    }

}
