/*
 * Describes one complete question: its identifiers, stem, type code, objectivity flag, knowledge
 * points, attachments, choice options, reference video and, for matrix questions, child questions
 * of the same class, so a question tree is built by nesting instances. Every accessor only reads
 * or writes its field, with no validation and no copying. A list returned by a getter is the very
 * object held here, so changes a caller makes through it show up in this bean. Unset object fields
 * are null and unset ints are 0.
 */
package com.obsavik.epaper.modules.cordva.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

/**
 * 完整的搜题信息
 * qtype 大题型
 * 　　　　　　1=选择题（单选/多选）
 * 　　　　　　5=翻译题
 * 　　　　　　6=完形填空
 * 　　　　　　7=简答题
 * 　　　　　　8=任务型阅读
 * 　　　　　　9=交际运用
 * 　　　　　　10=句型转换
 */

public class QusetionBean  extends BaseBean{

          private  String createtime ;
          /**
           * Typed as AddErrbookResponce, the same class that CordvaRequest.addErrorBook sets as
           * the response type of its request.
           */
          private  AddErrbookResponce soure;
          /**
           * An int that defaults to 0 when unset, so a curriculum id of 0 cannot be told apart
           * from a missing value.
           */
          private  int curriculum_id;
          //教材id
          private  String id;
          //题id
          private  String   version_id;
          //题版本id（区分题修订版本号）
          private  int  sid;
          //database_question表中题的主key
          private String   stem ;
          //题干
          private int    qtype ;
          //大题型
          private   int   is_objective ;
          //是否是客观题 1=客观题 0=主观题）
          private  String   parent_version;
          //矩阵题父题版本id（qtype=2时存在）
          private  int   question_ref_sorce;
          //题的来源（0=协同系统 1=本地题库）
          private  List<Knowledge_point> knowledge_points;
          //知识点列表（knowledge_id 知识点标识 name 知识点名称）
          private  List<Attachments> attachments;
          //分享题文件附件列表（file_type（1=视频2=图片3=音频4=文件）position（1=题干末尾
          //2=解答部分） file_url 文件地址）
          private  RefViedoInfo ref_info ;
          //相应知识点的参考资源信息（qtype=1时存在，选择题知识点讲解视频信息）
          private    List<Options> options;
          //选择题选项（option_type 选项类型（1=本地文本 2=本地图片 3=远程图片60天有效））
          private    List<QusetionBean>  children ;
           //矩阵题子题目信息（不存在最深2层，qtype=2存在）

        public String getCreatetime() {
            return createtime;
        }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public AddErrbookResponce getSoure() {
        return soure;
    }

    public void setSoure(AddErrbookResponce soure) {
        this.soure = soure;
    }

        public int getCurriculum_id(){
              return  this.curriculum_id;
          }
          public   void  setCurriculum_id(int curriculum_id){
                this.curriculum_id = curriculum_id;
           }

        public  String  getId(){
                return  this.id;
         }
         public   void  setId(String id){
              this.id = id;
       }

        public  String  getVersion_id(){
                return  this.version_id;
        }
        public   void  setVersion_id(String version_id){
                this.version_id = version_id;
         }
        public  int  getSid(){
                return  this.sid;
      }
      public   void  setSid(int sid){
            this.sid = sid;
        }
        public  String  getStem(){
                return  this.stem;
        }
        public   void  setStem(String stem){
                this.stem = stem;
        }
        public  int  getQtype(){
                return  this.qtype;
        }
        public   void  setQtype(int qtype){
                this.qtype = qtype;
        }
        public  int  getIs_objective(){
                return  this.is_objective;
        }
        public   void  setIs_objective(int is_objective){
                this.is_objective = is_objective;
        }
        public  String   getParent_version(){
                return  this.parent_version;
        }
        public   void  setParent_version(String parent_version){
                this.parent_version = parent_version;
        }
        public  int  getQuestion_ref_sorce(){
                return  this.question_ref_sorce;
        }
        public   void  setQuestion_ref_sorce(int question_ref_sorce){
                this.question_ref_sorce = question_ref_sorce;
        }
        public  List<Knowledge_point> getKnowledge_points(){
            return  this.knowledge_points;
        }
        public   void  setKnowledge_points( List<Knowledge_point> knowledge_points){
            this.knowledge_points = knowledge_points;
        }
    public  List<Attachments> getAttachments(){
        return  this.attachments;
    }
    public   void  setAttachments(List<Attachments> attachments){
        this.attachments = attachments;
    }
    public RefViedoInfo getRef_info() {
        return ref_info;
    }

    public void setRef_info(RefViedoInfo ref_info) {
        this.ref_info = ref_info;
    }
    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }
    public List<QusetionBean> getChildren() {
        return children;
    }

    public void setChildren(List<QusetionBean> children) {
        this.children = children;
    }

}
