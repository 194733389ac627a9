/*
 * Shows a fixed cloze passage in a TextView. loadLayout inflates the item layout, initData fills
 * ten passage pieces and ten answers, and disTextWithOutAns joins them with a numbered gap after
 * each piece, underlined and light gray. The gap text is built by matchStrWithoutAns and the span
 * offsets by the loop in disTextWithOutAns, so the two length formulas must stay equal or the
 * spans drift off the gaps. disTextWithAns follows the same scheme but puts each answer, in green,
 * where the number was. The fields carry the view and arrays between these calls, so initData must
 * run before either display method.
 */
package com.obsavik.epaper.modules.viedoexplantion.imp;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.viedoexplantion.LoadUi;

public class BlankLoadUi implements LoadUi {

	private TextView tv_close_blank_content;
	/**
	 * Rebuilt by each display method and handed to the TextView with its spans.
	 */
	private SpannableString msp = null;
	private String[] mTextStrArr;
	private String[] mAnsStrArr;
	/**
	 * Running character offset into the joined string. It is reset to 0 at the start of each pass
	 * and advanced past each piece and each gap.
	 */
	private int mTextCursor = 0;
	
	@Override
	public View loadLayout(Object object, Context context ,Boolean isShowAns) {
		// With a null root, the layout's own root layout_ attributes are dropped and the view
		// comes back unattached for the caller to add.
		View view = LayoutInflater.from(context).inflate(R.layout.item_close_blank, null);
		tv_close_blank_content = (TextView) view.findViewById(R.id.tv_close_blank_content);
		// The arrays must be filled before disTextWithOutAns reads them.
		initData();
		disTextWithOutAns();
		return view;
	}
	
	private void initData() {
		mTextStrArr = getTextStrArr();
		mAnsStrArr = getAnsStrArr();
	}

