package com.obsavik.mobilelib.i;

/**
 * Result callback base: all success overloads and progress do nothing unless overridden, while
 * both failed variants must be implemented; getUrl prefixes the stored url with a space.
 */
public abstract class BaseCallBack {
    public  void success(){
    }
    public  void success(Object obj){
    }
    public void success(Object... obj){
    }
    public abstract void failed(Object obj);
    public abstract void failed(int errCode, Object obj);
    public void progress(long progress, long total, Object obj){
    }
    String url;
    public String getUrl(){
        return " "+url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
