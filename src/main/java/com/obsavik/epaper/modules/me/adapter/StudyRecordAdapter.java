/*
 * Renders each Answer as a study record row with a name, a score or status text, a remark icon,
 * and either an arrow or an upload progress circle. How a row looks depends on the answer's module
 * id, work status and submit status. Answers still marked as submitting are checked against the
 * UploadFileHelper queue. Those no longer queued are shown as failed, and their status is changed
 * on the Answer itself. Error details from the answer's log info are appended under the name in
 * smaller text.
 */
package com.obsavik.epaper.modules.me.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.me.ui.StudyRecordActivity;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.me.util.UploadFileHelper;
import com.obsavik.epaper.util.download.ProgressCircle;
import com.obsavik.mobilelib.utils.ViewHolder;

import java.util.List;

public class StudyRecordAdapter extends BaseAdapter {

    private List<Answer> mListData;
    private StudyRecordActivity mContext;

    public StudyRecordAdapter(StudyRecordActivity context, List<Answer> list) {
        this.mListData = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData != null && !mListData.isEmpty() ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_study_record, null);
        }
        Answer work = (Answer) getItem(position);
        // Answers with module id 123 get a hidden row, returned early so none of its children are
        // rebound.
        if (work.getModuleId() == 123){
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        // Visibility is reset because a recycled view may come from a hidden row.
        convertView.setVisibility(View.VISIBLE);
        ImageView remarkIv = ViewHolder.get(convertView, R.id.my_work_item_remark);
        TextView nameTv = ViewHolder.get(convertView, R.id.my_work_item_name);
        ProgressCircle pc = ViewHolder.get(convertView, R.id.progress_circle);
        pc.setIsArrow(false);
        TextView scoreTv = ViewHolder.get(convertView, R.id.my_work_item_score);
        ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_arrow_right);
        int submitStatus = work.getSubmitStatus();
        int modelId = work.getModuleId();
        // The score text is chosen as follows. Module 5 shows a score only at work status 4, and
        // module 15 with submit status 4 hides it. Work status 16 shows a fixed status text. Every
        // other case shows the score formatted by MeUtil with a points suffix.
        if (modelId == 5) {
            if (work.getWorkStatus() == 4) {
                scoreTv.setVisibility(View.VISIBLE);
                scoreTv.setText(MeUtil.formatScore(work.getActualScore()) + "分");
            } else {
                scoreTv.setVisibility(View.GONE);
            }
        } else if (modelId == 15 && submitStatus == 4) {
            scoreTv.setVisibility(View.GONE);
        } else if (modelId == 123) {
            scoreTv.setVisibility(View.VISIBLE);
            scoreTv.setText(MeUtil.formatScore(work.getActualScore()) + "%");
        } else if (work.getWorkStatus() == 16) {
            scoreTv.setVisibility(View.VISIBLE);
            scoreTv.setText("评分中");
        } else {
            scoreTv.setVisibility(View.VISIBLE);
            scoreTv.setText(MeUtil.formatScore(work.getActualScore()) + "分");
        }
        // Module 5 at work status 8 is never drawn as submitted, even with a successful submit
        // status; it falls through to the branches below.
        boolean isMarking = work.getWorkStatus() == 8 && work.getModuleId() == 5;
        if (!isMarking && submitStatus == Answer.SubmitStatus.WORK_SUBMIT_SUCCUED) {//已经提交
            pc.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
            nameTv.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
            nameTv.setText(work.getResourceName());
        } else if (submitStatus == Answer.SubmitStatus.WORK_SUBMITING) {//正在提交
            // The lookup builds a probe task for this answer with progress 0 and returns the
            // queued task, or null when the answer is no longer queued.
            UploadFileHelper.UploadFileTask uploadFileTask = UploadFileHelper.getInstance()
                    .getUploadFileTask(new UploadFileHelper.UploadFileTask(work, 0));
            if (uploadFileTask == null) {
                nameTv.setTextColor(mContext.getResources().getColor(R.color.red));
                nameTv.setText(work.getResourceName());
                appendErrorMsg(nameTv, work.getLogInfo());
                pc.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                // Marking the Answer as failed means later binds of this row take the failure
                // branch without another queue lookup.
                work.setSubmitStatus(Answer.SubmitStatus.WORK_FILE_SUBMIT_FAILE);//不在上传队列中，此作业标记失败
            } else {
                // Progress is a 0 to 100 value scaled to a fraction, so 45 draws 0.45 of the
                // circle.
                pc.updateDownloadProgress(uploadFileTask.answer.getProgress() / 100F);
                pc.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                nameTv.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
                nameTv.setText(work.getResourceName());
            }
        } else { //失败
            nameTv.setTextColor(mContext.getResources().getColor(R.color.red));
            nameTv.setText(work.getResourceName());
            appendErrorMsg(nameTv, work.getLogInfo());
            pc.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the remark icon's space when there is no comment.
        remarkIv.setVisibility(TextUtils.isEmpty(work.getComment()) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Adds the message on a new line after the name at 70% of the text size; the name must be set
     * first, because this appends.
     */
    private void appendErrorMsg(TextView tv, String msg) {
        tv.append("\n");
        SpannableString spanMsg = new SpannableString(msg);
        spanMsg.setSpan(new RelativeSizeSpan(0.7F), 0, spanMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spanMsg);
    }

}