	private void disTextWithOutAns() {
		String text = matchStrWithoutAns(mTextStrArr, mAnsStrArr);
		msp = new SpannableString(text);
		mTextCursor = 0;
		// Pieces and gaps alternate, so after adding piece i the cursor sits exactly at the start
		// of gap i.
		for (int i = 0; i < mTextStrArr.length; i++) {
			mTextCursor += mTextStrArr[i].length();

			// This must equal the gap length from matchStrWithoutAns: two runs of len/2+3 spaces
			// plus one digit give len/2*2+7. For "for" (3 chars), 3/2=1 gives 4+1+4 = 9
			// characters, and 1*2+7 = 9. The single digit holds only while there are at most ten
			// blanks.
			int ansLength = mAnsStrArr[i].length() / 2 * 2 + 7;
			msp.setSpan(new UnderlineSpan(), mTextCursor, mTextCursor + ansLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.LTGRAY), mTextCursor, mTextCursor + ansLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTextCursor += ansLength;
		}

		tv_close_blank_content.setText(msp);
		// Makes the TextView pass taps on any ClickableSpan in its text to that span.
		tv_close_blank_content.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void disTextWithAns() {
		String text = matchStrWithAns(mTextStrArr, mAnsStrArr);
		msp = new SpannableString(text);
		mTextCursor = 0;
		for (int i = 0; i < mTextStrArr.length; i++) {
			mTextCursor += mTextStrArr[i].length();

			// This matches matchStrWithAns: three spaces, the answer, three spaces. For "going"
			// that is 5+6 = 11 characters.
			int ansLength = mAnsStrArr[i].length() + 6;
			msp.setSpan(new UnderlineSpan(), mTextCursor, mTextCursor + ansLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.GREEN), mTextCursor, mTextCursor + ansLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTextCursor += ansLength;
		}

		tv_close_blank_content.setText(msp);
		tv_close_blank_content.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private String[] getTextStrArr() {
		// Ten passage pieces. Blank i follows piece i, so the piece count and the answer count
		// must match.
		String[] textStrArr = new String[10];
		for (int i = 0; i < textStrArr.length; i++) {
			switch (i) {
			case 0:
				textStrArr[i] = "  It was the afternoon of April 1. The bell rang";
				break;
			case 1:
				textStrArr[i] = "the end of school. The students ";
				break;
			case 2:
				textStrArr[i] = "their books into their bags. They were ready";
				break;
			case 3:
				textStrArr[i] = "home Just at the moment, their English teacher came into the classroom and said to them, “Hello, boys and girls. Now go over the English lessons, and we'll have a test ";
				break;
			case 4:
				textStrArr[i] = "half an hour.";
				break;
			case 5:
				textStrArr[i] = "these words, she left.";
				break;
			case 6:
				textStrArr[i] = "The students looked at each other in surprise. How sudden! The teacher had never told them they would have a test, yet they took out their English books and began to work hard.\nThey studied and studied. It was getting dark,";
				break;
			case 7:
				textStrArr[i] = "the teacher hadn’t come yet! The monitor went out to the teachers’ office";
				break;
			case 8:
				textStrArr[i] = "minutes later, the English teacher came in with a smile. But she had ";
				break;
			case 9:
				textStrArr[i] = "in her hand!";
				break;

			default:
				break;
			}
		}
		return textStrArr;
	}

	private String[] getAnsStrArr() {
		// Answer i fills the gap after passage piece i, and its length sets the gap width in both
		// display modes.
		String[] ansStrArr = new String[10];
		for (int i = 0; i < ansStrArr.length; i++) {
			switch (i) {
			case 0:
				ansStrArr[i] = "for";
				break;
			case 1:
				ansStrArr[i] = "would put";
				break;
			case 2:
				ansStrArr[i] = "going";
				break;
			case 3:
				ansStrArr[i] = "after";
				break;
			case 4:
				ansStrArr[i] = "Without";
				break;
			case 5:
				ansStrArr[i] = "few";
				break;
			case 6:
				ansStrArr[i] = "everything";
				break;
			case 7:
				ansStrArr[i] = "what’s the date";
				break;
			case 8:
				ansStrArr[i] = "laughed";
				break;
			case 9:
				ansStrArr[i] = "date";
				break;

			default:
				break;
			}
		}

		return ansStrArr;
	}
	
	/**
	 * Returns an empty string when either array is null or empty. Otherwise it reads ansStr[i] for
	 * every index of textStr, so ansStr must be at least as long.
	 */
	private String matchStrWithoutAns(String[] textStr, String[] ansStr) {
		StringBuilder sb = new StringBuilder();
		if (textStr != null && textStr.length > 0) {
			if (ansStr != null && ansStr.length > 0) {

				for (int i = 0; i < textStr.length; i++) {

					sb.append(textStr[i]);
					int temp = ansStr[i].length();
					int kongge2 = temp / 2 + 3;

					// 根据答案长度填充空格
					for (int j = 0; j < kongge2; j++) {
						sb.append(" ");
					}
					// The zero-based blank number is the gap's visible marker.
					sb.append(String.valueOf(i));
					for (int j = 0; j < kongge2; j++) {
						sb.append(" ");
					}

					temp = ansStr[i].length();
					kongge2 = temp % 2;

				}

			}

		}

		Log.d("stringcom", "sb.toString()" + sb.toString());

		return sb.toString();
	}
	
	/**
	 * Same checks and indexing as matchStrWithoutAns, but each gap holds the answer itself with
	 * three spaces on each side.
	 */
	private String matchStrWithAns(String[] textStr, String[] ansStr) {
		StringBuilder sb = new StringBuilder();
		if (textStr != null && textStr.length > 0) {
			if (ansStr != null && ansStr.length > 0) {

				for (int i = 0; i < textStr.length; i++) {

					sb.append(textStr[i]);

					int temp = ansStr[i].length();
					int kongge2 = temp / 2;
					for (int j = 0; j < 3; j++) {
						sb.append(" ");
					}
					sb.append(ansStr[i]);
					for (int j = 0; j < 3; j++) {
						sb.append(" ");
					}
				}

			}

		}

		Log.d("stringcom", "sb.toString()" + sb.toString());

		return sb.toString();
	}
}
