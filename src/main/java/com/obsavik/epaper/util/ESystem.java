/*
 * Builds absolute paths for the app's on-disk layout: HTML, video, dubbing, word-list,
 * recite-word, answer and downloaded-package folders, all rooted at getProjectFolderPath() or
 * getPackagesPath() from BaseSystem. Most directory getters create the folder with mkdirs() before
 * returning it, so callers can write into the result at once. The getters that only concatenate
 * (package paths, answer file paths) leave creation to the caller. Nested getters call their
 * parent getter first, so each level of a chain exists before the next is added. It also builds
 * keys for saving listen-record data, shrinks bitmaps, deletes folder trees and picks cache files.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ZipPackageInfo;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.utils.BaseSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Extends BaseSystem to reuse its project and packages root folders; every member is static, so
 * the class is used without instances.
 */
public class ESystem extends BaseSystem {

    /**
     * Last user id read from the application's user info; getUserId() keeps returning it when the
     * app instance or user info is unavailable, and it is 0 before any user is seen.
     */
    private static long userId;

    /**
     * Folder and file name segments joined onto the root paths below; changing a value moves where
     * existing data is looked for, so files written under the old name would no longer be found.
     */
    public static final String WORD_LIST = "wrodlist";
    public static final String RECITE_WORD_BOOK = "reciteword";
    public static final String ANSWERS = "answers";
    public static final String HOMEWORK = "homework";
    public static final String MAIN = "main.json";
    public static final String USER_ANSWER = "userAnswer.json";
    public static final String REF_ANSWER = "refAnswer.json";
    public static final String JSON_SUFFIX = ".json";
    public static final String CATALOGUEJSON = "catalogue.json";
    public static final String HTML = "html";
    public static final String MEDIA = "media";
    public static final String HTML_SUFFIX = ".html";
    public static final String RESOURCE = "resource";
    public static final String ERROR_BOOK = "errorBook";
    /**
     * Subfolder of the answers folder holding per-user sentence and word answers, under folder
     * names built from the user id and the type word.
     */
    public static final String ANSWERS_NEED_UPLOAP = "nupload";
    /**
     * Sibling of the nupload folder with the same userId+type/uuid layout, used by the Opus path
     * getters.
     */
    public static final String ANSWERS_OPUS="tempOpus";
    public static final String ANSWERS_WORD = "word";
    public static final String ANSWERS_SENTENCE = "sentence";
    public static final String IMAGE = "image";
    // 在线测试
    public static final String ONLINE_PAPER = "onlinePaper";
    public static final String RECORD = "record";
    public static final String NATIVE = "native";
    public static final String NEWVIEDO = "newVideo";
    public static final String LISTENSPEAK = "ListenSpeak";
    public static final String LISTENSPEAKREDO = "lsReform";
    public static final String TEST = "test";
    public static final String REGIST = "signUp";
    public static final String VIDEO = "video";
    public static final String Res = "res";
    public static final String Interactive_Tutorial = "interact";
    public static final String SHARE_ICON = "shareicon";
    public static final String DBUING = "dubing";

