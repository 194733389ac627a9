/*
 * Carries the data of one homework answer submission: the user, the work and resource ids, two
 * scores, submit count and date, status, a comment, and two lists of checked resources and
 * per-question answers. Every field is reached only through a getter and setter pair, with no
 * checks or derived values, so whatever a setter receives, null included, is what the matching
 * getter returns. The string ids and both lists start non-null: doWorkId as "0", resourceType,
 * versionId, parentVersionId and comment as empty strings, and the lists as empty ArrayLists. A
 * freshly built instance can therefore be read without null checks until a setter replaces these
 * values.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class LswRedoSubAnswer extends BaseBean {

    /**
     * 本次作答次数
     */
    private int                 submitCount;
    /**
     * 用户姓名
     */
    private String              userName;
    /**
     * 作业id
     */
    private String              doWorkId   = "0";
    /**
     * Kept apart from workScore; the class holds both as plain floats with no link or check
     * between them.
     */
    private float               actualScore;
    /**
     * 用户id
     */
    private int                 userId;

    /**
     * 错误答案的资源
     */
    private String              errorResource;
    /**
     * workLong and workName have no initial value, so a new instance reads 0 and null for them
     * until they are set.
     */
    private int                 workLong;
    private String              workName;
    /**
     * 作业得分
     */
    private float               workScore;
    /**
     * 完成作业时间
     */
    private int                 submitDate;
    /**
     * 作业状态
     */
    private int                 workStatus;
    /**
     * 模块id
     */
    private int                 moduleId;
    /**
     * 资源类型
     */
    private String              resourceType = "";
    /**
     * 资源id
     */
    private String              versionId    = "";
    /**
     * 重做之前的作业resid
     */
    private String              parentVersionId  = "";

    /**
     * Starts as an empty string, so getComment returns "" rather than null on a new instance.
     */
    private String              comment = "";

    /**
     * Both lists are created eagerly so the getters on a new bean return empty, modifiable lists.
     * The getters hand out the stored list itself, so adding to a returned list changes this bean.
     */
    private List<String>        checkedResource    = new ArrayList<String>();
    private List<LswAnswerContent> workAnswers     = new ArrayList<LswAnswerContent>();

    public String getDoWorkId ()
    {
        return doWorkId;
    }

    /**
     * Accepts null, which replaces the "0" default and is then returned as is.
     */
    public void setDoWorkId ( String doWorkId )
    {
        this.doWorkId = doWorkId;
    }

    public int getUserId ()
    {
        return userId;
    }

    public void setUserId ( int userId )
    {
        this.userId = userId;
    }

    public String getUserName ()
    {
        return userName;
    }

    public void setUserName ( String userName )
    {
        this.userName = userName;
    }

    public String getWorkName ()
    {
        return workName;
    }

    public void setWorkName ( String workName )
    {
        this.workName = workName;
    }

    public float getWorkScore ()
    {
        return workScore;
    }

    public void setWorkScore ( float workScore )
    {
        this.workScore = workScore;
    }

    public float getActualScore ()
    {
        return actualScore;
    }

    public void setActualScore ( float actualScore )
    {
        this.actualScore = actualScore;
    }

    public int getWorkLong ()
    {
        return workLong;
    }

    public void setWorkLong ( int workLong )
    {
        this.workLong = workLong;
    }

    public int getWorkStatus ()
    {
        return workStatus;
    }

    public void setWorkStatus ( int workStatus )
    {
        this.workStatus = workStatus;
    }

    public int getModuleId ()
    {
        return moduleId;
    }

    public void setModuleId ( int moduleId )
    {
        this.moduleId = moduleId;
    }

    public String getResourceType ()
    {
        return resourceType;
    }

    public void setResourceType ( String resourceType )
    {
        this.resourceType = resourceType;
    }

    public String getVersionId ()
    {
        return versionId;
    }

    public void setVersionId ( String versionId )
    {
        this.versionId = versionId;
    }

    public String getParentVersionId ()
    {
        return parentVersionId;
    }

    public void setParentVersionId ( String parentVersionId )
    {
        this.parentVersionId = parentVersionId;
    }

    public int getSubmitDate ()
    {
        return submitDate;
    }

    public void setSubmitDate ( int submitDate )
    {
        this.submitDate = submitDate;
    }

    public int getSubmitCount ()
    {
        return submitCount;
    }

    public void setSubmitCount ( int submitCount )
    {
        this.submitCount = submitCount;
    }

    public String getComment ()
    {
        return comment;
    }

    public void setComment ( String comment )
    {
        this.comment = comment;
    }

    public List<LswAnswerContent> getWorkAnswers ()
    {
        return workAnswers;
    }

    /**
     * Stores the caller's list reference without copying. Later changes to that list show through
     * this bean, and passing null makes getWorkAnswers return null.
     */
    public void setWorkAnswers ( List<LswAnswerContent> workAnswers )
    {
        this.workAnswers = workAnswers;
    }

    public List<String> getCheckedResource ()
    {
        return checkedResource;
    }

    /**
     * Same reference rule as setWorkAnswers: the list is kept as given, not copied.
     */
    public void setCheckedResource ( List<String> checkedResource )
    {
        this.checkedResource = checkedResource;
    }

    public String getErrorResource ()
    {
        return errorResource;
    }

    public void setErrorResource ( String errorResource )
    {
        this.errorResource = errorResource;
    }

}
