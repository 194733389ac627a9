/*
 * Matches a homework item to the module, resource index or download it refers to. getModule and
 * getModuleContentIndex apply the same rule to each resource. In repeat and dictation modules, an
 * exact version match (version not "0") wins, and a parent-version match on a version "0" entry is
 * the fallback. Other modules need both ids to match. The two download checks compare book,
 * chapter, module and version ids as strings, and any exception counts as no match.
 */
package com.obsavik.epaper.modules.epaper.util;

import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.download.DownLoadInfo;

import java.util.List;

public class HomeWorkUtil {

    /**
     * 按作业内容查找对应的模块，找不到时再在 127/10/30 模块中查找
     */
    public static Module getModule(List<Module> list, WorkContents work) {
        // Priority, highest first: an exact match in a module whose id equals the work's, then a
        // parent-only match there, then an exact match in the sentence repeat, repeat or dictation
        // modules, then a parent-only match in the repeat module. The loops never break, so among
        // equal matches the last one in list order wins.
        Module retModule = null;
        // An exception from a null list, module info or id returns whatever retModule held at that
        // point, which may be null.
        try {
            Module tempModule = null;
            Module tempModule2 = null;
            for (Module module : list) {
                if (module.getModuleInfo().getModuleId() == work.getModuleId()) {
                    if (module != null) {
                        List<ModuleContent> moduleContentList = module.getResourceList();
                        for (int i = 0; i < moduleContentList.size(); i++) {
                            ModuleContent moduleContent = moduleContentList.get(i);
                            if (module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT || module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION) {
                                // Example: with work version "A5" and parent "P1", a resource
                                // ("A5", "X") sets retModule even though its parent differs, while
                                // a resource ("0", "P1") only sets the fallback.
                                if (moduleContent.getVersionId().equals(work.getVersionId())
                                        && !moduleContent.getVersionId().equals("0")) {
                                    retModule = module;// 这里不打断
                                }
                                if (moduleContent.getParentVersionId().equals(work.getParentVersionId())
                                        && moduleContent.getVersionId().equals("0")) {
                                    tempModule = module;
                                }
                            } else
                            {
                                if (moduleContent.getVersionId().equals(work.getVersionId())
                                        && moduleContent.getParentVersionId().equals(work.getParentVersionId())) {
                                    retModule = module;// 这里不打断
                                }
                            }
                        }
                    }
                }
            }
            if (retModule == null) {
                retModule = tempModule;
            }
            if (retModule == null) {
                // This fallback pass scans the sentence repeat, repeat and dictation modules,
                // whatever module id the work carries.
                for (Module module : list) {
                    if (module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_SENTENCE_REPEAT || module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT
                            || module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION) {
                        if (module != null) {
                            List<ModuleContent> moduleContentList = module.getResourceList();
                            for (int i = 0; i < moduleContentList.size(); i++) {
                                ModuleContent moduleContent = moduleContentList.get(i);
                                // In this pass only the repeat module keeps the version "0"
                                // fallback. Dictation uses the strict two-id rule here, unlike in
                                // the first pass.
                                if (module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT) {
                                    if (moduleContent.getVersionId().equals(work.getVersionId())
                                            && !moduleContent.getVersionId().equals("0")) {
                                        retModule = module;// 这里不打断
                                    }
                                    if (moduleContent.getParentVersionId().equals(work.getParentVersionId())
                                            && moduleContent.getVersionId().equals("0")) {
                                        tempModule2 = module;
                                    }
                                } else// module 127、30
                                {
                                    if (moduleContent.getVersionId().equals(work.getVersionId())
                                            && moduleContent.getParentVersionId().equals(work.getParentVersionId())) {
                                        retModule = module;// 这里不打断
                                    }
                                }
                            }
                        }
                    }
                }

            }
            if (retModule == null) {
                retModule = tempModule2;
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
        return retModule;

    }

    /**
     * 返回作业内容在模块资源列表中的下标，找不到返回 -1
     */
    public static int getModuleContentIndex(Module module, WorkContents work) {
        int index_1 = -1;// 对于10/30,返回version相同的，这是必须的。
        int index_2 = -1;// 对于10/30,返回parentversion相同并且version=0是必须的
        try {
            if (module != null) {
                List<ModuleContent> moduleContentList = module.getResourceList();
                // The loop scans to the end, so each index keeps the last matching position.
                // Example for a repeat module with work version "A5", parent "P1" and resources
                // [("0","P1"), ("A5","X")]: index_1 becomes 1 and index_2 becomes 0, so 1 is
                // returned. Without the second entry, 0 would be returned.
                for (int i = 0; i < moduleContentList.size(); i++) {
                    ModuleContent moduleContent = moduleContentList.get(i);
                    if (module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_REPEAT || module.getModuleInfo().getModuleId() == ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION) {
                        if (moduleContent.getVersionId().equals(work.getVersionId())
                                && !moduleContent.getVersionId().equals("0")) {
                            index_1 = i;
                        }
                        if (moduleContent.getParentVersionId().equals(work.getParentVersionId())
                                && moduleContent.getVersionId().equals("0")) {
                            index_2 = i;
                        }
                    } else
                    {
                        if (moduleContent.getVersionId().equals(work.getVersionId())
                                && moduleContent.getParentVersionId().equals(work.getParentVersionId())) {
                            index_1 = i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Any exception, such as a null id in a resource, yields -1 even if a match was
            // already found.
            return -1;
        }
        if (index_1 == -1)
            index_1 = index_2;
        return index_1;
    }

    /**
     * Receives the result of matchCurrentDownloadingHomework, which reports through this listener
     * instead of returning a value.
     */
    public interface ResoureTypeMatchListener {

        void homeworkMatchSuccess(DownLoadInfo info);

        void homeworkMatchFailed();
    }

    /**
     * 判断下载信息是否与作业内容匹配
     *
     * @param info
     * @param work
     * @param listener
     */
    public static void matchCurrentDownloadingHomework(DownLoadInfo info, WorkContents work, ResoureTypeMatchListener listener) {

        try {
            // Type 1 downloads must match book, chapter, module and version; any other type
            // matches on book and chapter alone. The work's module id is appended to an empty
            // string so that it compares as text.
            if (info.getType() == 1) {
                if (info.getBookId().equals(work.getPackageId()) && info.getChapterId().equals(work.getcId())
                        && info.getModuleId().equals(work.getModuleId() + "") && info.getVersionId().equals(work.getVersionId())) {
                    listener.homeworkMatchSuccess(info);
                } else {
                    listener.homeworkMatchFailed();
                }

            } else
            {
                if (info.getBookId().equals(work.getPackageId()) && info.getChapterId().equals(work.getcId())) {
                    listener.homeworkMatchSuccess(info);
                } else {
                    listener.homeworkMatchFailed();
                }

            }
        } catch (Exception e) {
            // Exceptions in the comparisons, and any thrown by homeworkMatchSuccess itself, end up
            // here. So the listener must be non-null, and it may also receive a failure after a
            // success.
            listener.homeworkMatchFailed();
        }
    }

    /**
     * 比较两个下载信息的书、章节、模块和版本是否相同。
     *
     * @param info
     * @param clickInfo
     * @return
     */
    public static boolean isDownloadInfoTheSameToClickDownLoadInfo(DownLoadInfo info, DownLoadInfo clickInfo) {

        // A null id on either side ends in the catch and returns false. A match needs all four ids
        // to be equal as strings.
        boolean isTheStateTheSame = false;
        try {
            if (info.getBookId().equals(clickInfo.getBookId()) && info.getChapterId().equals(clickInfo.getChapterId())
                    && info.getModuleId().equals(clickInfo.getModuleId() + "")
                    && info.getVersionId().equals(clickInfo.getVersionId())) {
                isTheStateTheSame = true;
            } else {
                isTheStateTheSame = false;
            }

        } catch (Exception e) {
            isTheStateTheSame = false;
        }
        return isTheStateTheSame;

    }

}