    /**
     * Same pattern as the other directory getters: build the path, create any missing folders with
     * mkdirs(), return the path string; the result of mkdirs() is not checked, so the path comes
     * back even if the folder could not be made.
     */
    public static String getHtmlPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + HTML;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getShareIconPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + SHARE_ICON;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * Rooted at the packages folder rather than the project folder, unlike its neighbours.
     */
    public static String getUploadUpzipHomeworkPath() {
        String projectFolderPath = getPackagesPath() + File.separator + HOMEWORK;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getVideoPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + VIDEO;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getOnlinePaperPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + ONLINE_PAPER;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getInteractiveTutorialPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + Interactive_Tutorial;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getRegistPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + REGIST;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getVideoEXPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + NEWVIEDO;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getLsWorkEXPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + LISTENSPEAK;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    public static String getDubingPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + DBUING;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    /**
     * Calls getDubingPath() first, which creates the dubbing folder, then adds the video folder
     * under it.
     */
    public static String getDubingVideoPath() {
        String projectFolderPath = getDubingPath() + File.separator + VIDEO;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getDubingAnswersPath() {
        String projectFolderPath = getDubingPath() + File.separator + ANSWERS;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    /**
     * Adds a folder named by the current user id, e.g. user 42 gives .../dubing/answers/42; if no
     * user has been seen yet the id is 0.
     */
    public static String getDubingAnswersUserPath() {
        String projectFolderPath = getDubingAnswersPath() + File.separator + getUserId();
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getDubingAnswersUserVideoPath(String pathOfVideo) {
        String projectFolderPath = getDubingAnswersUserPath() + File.separator + pathOfVideo;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * Builds dubing/answers/<userId>/<pathOfVideo>/<PathOfAudio>, each level created through the
     * chained getters; both arguments are used as folder names, so a value containing a separator
     * adds deeper levels.
     */
    public static String getDubingAnswersUserAudioPath(String pathOfVideo,String PathOfAudio) {
        String projectFolderPath = getDubingAnswersUserVideoPath(pathOfVideo) + File.separator + PathOfAudio;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    // 联系重做重新计算的大数据文件夹
    public static String getLsReDoPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + LISTENSPEAKREDO;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static List<String> packList;

    /**
     * Old-style package folder keyed only by book and chapter, e.g. book 5, chapter 3 gives
     * <packages>/catalogue_5_3; nothing is created.
     */
    public static String getPackagesCatalogue(String bookId, String chapterId) {
        return getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId;
    }

    /**
     * getReciteWordBookPath() creates the recite word root, but the per-book folder returned here
     * is not created.
     */
    public static String getPackagesReciteWord(String bookId) {
        return getReciteWordBookPath() + File.separator + bookId;
    }

    /**
     * Versioned package folder catalogue_<book>_<chapter>_<module>_<version>. Module ids 10 and
     * 127 are interchangeable: if the folder for one is missing, the path for the other is
     * returned without checking that it exists. Example: book 5, chapter 3, module 10, version 2
     * gives catalogue_5_3_10_2, or catalogue_5_3_127_2 when that folder is absent. The null-safe
     * equals tests run first, so a null moduleId skips the fallback instead of throwing.
     */
    public static String getPackagesCatalogueNew(String bookId, String chapterId, String moduleId, String versionId) {
        String packFile = getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + moduleId + "_" + versionId;
        if (("10".equals(moduleId) || "127".equals(moduleId)) && !(new File(packFile).exists())) {
            if (moduleId.equals("10")) {
                packFile = getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + "127" + "_" + versionId;// 10-127
            } else {
                packFile = getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + "10" + "_" + versionId;// 127-10
            }
        }
        return packFile;
    }

    public static String getPackagesJsonPath(String jsonFile) {
        return getPackagesPath() + File.separator + jsonFile;
    }

    /**
     * Same 10/127 fallback as getPackagesCatalogueNew, but existence is tested on
     * resource/resource.json inside the package, so a folder that exists without that file still
     * switches to the other module id.
     */
    public static String getPackagesJsonPathNew(String bookId, String chapterId, String moduleId, String versionId) {
        String jsonFile = getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + moduleId + "_" + versionId
                + File.separator + RESOURCE +  File.separator + "resource.json";

        if (("10".equals(moduleId) || "127".equals(moduleId)) && !(new File(jsonFile).exists())) {
            if (moduleId.equals("10")) {
                jsonFile = getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + "127"
                        + "_" + versionId + File.separator + RESOURCE + File.separator + "resource.json";
            } else {
                jsonFile = getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + "10" + "_"
                        + versionId + File.separator + RESOURCE + File.separator + "resource.json";
            }
        }
        return jsonFile;
    }

    /**
     * 下载独有的json路径
     *
     * @param info
     * @return
     */
    public static String getPackagesJsonPathNew(DownLoadInfo info) {
        // Reads every id from the DownLoadInfo, so a null info throws NullPointerException; both
        // module tests are null-safe, so a null module id keeps the unswapped path.
        String jsonFile = getPackagesPath() + File.separator + "catalogue_" + info.getBookId() + "_" + info.getChapterId() + "_" + info.getModuleId() + "_" + info.getVersionId()
                + File.separator + RESOURCE + File.separator + "resource.json";

        if (("10".equals(info.getModuleId()) || "127".equals(info.getModuleId())) && !(new File(jsonFile).exists())) {
            if ("10".equals(info.getModuleId())) {
                jsonFile = getPackagesPath() + File.separator + "catalogue_" + info.getBookId() + "_" + info.getChapterId() + "_" + "127"
                        + "_" + info.getVersionId() + File.separator + RESOURCE + File.separator + "resource.json";
            } else {
                jsonFile = getPackagesPath() + File.separator + "catalogue_" + info.getBookId() + "_" + info.getChapterId() + "_" + "10" + "_"
                        + info.getVersionId() + File.separator + RESOURCE + File.separator + "resource.json";
            }
        }
        return jsonFile;
    }
    /**
     * Points at resource_h5.json in the same package layout but applies no 10/127 fallback, so the
     * module id is used exactly as given.
     */
    public static String getH5PackagesJsonPathNew(String bookId, String chapterId, String moduleId, String versionId) {
        return getPackagesPath() + File.separator + "catalogue_" + bookId + "_" + chapterId + "_" + moduleId + "_" + versionId +  File.separator
                + RESOURCE + File.separator + "resource_h5.json";


    }

    /**
     * These old-style getters append a fixed name to the catalogue_<book>_<chapter> folder and
     * create nothing.
     */
    public static String getPackagesMainJsonPath(String bookId, String chapterId) {
        return getPackagesCatalogue(bookId, chapterId) + File.separator + MAIN;
    }

    public static String getPackagesMediaPath(String bookId, String chapterId) {
        return getPackagesCatalogue(bookId, chapterId) + File.separator + MEDIA;
    }

    public static String getPackagesResourcePath(String bookId, String chapterId) {
        return getPackagesCatalogue(bookId, chapterId) + File.separator + RESOURCE;
    }
    /**
     * Inherits the 10/127 fallback from getPackagesCatalogueNew, so the resource and media folders
     * follow whichever package folder was chosen there.
     */
    public static String getPackagesResourcePath_New(String bookId, String chapterId, String modeId, String version) {
        return getPackagesCatalogueNew(bookId, chapterId, modeId, version) + File.separator + RESOURCE;
    }

    public static String getPackagesMediaPath_New(String bookId, String chapterId, String modeId, String version) {
        return getPackagesCatalogueNew(bookId, chapterId, modeId, version) + File.separator + MEDIA;
    }

    public static String getPackagesCatalogueJsonPath(String bookId, String chapterId) {
        return getPackagesCatalogue(bookId, chapterId) + File.separator + CATALOGUEJSON;
    }

    public static String formatPath(String path) {
        if (path != null) {
            String packagesPath = getPackagesPath();
            path = "file://" + packagesPath + File.separator + path;
        }
        return path;
    }

    /**
     * The replacement text is a regex replacement meaning a literal backslash then a quote, so
     * each single quote gets a backslash before it: it's becomes it\'s. A null input throws
     * NullPointerException.
     */
    public static String formatJsonStr(String jsonStr) {
        String jsonStr2 = jsonStr.replaceAll("'", "\\\\'");
        return jsonStr2;
    }

    /**
     * 答案总目录
     *
     * @return
     */
    public static String getAnswersPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + ANSWERS;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    /**
     * 背词库存放路径
     *
     * @return
     */
    public static String getReciteWordBookPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + RECITE_WORD_BOOK;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * 单词听录目录
     *
     * @return
     */
    public static String getWordListRecordPath() {
        // Calls getWordListPath() first, which creates the word list root, then adds the record
        // folder under it.
        String projectFolderPath = getWordListPath() + File.separator + RECORD;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getWordListNativePath() {
        String projectFolderPath = getWordListPath() + File.separator + NATIVE;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getWordListPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + WORD_LIST;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    public static String getUploadImgPath() {
        String projectFolderPath = getProjectFolderPath() + File.separator + IMAGE;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * 答案uuid
     *
     * @param uuid 答案uuid
     * @return
     */
    public static String getAnswersUuidPathNoCreate(String uuid) {
        // Only concatenates; getAnswersUuidPath() wraps this and creates the folder.
        return getAnswersPath() + File.separator + uuid;
    }

    /**
     * 需要上传的答案,此方法只创建目录，不生成文件
     *
     * @return
     */
    public static String getAnswersNUploadPathCreate() {
        String projectFolderPath = getAnswersPath() + File.separator + ANSWERS_NEED_UPLOAP;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    /**
     * Creates the tempOpus folder under answers, the root of the Opus answer tree.
     */
    public static String getAnswersOpusathCreate() {
        String projectFolderPath = getAnswersPath() + File.separator + ANSWERS_OPUS;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }


    /**
     * 答案根路径下userId_类型目录
     *
     * @param uuid       答案uuid
     * @param userIdType userId_类型
     * @return
     */
    private static String getAnswersUuidUserIdTypePathNoCreate(String uuid, String userIdType) {
        // Joins the nupload root, the user id+type folder and the uuid; only the nupload root is
        // created here, and the deeper levels are created by getAnswersUserIdTypeUuidPath.
        return getAnswersNUploadPathCreate() + File.separator + userIdType + File.separator + uuid;
    }
    private static String getAnswersUuidUserIdTypeOpusPath(String uuid, String userIdType) {
        return getAnswersOpusathCreate() + File.separator + userIdType + File.separator + uuid;
    }

    /**
     * 答案根路径下userId_类型uuid目录
     *
     * @param uuid       答案uuid
     * @param userIdType userId_类型
     * @return
     */
    private static String getAnswersUserIdTypeUuidPath(String uuid, String userIdType) {
        // Creates the whole nupload/<userId><type>/<uuid> chain with one mkdirs() call.
        String projectFolderPath = getAnswersUuidUserIdTypePathNoCreate(uuid,
                userIdType);
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    /**
     * Same as the nupload version but under tempOpus, so the two trees stay separate for the same
     * uuid.
     */
    private static String getAnswersUserIdTypeUuidOpusPath(String uuid, String userIdType) {
        String projectFolderPath = getAnswersUuidUserIdTypeOpusPath(uuid,
                userIdType);
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    /**
     * userId_类型下的答案uuid,句子
     *
     * @param uuid 答案uuid
     * @return
     */
    public static String getAnswersUserIdTypeUuidPathSentence(String uuid) {
        // The type folder is the user id followed directly by the type word, e.g. user 42 gives
        // 42sentence, so answers are split per user and per type.
        return getAnswersUserIdTypeUuidPath(uuid, getUserId() + ANSWERS_SENTENCE);
    }
    public static String getAnswersUserIdTypeUuidOpusPathSentence(String uuid) {
        return getAnswersUserIdTypeUuidOpusPath(uuid, getUserId() + ANSWERS_SENTENCE);
    }

    /**
     * userId_类型下的答案uuid,单词
     *
     * @param uuid 答案uuid
     * @return
     */
    public static String getAnswersUserIdTypeUuidPathWord(String uuid) {
        return getAnswersUserIdTypeUuidPath(uuid, getUserId() + ANSWERS_WORD);
    }
    public static String getAnswersUserIdTypeUuidOpusPathWord(String uuid) {
        return getAnswersUserIdTypeUuidOpusPath(uuid, getUserId() + ANSWERS_WORD);
    }


    /**
     * 答案uuid下目录
     *
     * @param uuid
     * @return
     */
    public static String getAnswersUuidPath(String uuid) {
        String projectFolderPath = getAnswersUuidPathNoCreate(uuid);
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * Creates the uuid folder but not main.json itself; callers write the file.
     */
    public static String getAnswersMainPath(String uuid) {
        return getAnswersUuidPath(uuid) + File.separator + MAIN;
    }

    public static String getAnswersUserAnswerPath(String uuid) {
        return getAnswersUuidPath(uuid) + File.separator + USER_ANSWER;
    }

    public static String getAnswersRefAnswerPath(String uuid) {
        return getAnswersUuidPath(uuid) + File.separator + REF_ANSWER;
    }

    /**
     * userId_类型下的答案Uuid下Media目录，句子
     *
     * @return
     */
    public static String getAnswersUserIdMediaPathSentence(String uuid) {
        // Ends at nupload/<userId>sentence/<uuid>/media, with each level created by the chain
        // before media is added.
        String projectFolderPath = getAnswersUserIdTypeUuidPathSentence(uuid) + File.separator + MEDIA;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * Same shape as the sentence media path, but under tempOpus instead of nupload.
     */
    public static String getAnswersUserIdMediaOpusPathSentence(String uuid) {
        String projectFolderPath = getAnswersUserIdTypeUuidOpusPathSentence(uuid) + File.separator + MEDIA;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * userId_类型下的答案Uuid下Media目录，单词
     *
     * @return
     */
    public static String getAnswersUserIdMediaPathWord(String uuid) {
        String projectFolderPath = getAnswersUserIdTypeUuidPathWord(uuid) + File.separator + MEDIA;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }
    public static String getAnswersUserIdMediaOpusPathWord(String uuid) {
        String projectFolderPath = getAnswersUserIdTypeUuidOpusPathWord(uuid) + File.separator + MEDIA;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * Refreshes the cached userId from the application's UserInfoBase on each call. When the
     * instance or the user info is null, the previously cached value is returned, or 0 if none, so
     * paths built before login use folder 0.
     */
    private static long getUserId() {
        if (EApplication.getInstance() != null) {
            UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
            if (userInfo != null) {
                userId = userInfo.getUserId();
            }
        }
        return userId;
    }

    /**
     * 答案UUID下media目录
     *
     * @param uuid
     * @return
     */
    public static String getAnswersMediaPath(String uuid) {
        // Calls getAnswersUuidPath first, so answers/<uuid> exists before media is added under it.
        String projectFolderPath = getAnswersUuidPath(uuid) + File.separator + MEDIA;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * 答案UUID下的图片目录
     *
     * @param uuid
     * @return
     */
    public static String getAnswersImagesPath(String uuid) {
        String projectFolderPath = getAnswersUuidPath(uuid) + File.separator + IMAGE;
        File file = new File(projectFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return projectFolderPath;
    }

    /**
     * 将Bitmap做质量压缩缩放
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Size is integer-divided by 1024 before the test, so re-encoding starts at 1025 KB:
        // 1,049,599 bytes gives 1024 and is kept, while 1,049,600 bytes gives 1025 and is
        // re-encoded at quality 50.
        if (baos.toByteArray().length / 1024 > 1024) {// 判断压缩后图片是否大于1024kb,大于则再压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels; it
        // consumes the stream, which is why a fresh ByteArrayInputStream is built before the real
        // decode.
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;

        // The sample size from getCompressibility aims to bring the larger side under 500 pixels;
        // an image already within 500x500 gets 1 and is decoded at full size.
        int be = getCompressibility(newOpts);
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * 获取保存听录记录所需的标识
     *
     * @param info
     * @param module
     * @param resourcePos 当前页资源
     * @param mKey
     * @param sourceType
     * @return
     */
    public static String getSaveRecordKey(DownLoadInfo info, Module module, int resourcePos,
                                          String mKey, String sourceType) {
        // Delegates with mentKey "0", so the last key segment is always 0.
        return getSaveRecordKey(info, module, resourcePos, mKey, "0", sourceType);
    }

    /**
     * Appends the model number with no separator, e.g. key S_5_3_0_0_k_0 and model 2 give
     * S_5_3_0_0_k_02.
     */
    public static String getSaveRecordKeywithMode(DownLoadInfo info, Module module, int resourcePos,
                                                  String mKey, String sourceType, int model) {
        return getSaveRecordKey(info, module, resourcePos, mKey, "0", sourceType) + model;
    }

    /**
     * Appends the model and then the uuid, also without separators.
     */
    public static String getSaveRecordKeywithModeandUUid(DownLoadInfo info, Module module, int resourcePos,
                                                         String mKey, String sourceType, int model, String uuid) {
        return getSaveRecordKey(info, module, resourcePos, mKey, "0", sourceType) + model + uuid;
    }

    /**
     * 为空的部分以0代替
     *
     * @param info
     * @param module
     * @param resourcePos
     * @param mKey
     * @param mentKey
     * @param sourceType
     * @return
     */
    public static String getSaveRecordKey(DownLoadInfo info, Module module, int resourcePos,
                                          String mKey, String mentKey, String sourceType) {
        // Empty or null book and chapter ids become 0 through parse().
        String bookId = info == null ? "0" : parse(info.getBookId());
        String chapterId = info == null ? "0" : parse(info.getChapterId());
        ModuleContent content = null;
        String key = "";
        // A null info returns an empty key, so no key is built without download info.
        if (info == null) {
            return key;
        }
        try {
            // type 为 1 时直接使用模块和版本号
            if (info.getType() == 1) {
                // Type 1 uses the info's own module and version ids, which do not go through
                // parse(), so a null one appears as the text null in the key.
                return sourceType + "_" + bookId + "_" + chapterId +
                        "_" + info.getModuleId() + "_" + info.getVersionId() + "_" +
                        parse(mKey) + "_" + parse(mentKey);
            } else {
                // Uses the resource at resourcePos only when the module has a non-empty list and
                // the index is below its size; otherwise both version parts become 0. A negative
                // resourcePos passes this check and makes get() throw, which is caught below.
                if (module != null && module.getResourceList() != null && !module.getResourceList().isEmpty() &&
                        resourcePos < module.getResourceList().size()) {
                    content = module.getResourceList().get(resourcePos);
                }
                // Example: sourceType S, book 5, chapter 3, content parent version 7 and version
                // 9, mKey k, empty mentKey gives S_5_3_7_9_k_0.
                key = sourceType + "_" + bookId + "_" + chapterId +
                        "_" + (content == null ? "0" : parse(content.getParentVersionId())) +
                        "_" + (content == null ? "0" : parse(content.getVersionId())) +
                        "_" + parse(mKey) + "_" + parse(mentKey);
                return key;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return key;
    }

    /**
     * Builds the same underscore layout as getSaveRecordKey from raw ids; only mKey and mentKey
     * default to 0, and the other parts are used as given.
     */
    public static String getSaveRecordKeyFromKey(String bookId, String chapterId, String modelId, String parserId, String mKey, String mentKey, String sourceType) {
        return sourceType + "_" + bookId + "_" + chapterId +
                "_" + modelId +
                "_" + parserId +
                "_" + parse(mKey) + "_" + parse(mentKey);
    }

    /**
     * Maps null or empty to "0", so no key segment is left empty.
     */
    public static String parse(String id) {
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    /**
     * The divisor is the integer part of the larger side's ratio to 500, plus one. Example:
     * 1200x800 gives ratios 2.4 and 1.6, so 3; 1000x500 gives 2.0, so also 3; 500x500 or smaller
     * gives 1.
     */
    private static int getCompressibility(BitmapFactory.Options opts) {
        int be;
        int w = opts.outWidth;
        int h = opts.outHeight;
        float hh = 500f;// 这里设置高度为500f
        float ww = 500f;// 这里设置宽度为500f
        if (h > hh || w > ww) {
            float hScale = h / hh;
            float wScale = w / ww;
            if (wScale > hScale) {
                be = (int) wScale + 1;
            } else {
                be = (int) hScale + 1;
            }
        } else {// 如果宽高都小于指定宽高，则不进行缩放
            be = 1;
        }
        if (be <= 0) be = 1;
        return be;
    }

    /**
     * Deletes children depth-first so each directory is empty before its own delete() call. If f
     * is not a readable directory, listFiles() returns null, the loop throws NullPointerException,
     * the catch prints a message and f is left in place. The results of delete() are ignored.
     */
    public static void recurDelete(File f) {
        try {
            File[] fs = f.listFiles();
            for (File f2 : fs) {
                if (f2.isDirectory())
                    recurDelete(f2);
                else
                    f2.delete();
            }
            f.delete();
        } catch (NullPointerException e) {
            System.out.println("Sorry,No such file");
        }
    }

    public static String getUnZipTargetPath(ZipPackageInfo zipPackageInfo) {
        String path;
        // A ListenSpeak package, recognised by its repo name or by its summary text, unpacks
        // straight into the project root; any other repo unpacks into a folder named after the
        // repo.
        if (!"ListenSpeak".equals(zipPackageInfo.getRepoName()) && !"听说模考".equals(zipPackageInfo.getRepoSummary())) {
            path = getProjectFolderPath() + File.separator + zipPackageInfo.getRepoName();
        } else {
            path = getProjectFolderPath();
        }
        return path;
    }

    /**
     * Uses the same test as getUnZipTargetPath, but the ListenSpeak case deletes only the
     * ListenSpeak folder under the root, not the root itself.
     */
    public static String getDeleteTargetPath(ZipPackageInfo zipPackageInfo) {
        String path;
        if (!"ListenSpeak".equals(zipPackageInfo.getRepoName()) && !"听说模考".equals(zipPackageInfo.getRepoSummary())) {
            path = getProjectFolderPath() + File.separator + zipPackageInfo.getRepoName();
        } else {
            path = getProjectFolderPath() + File.separator + "ListenSpeak";
        }
        return path;
    }

    /**
     * 获取缓存目录
     *
     * @param context
     * @param imageName
     * @return
     */
    public static File getCacheDir(Context context, String imageName) {
        // Resolves under the app's external cache folder; getExternalCacheDir() returns null when
        // external storage is unavailable, which makes this call throw.
        return new File(context.getApplicationContext().getExternalCacheDir().getAbsolutePath(), imageName);
    }

    /**
     * 获取context中的传入的cacheName文件夹位置
     */
    public static File getPicturesCacheDir(Context context, String cacheName) {
        File file;
        // SDK 30 及以上使用公共图片目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the file goes in the shared public Pictures folder instead of
            // the app cache; the cacheName folder is not created here.
            String sysDCIMCachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            file = new File(sysDCIMCachePath, cacheName);
        } else {
            file = new File(context.getApplicationContext().getExternalCacheDir().getAbsolutePath(), cacheName);
        }
        return file;
    }

    /**
     * Only returns the location of address.db in the external cache; nothing is opened or created.
     */
    public static File getCacheAddressFile(Context context) {
        String path = context.getApplicationContext().getExternalCacheDir().getAbsolutePath();
        File address = new File(path, "address.db");
        return address;
    }
}
