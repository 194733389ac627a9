package com.obsavik.epaper.modules.me.bean;

import java.io.Serializable;

/**
 * Per-module usage summary. Fields stay 0 until set.
 */
public class DoWorkReport implements Serializable
{

    /** 模块id */
    private int moduleId;
    /** 做的次数 */
    private int workCount;
    /** 做的时长,总毫秒数 （注：moduleId=20代表口语跟读，该值含义为单句练习的评测分数的平均值，moduleId=21代表百词斩） */
    private int workLong;

    /**
     * 访问 模块id
     * 
     * @return moduleId
     */

    public int getModuleId()
    {
        return moduleId;
    }

    /**
     * 访问 做的次数
     * 
     * @return workCount
     */

    public int getWorkCount()
    {
        return workCount;
    }

    /**
     * 访问 做的时长
     * 
     * @return workLong
     */

    public int getWorkLong()
    {
        // Check moduleId before reading this value. As milliseconds, an int tops out at
        // 2147483647, about 24.8 days in total.
        return workLong;
    }

    /**
     * 修改 模块id
     * 
     * @param moduleId
     *            待修改的
     */

    public void setModuleId(int moduleId)
    {
        this.moduleId = moduleId;
    }

    /**
     * 修改 做的次数
     * 
     * @param workCount
     *            待修改的
     */

    public void setWorkCount(int workCount)
    {
        this.workCount = workCount;
    }

    /**
     * 修改 做的时长
     * 
     * @param workLong
     *            待修改的
     */

    public void setWorkLong(int workLong)
    {
        this.workLong = workLong;
    }
}
