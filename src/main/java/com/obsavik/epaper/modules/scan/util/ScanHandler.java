/*
 * Holds, as one shared instance, the state of an answer-card scanning session: the captured
 * AnswerCard list, the folder they are saved in, a session uuid, a batch work counter and the
 * HomeWorkData for the current homework. saveAnswerCard creates the uuid and folder on the first
 * save after a reset, writes the image and appends a card. commitHomework passes copies of the
 * cards to EpaperDao.packSubmitAnswer and clears the list only when that call reports success.
 * preparedoNewHomeWork empties the list and forgets the path and uuid, so the next save starts a
 * fresh folder. Only the work-counter methods are synchronized; the card list itself is not
 * guarded.
 */
package com.obsavik.epaper.modules.scan.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caldario.libs.utils.CWLog;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.scan.bean.AnswerCard;
import com.obsavik.epaper.modules.scan.bean.HomeWorkCommitInfo;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.zxing.camera.SaveBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ScanHandler {
    private final String tag = "ScanHandler";
    private static ScanHandler instance;
    /**
     * 作业情况
     */
    private int mWorkCount = 0;
    /***
     * 作业信息
     */
    private HomeWorkData mHomeWorkData = new HomeWorkData();

    /**
     * 答案卡列表
     */
    private final ArrayList<AnswerCard> mAnswercardList = new ArrayList<>();
    /**
     * 存储路径
     */
    private String answerCardSavePath = "";
    /**
     * Empty after preparedoNewHomeWork and set in saveAnswerCard. The same value names the save
     * folder and is sent with the submission.
     */
    private String uuid;

    /**
     * Builds a new list of AnswerCard.clone() results, so later changes to mAnswercardList do not
     * alter what was handed out.
     */
    private ArrayList<AnswerCard> cloneAnswerCardData() {
        int size = mAnswercardList.size();
        ArrayList<AnswerCard> answerCardList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            answerCardList.add(mAnswercardList.get(i).clone());
        }
        return answerCardList;
    }

    /**
     * 获取作业信息
     */
    public HomeWorkData getHomeWorkData() {
        return mHomeWorkData;
    }

    /**
     * Throws NullPointerException when no card has been added; otherwise it has no effect.
     */
    public void test(float[][] location, long codeId, BaseCallBack baseCallBack) {
        getAnswerCardSavePath().replace("media", "");
        Objects.requireNonNull(getLastAnswerCard());
    }

    /**
     * 获取实例
     */
    public static ScanHandler me() {
        // Double-checked creation: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (ScanHandler.class) {
                if (instance == null)
                    instance = new ScanHandler();
            }
        }
        return instance;
    }


    private ScanHandler() {
    }

    /**
     * 答案卡是否存在
     */
    public boolean hasAnswerCard() {
        return mAnswercardList.size() > 0;
    }


    /**
     * Turns zxing ResultPoint data into plain float arrays of the form {x, y}.
     */
    public static class ZxingUtil {


        public static float[] pointToZArray(ResultPoint re) {
            float[] locationF = new float[2];
            // A null point yields {0, 0}, because the new array starts zero-filled.
            if (re != null) {
                float lx = re.getX();
                float ly = re.getY();
                locationF[0] = lx;
                locationF[1] = ly;
            }
            return locationF;
        }

        public static float[][] zxingResultToZArray(Result result) {
            float[][] locationF;
            // A null result gives a 1×1 array {{0}}, while a result with no points gives null, so
            // callers must handle both shapes.
            if (result == null) {
                return new float[1][1];
            }
            ResultPoint[] res = result.getResultPoints();
            if (res != null) {
                locationF = new float[res.length][];
                for (int i = 0; i < res.length; i++) {
                    ResultPoint re = res[i];
                    locationF[i] = pointToZArray(re);
                }
            } else {
                locationF = null;
            }
            return locationF;
        }

    }

    /**
     * 提交答案
     *
     * @param info
     * @param baseCallBack
     */
    public void commitHomework(HomeWorkCommitInfo info, final BaseCallBack baseCallBack) {
        // Snapshots the cards before the asynchronous call. Success then clears the whole live
        // list, including any card added after the snapshot.
        ArrayList<AnswerCard> answerCardList = cloneAnswerCardData();
        EpaperDao.getInstance().packSubmitAnswer(info.getUserId(), uuid, info.getAnswer(), answerCardList,
                info.getmDownLoadInfo(), info.getmModule(), info.getPosition(),
                new BaseCallBack() {

                    @Override
                    public void success() {
                        CWLog.d(tag, "da bao cheng gong");
                        mAnswercardList.clear();
                        baseCallBack.success();
                    }

                    @Override
                    public void failed(Object obj) {
                        CWLog.d(tag, "da bao shi bai");
                        baseCallBack.failed(obj);
                    }

                    @Override
                    public void failed(int code, Object obj) {
                        CWLog.d(tag, "da bao shi bai");
                        baseCallBack.failed(code, obj);
                    }
                });
    }

    /**
     * 准备开始识别答案卡,多次识别清空之前答案
     */
    public void preparedoNewHomeWork() {
        // Empty strings make saveAnswerCard's TextUtils.isEmpty check true, so the next save
        // generates a new uuid and folder.
        mAnswercardList.clear();
        answerCardSavePath = "";
        uuid = "";

    }

    /**
     * 批量识别作业结束,
     */
    public void doBatchHomeWorkEnd() {
        // Resets only the code id and the counter; class, paper name and dowork id in
        // mHomeWorkData are kept.
        mHomeWorkData.setCodeId(0l);
        mWorkCount = 0;
    }

    public synchronized void addWorkCount() {
        mWorkCount++;
    }

    public synchronized int getWorkCount() {
        return mWorkCount;
    }

    /**
     * 保存答案卡
     *
     * @param bitmap
     * @param result
     * @return
     */
    public boolean saveAnswerCard(Bitmap bitmap, Result result) {
        // A missing or recycled bitmap returns false and adds no card.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // The folder is derived from the uuid, so both are regenerated together if either is
        // empty.
        if (TextUtils.isEmpty(answerCardSavePath) || TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            answerCardSavePath = ESystem.getAnswersMediaPath(uuid);

        }

        String name = UUID.randomUUID().toString() + ".jpg";
        // The card is appended even when this save fails; the return value only reports whether
        // the file was written. For a name such as "ab12.jpg", the content becomes
        // "media/ab12.jpg", relative to the folder's parent.
        boolean success = saveBitmap(bitmap, answerCardSavePath, name);

        AnswerCard answerCard = new AnswerCard();
        answerCard.setContent("media" + File.separator + name);
        answerCard.setAnswerCardName(name);
        // The card's location is four (0, 0) points rather than the scanned corner points.
        answerCard.setLocation(new float[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}});

        mAnswercardList.add(answerCard);
        return success;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param path
     * @param fileName
     * @return
     */
    private boolean saveBitmap(Bitmap bitmap, String path, String fileName) {

        // Counts as saved when SaveBitmap returns a non-empty path for the file inside the session
        // folder.
        return !TextUtils.isEmpty(SaveBitmap.saveBitmap(bitmap, new File(path, fileName).getAbsolutePath()));
    }

    /**
     * 添加至答案卡列表List
     *
     * @param answerCard
     */
    public void addAnswerCard(AnswerCard answerCard) {
        mAnswercardList.add(answerCard);
    }

    /**
     * 删除答案卡列表
     *
     * @param answerCard
     */
    public void deleteAnswerCard(AnswerCard answerCard) {
        // List.remove(Object) drops only the first element that AnswerCard.equals matches.
        mAnswercardList.remove(answerCard);
    }

    /**
     * 获取识别卡列表的size
     */
    public int getAnswercardSize() {
        return mAnswercardList.size();
    }

    /**
     * 获取答案卡列表的副本
     */
    public List<AnswerCard> getAnswerCard() {
        // Callers get clones, so editing them does not touch the session's cards.
        List<AnswerCard> answerCardList = new ArrayList<>();
        for (AnswerCard a : mAnswercardList) {
            answerCardList.add(a.clone());
        }
        return answerCardList;
    }

    /**
     * An out-of-range index is caught and printed, and the list is left unchanged.
     */
    public void deleteAnswerCard(int index) {
        try {
            mAnswercardList.remove(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public String getAnswerCardSavePath() {
        return answerCardSavePath;
    }

    /**
     * Returns the live last card, not a clone, or null when the list is empty.
     */
    public AnswerCard getLastAnswerCard() {
        AnswerCard answerCard = null;
        if (mAnswercardList.size() > 0) {
            answerCard = mAnswercardList.get(mAnswercardList.size() - 1);
        }
        return answerCard;
    }

    /**
     * Describes the homework being scanned. Strings default to "" and the code id to 0, which
     * clear and clearCodeId restore.
     */
    public static class HomeWorkData {
        private long mCodeId;
        private String textPaperName = "";
        private Clazz mClazz;
        private String mDoworkId = "";

        public long getCodeId() {
            return mCodeId;
        }

        public void setCodeId(long codeId) {
            this.mCodeId = codeId;
        }

        public String getTextPaperName() {
            return textPaperName;
        }

        public void setTextPaperName(String textPaperName) {
            this.textPaperName = textPaperName;
        }

        public Clazz getClazz() {
            return mClazz;
        }

        public void setClazz(Clazz clazz) {
            this.mClazz = clazz;
        }

        public void clearCodeId() {
            this.mCodeId = 0;
        }

        public String getDoworkId() {
            return mDoworkId;
        }

        public void setDoworkId(String doworkId) {
            this.mDoworkId = doworkId;
        }

        /**
         * A null answer leaves every field as it was. Otherwise a new Clazz is built carrying only
         * the class id.
         */
        public void setAnswerData(Answer answer) {
            if (answer != null) {
                Clazz clazz = new Clazz();
                clazz.setClassId(Long.valueOf(answer.getClassId()));
                setClazz(clazz);
                setCodeId(answer.getCodeId());
                setDoworkId(answer.getDoWorkId());
                setTextPaperName(answer.getResourceName());
            }

        }

        /**
         * Unlike clearCodeId, this also drops the class and empties both strings.
         */
        public void clear() {
            this.mCodeId = 0;
            this.mClazz = null;
            this.textPaperName = "";
            this.mDoworkId = "";
        }
    }
}
