/*
 * Lists a finished dictation's answers, one row per word. Each row shows a 1-based number with the
 * student's answer, a right or wrong icon and, when a Context was given, a green or red text
 * colour. Tapping a row whose answer is wrong hands its position to the registered
 * OnRedoWordListener, so the host can redo that word; rows with right answers ignore taps. The
 * divider image is hidden only on the last row.
 */
package com.obsavik.epaper.modules.dictation.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dictation.bean.DictationAnswerInfo;
import com.obsavik.epaper.modules.me.adapter.BaseCommonAdapter;

import java.util.List;

public class DictationRedoAdapter extends BaseCommonAdapter<DictationAnswerInfo> {

	OnRedoWordListener mOnRedoWordListener;

	/**
	 * Set only by the two-argument constructor; with the list-only constructor it stays null and
	 * showData skips the text colours.
	 */
	private Context mContext;

	public DictationRedoAdapter(Context context, List<DictationAnswerInfo> lstData) {
		super(lstData);
		this.mContext = context;
	}

	public DictationRedoAdapter(List<DictationAnswerInfo> lstData) {
		super(lstData);
	}

	@Override
	public int getItemResId(int viewType) {
		return R.layout.item_dictation_redo;
	}

	@Override
	public ViewHolder createViewHolder(View view, int viewType) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mTvWord = (TextView) view.findViewById(R.id.tv_word);
		viewHolder.mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
		viewHolder.mLine = (ImageView) view.findViewById(R.id.line);
		viewHolder.mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
		return viewHolder;
	}

	@Override
	public void showData(final DictationAnswerInfo listenWordAnswerInfo, Object viewHolder, final int position) {

		if (viewHolder instanceof ViewHolder) {
			ViewHolder vh = (ViewHolder) viewHolder;
			String answer = listenWordAnswerInfo.getWordAnswer();
			// Rows are numbered from 1: position 0 with answer "cat" shows "1.cat", and an empty
			// or null answer shows just "1.".
			vh.mTvWord.setText((position + 1) + "." + (TextUtils.isEmpty(answer) ? "" : answer));

			if (listenWordAnswerInfo != null) {
				if (listenWordAnswerInfo.isRight()) {
					vh.mIvIcon.setImageResource(R.mipmap.icon_answer_right);
					if (null != mContext){
						vh.mTvWord.setTextColor(mContext.getResources().getColor(R.color.color_light_green));
					}
				} else {
					if (null != mContext) {
						vh.mTvWord.setTextColor(mContext.getResources().getColor(R.color.light_red));
					}

					vh.mIvIcon.setImageResource(R.mipmap.icon_answer_wrong);

				}

				vh.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnRedoWordListener != null && !listenWordAnswerInfo.isRight()) {
							mOnRedoWordListener.redoWord(position);
						}
					}
				});
			}

			// Both branches set visibility, so a view bound earlier keeps no stale divider state;
			// with 5 rows only position 4 hides its line.
			if (position == (getCount() - 1)){
				vh.mLine.setVisibility(View.INVISIBLE);
			}else {
				vh.mLine.setVisibility(View.VISIBLE);
			}
		}


	}

	public static class ViewHolder {
		TextView mTvWord;
		ImageView mIvIcon;
		RelativeLayout mRelativeLayout;
		ImageView mLine;

	}

	public void setOnRedoWordListener(OnRedoWordListener mOnRedoWordListener) {
		this.mOnRedoWordListener = mOnRedoWordListener;
	}

	public interface OnRedoWordListener {
		void redoWord(int position);
	}
}
