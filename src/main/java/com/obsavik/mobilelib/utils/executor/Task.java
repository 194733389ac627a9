/*
 * Unit of work with priority levels, a tag and an execute entry point.
 */
package com.obsavik.mobilelib.utils.executor;

public interface Task {

    int PRIROY_LOW = 1;
    int PRIROY_MIDDLE = 2;
    int PRIROY_HIGH = 3;
    int PRIROY_HURRY = 4;

    int getPriroy();

    Object getTag();

    void setTag(Object tag);

    void execute();

}
