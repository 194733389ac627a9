/*
 * Shows a list of sentences as inflated rows inside a scrolling vertical container. After each
 * sentence is evaluated, it colours that sentence's words by their scores. Every row is tagged
 * with its Sentence object, so later calls use findViewWithTag to find that row again. When the
 * row list is rebuilt, the click callbacks go out through StressInterFace, and the stress blocks
 * are kept in row order in stressList. During full-text playback, a Scroller drives the inner
 * ScrollView from computeScroll. The scroll target is the running total of row heights in sumHei,
 * added to by nextCount and reset when playback passes the last sentence.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.Word;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.PopWindowUtil;
import com.obsavik.epaper.widget.PlayStateView;

import java.util.ArrayList;
import java.util.List;

public class SentenceSpeechView extends BaseRepFrameLayout {

	private static final String TAG = "SentenceSpeechView";
	/**
	 * Duration of the smooth scroll in toTop, in milliseconds, for the Scroller.
	 */
	private static final int DURATION = 400;
	
	private TextView mTx_sentence_score;
	private ImageView tx_sentence_retry;
	private LinearLayout sentence_score_layout,item_speech_ll_str;
	private int scoreColor;
	private ScrollView scrollView;
	private LinearLayout container;
	private Scroller mScroller;
	/**
	 * Sentences currently bound. Every rebuild and highlight method returns early while this is
	 * null.
	 */
	private List<Sentence> mSentences;

	private int screenWdith =  DeviceUtils.getScreenWdith();
	private int screenHeight =  DeviceUtils.getScreenHeight();
	/**
	 * Target size for decoded row images: full screen width and half the screen height, both read
	 * once when the view is constructed.
	 */
	private ImageSize size = new ImageSize(screenWdith, screenHeight/2);

	private boolean isShouDongMode = false;
	private boolean mIsKaoShiMode = false;
	private boolean isStress = false;
	/**
	 * Only when this is true, and the call is neither a read pass nor hidden, are rows built with
	 * the scored result layout.
	 */
	private boolean isAllComplete = false;
	public void setAllComplete(boolean isAllComplete) {
		this.isAllComplete = isAllComplete;
	}
	private StressInterFace stressInterFace;
	/**
	 * Stress blocks of the result rows, in the order the rows were added. Cleared on each rebuild,
	 * so getIndexByView indices match the current rows.
	 */
	private ArrayList<RelativeLayout> stressList;
	private boolean isInSentenceAll = false;

	public LinearLayout getContainer() {
		return container;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public boolean isInSentenceAll() {
		return isInSentenceAll;
	}

	public void setInSentenceAll(boolean sentenceAll) {
		isInSentenceAll = sentenceAll;
	}

	public boolean ismIsReadingMode() {
		return mIsReadingMode;
	}

	public void setmIsReadingMode(boolean mIsReadingMode) {
		this.mIsReadingMode = mIsReadingMode;
	}

	public boolean mIsReadingMode = false;

	private boolean isFillblank;
	
	protected boolean isShowTranslate =false;

	/**
	 * Number of sentences shown at once in a read pass; stress mode and reading mode reduce it to
	 * one.
	 */
	private static final int COUNT = 2;

	public SentenceSpeechView(Context context) {
		super(context);
		init();
	}
	
	public void setisShouDongMode(boolean isShouDongMode) {
		this.isShouDongMode = isShouDongMode;
	}

	public void setmIsKaoShiMode(boolean mIsKaoShiMode) {
		this.mIsKaoShiMode = mIsKaoShiMode;
	}

	public boolean isShowTranslate() {
		return isShowTranslate;
	}

	public void setShowTranslate(boolean isShowTranslate) {
		this.isShowTranslate = isShowTranslate;
	}

	
	public void setStress(boolean stress) {
		isStress = stress;
	}

	public void setStressInterFace(StressInterFace stressInterFace) {
		this.stressInterFace = stressInterFace;
	}

	public SentenceSpeechView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute colour is read first, so the zero fallback in init() only applies when no
		// colour was resolved.
		init(attrs);
		init();
	}
	
	public SentenceSpeechView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
		init();
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.speech_text_view);
		// Falls back to light grey when the attribute is absent.
		scoreColor = a.getColor(R.styleable.speech_text_score_color, Color.LTGRAY);
		a.recycle();
	}

	/**
	 * Builds the view tree: this frame holds a ScrollView, and the ScrollView holds the vertical
	 * container that every row is added to. Rows are only inserted into the container, never into
	 * the frame itself.
	 */
	private void init() {
		stressList = new ArrayList<>();
		container = new LinearLayout(getContext());
		scrollView = new ScrollView(getContext());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(scrollView,  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);

		container.setBackgroundResource(R.color.layer_bg_color);
		container.setPadding(0, DisplayUtils.dip2px(getContext(), 7), 0, 0);
		// The single-argument constructor never reads attributes, so scoreColor is still 0 here
		// and gets the same light grey default.
		if(scoreColor == 0) {
			scoreColor = Color.LTGRAY;
		}
		mScroller = new Scroller(getContext());
	}

	/**
	 * Returns null when no row is tagged with this sentence, for example when a read pass showed
	 * only a sub-range.
	 */
	public SpeechTextView getCurrSpeechTextView(Sentence sentence) {
		View find = container.findViewWithTag(sentence);
		if(find == null)
			return null;
		return (SpeechTextView) find.findViewById(R.id.item_speech_tv);
	}

	/**
	 * Animates from the current offset back to 0 over DURATION. invalidate() starts the
	 * computeScroll loop that applies each step.
	 */
	public void toTop() {
		mScroller.startScroll(0, 
							  getScrollY(), 
							  0, 
							  -getScrollY(), 
							  DURATION);
		invalidate();
	}
	
	/**
	 * Advances the Scroller on every frame and applies its Y to the inner ScrollView.
	 * postInvalidate keeps the frames coming until computeScrollOffset returns false.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(mScroller.computeScrollOffset()) {
			scrollView.scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * initData comes from the base class and runs before the rows are built.
	 */
	public void setSentences(List<Sentence> sentences, PlayStateView playBtn2, ImageView recordAniImg2, long titleTime) {
		mSentences = sentences;
		initData(playBtn2, recordAniImg2, titleTime);
		addSentenceToView();
	}

	/**
	 * The flag is stored even when no sentences are bound, so rows built later pick it up through
	 * addSentenceToView. Existing rows are updated in place.
	 */
	public void setFillblank(boolean fillblank) {
		isFillblank = fillblank;
		if(mSentences == null)
			return;
		for(int i = 0; i < container.getChildCount(); i++) {
			View find = container.getChildAt(i);
			find = find.findViewById(R.id.item_speech_tv);
			if(find instanceof SpeechTextView) {
				((SpeechTextView) find).setFillblank(fillblank);
			}
		}
	}
	
	/**
	 * Only switches visibility on rows that already exist. The padding chosen at build time from
	 * the translation's visibility is not recalculated here.
	 */
	public void setShowTranslateMole(boolean translate) {
		 this.isShowTranslate = translate;
		 if(mSentences == null)
				return;
			for(int i = 0; i < container.getChildCount(); i++) {
				View find = container.getChildAt(i);
				find = find.findViewById(R.id.tv_translate);
				if(find != null) {
					if(translate) {
						find.setVisibility(SpeechTextView.VISIBLE);
					}else {
						find.setVisibility(SpeechTextView.GONE);	
					}
				}
			}
	}
	
	/**
	 * 默认增加全部
	 */
    private void addSentenceToView() {
		addSentenceToView(0, false,false,false);
	}

	/**
	 * Rebuilds the container from scratch. In a read pass (isUseRead), only sentences offest to
	 * end are shown. Example with 5 sentences: offest 2 gives end 4, so rows 2 and 3; offest 4
	 * gives end 6, which is over 5, so end becomes 5 and only row 4 is shown. offest 5 gives end
	 * 6, still over 5, so isError is set and the whole list is shown. If inflation throws
	 * InflateException, the rebuild stops silently and leaves whatever rows were already added.
	 */
	public void addSentenceToView(int offest, boolean isUseRead, boolean isRepeat, boolean isHidden) {
		try {
			if(null != mSentences) {
				int start = offest;
				int end = start + COUNT;

				if (end > mSentences.size() || isStress || mIsReadingMode) {
					end = start + 1;
				}

				boolean isError = false;
				if (start < 0 || start > end || end > mSentences.size()) {
					isError = true;
				}

				List<Sentence> sentences = mSentences;
				if (isUseRead && !isError) {
					sentences = sentences.subList(start, end); 
				}

				// Rows and stress blocks are cleared together so stressList indices stay aligned
				// with the rows.
				container.removeAllViews();
				stressList.clear();

				LayoutInflater inflater = LayoutInflater.from(getContext());
				for (int i = 0; i < sentences.size(); i++) {
					final Sentence sentence = sentences.get(i);

					View inflate;
					RelativeLayout stress_rel;
					View score_level_line;
					if(!isUseRead && !isHidden && isAllComplete){
						inflate = inflater.inflate(R.layout.speech_text_view_result, null);
						mTx_sentence_score = (TextView)inflate.findViewById(R.id.tx_sentence_score);
						tx_sentence_retry = (ImageView)inflate.findViewById(R.id.tx_sentence_retry);
						sentence_score_layout = (LinearLayout)inflate.findViewById(R.id.sentence_score_layout);
						item_speech_ll_str = (LinearLayout)inflate.findViewById(R.id.item_speech_ll);
						stress_rel = (RelativeLayout)inflate.findViewById(R.id.stress_rel);
						score_level_line = inflate.findViewById(R.id.score_level_line);

						// Only the first result row registers the one-shot layout listener, so the
						// tip is attached to the first score text after that row has been laid
						// out.
						if (i==0 && inflate !=null){
							final TextView finalmTx_sentence_score = mTx_sentence_score;
							final LinearLayout finalItem_speech_ll_str = item_speech_ll_str;

							final View finalInflate = inflate;
							inflate.getViewTreeObserver()
									.addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {

												@Override
												public void onGlobalLayout() {
													//提示最多显示三次
													String sharekeyrepeattipsnew = "SHARE_KEY_REPEAT_TIPS_NEW";
													// The counter is kept per user in shared
													// preferences. The tip is shown at most three times:
													// counts 0, 1 and 2 show it and increment. The count
													// is also incremented in KaoShi mode, where the
													// popup is skipped.
													int repeatCount = CWSys.getSharedInt(sharekeyrepeattipsnew+""+EApplication.getInstance().
															getUserInfoBase().getUserId(), 0);
													if (repeatCount < 3)
													{
														if(!mIsKaoShiMode){
															PopWindowUtil.showTipPopupWindow2(finalmTx_sentence_score, new OnClickListener() {
																@Override
																public void onClick(View v) {

																}
															});
														}
														CWSys.setSharedInt(sharekeyrepeattipsnew+""+EApplication.getInstance().
																getUserInfoBase().getUserId(), ++repeatCount);
													}
													// Removing the listener makes it fire once per
													// inflated row, not on every later layout pass.
													finalInflate.getViewTreeObserver()
															.removeOnGlobalLayoutListener(this);
												}
											});
						}

						stress_rel.findViewById(R.id.play_iocn).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(stressInterFace!=null){
									stressInterFace.stressIconRec(v,stress_rel);
								}
							}
						});

	                    stress_rel.setVisibility(VISIBLE);
						mTx_sentence_score.setText(sentence.getScore()+"");

						// Score bands: below 60 is red, 60 to 79 orange, 80 and above green.
						// Example: 75 is orange. The same colour resource is used for the score
						// text and the level line.
						int color = 0;
						final int score = sentence.getScore();
						if (score < 60) {
							color = R.color.score_red2;
						} else {
							if (score < 80) {
								color = R.color.score_orange2;
							} else {
								color = R.color.score_green_word;
							}
						}
						mTx_sentence_score.setTextColor(getResources().getColor(color));
						score_level_line.setBackgroundResource(color);

						// A score of -1 swaps the score for a retry icon. Both the icon and,
						// outside KaoShi mode, the whole row ask the callback to re-score this
						// sentence.
						if (sentence.getScore() == -1){
							tx_sentence_retry.setVisibility(VISIBLE);
							mTx_sentence_score.setVisibility(GONE);
							tx_sentence_retry.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (stressInterFace!=null){
										stressInterFace.scoreReTry(true,sentence);
									}
								}
							});

							if (!mIsKaoShiMode){
								item_speech_ll_str.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (stressInterFace!=null){
											stressInterFace.scoreReTry(true,sentence);
										}
									}
								});
							}
						} else {
							tx_sentence_retry.setVisibility(GONE);
							mTx_sentence_score.setVisibility(VISIBLE);
							mTx_sentence_score.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (stressInterFace!=null){
										stressInterFace.stress(v,stress_rel);
									}
								}
							});
							if (!mIsKaoShiMode){
								item_speech_ll_str.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (stressInterFace!=null){
											stressInterFace.stress(v,stress_rel);
										}
									}
								});
							}
						}

						// KaoShi mode hides both the score and the retry icon, whatever the score
						// was.
						if (mIsKaoShiMode){
							mTx_sentence_score.setVisibility(GONE);
							tx_sentence_retry.setVisibility(GONE);
						}
						stressList.add(stress_rel);

					}else{
						inflate = inflater.inflate(R.layout.speech_text_view, null);
						inflate.setBackgroundResource(R.color.white);
					}

					SpeechTextView sentencetv = (SpeechTextView)inflate.findViewById(R.id.item_speech_tv);
					TextView showTranslateTextView = (TextView)inflate.findViewById(R.id.tv_translate);
					ImageView unitPic  = (ImageView)inflate.findViewById(R.id.unitPic);

					// In a read pass, the first shown sentence uses the default colour if it is
					// ungraded or being repeated. Later sentences in the page turn grey only while
					// ungraded.
					if (isUseRead){
						if (i==0) {
							if (!sentence.hasGrade() || isRepeat) {
								sentence.setTextColor(getResources().getColor(R.color.default_text_color));
								sentencetv.setTextColor(getResources().getColor(R.color.default_text_color));
							}
						} else {
							if (!sentence.hasGrade()) {
								sentence.setTextColor(getResources().getColor(R.color.repeat_read_gray));
								sentencetv.setTextColor(getResources().getColor(R.color.repeat_read_gray));
							}
						}
					} else if (sentence.hasGrade() && !isRepeat) {
						sentencetv.setTextColor(getResources().getColor(R.color.repeat_read_gray));
					} else {
						sentence.setTextColor(getResources().getColor(R.color.default_text_color));
					}


					// KaoShi mode always resets the sentence's stored colour to the default before
					// the text view is bound.
					if (mIsKaoShiMode){
						sentence.setTextColor(getResources().getColor(R.color.default_text_color));
					}

					sentencetv.setFillblank(isFillblank);
					// The third argument is the default colour for the first row and grey for
					// every later row.
					sentencetv.setSentence(sentence, isHidden,
							getResources().getColor(i==0?R.color.default_text_color:R.color.repeat_read_gray));
					// This tag is how getCurrSpeechTextView, showResult and other lookups find the
					// row again.
					inflate.setTag(sentence);
					Log.e(TAG, "addSentenceToView: 用于播放全文 before");
					// The translation line is hidden whenever the sentence has no translation
					// text, whatever isShowTranslate says.
					if (showTranslateTextView!=null) {
						if (!TextUtils.isEmpty(sentence.getTranslate())) {
							showTranslateTextView.setText(sentence.getTranslate());
							if(isShowTranslate){
								showTranslateTextView.setVisibility(SpeechTextView.VISIBLE);
							}else {
								showTranslateTextView.setVisibility(SpeechTextView.GONE);	
							}
						} else {
							showTranslateTextView.setVisibility(View.GONE);
						}
					}
					// Reading mode shows the sentence image with a minimum height of half the
					// screen. The image loads asynchronously and is set straight into this row's
					// ImageView when loading completes.
					if (mIsReadingMode){
						if (sentencetv !=null){
							sentencetv.setGravity(Gravity.LEFT);
						}
						if (unitPic!=null){
							unitPic.setVisibility(VISIBLE);
							unitPic.setMinimumHeight(screenHeight/2);
							if (sentence.getImgUrl()!=null){
								String imageUrl = ESystem.formatPath(sentence.getImgUrl());
								if(imageUrl == null) {
									imageUrl = "";
								}
								ImageLoader.getInstance().loadImage(imageUrl, size, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
										unitPic.setImageBitmap(loadedImage);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {

									}
								});
							}

						}
					} else {
						if (unitPic!=null){
							unitPic.setVisibility(View.GONE);
						}
						if (sentencetv !=null){
							sentencetv.setGravity(Gravity.LEFT);
						}
					}

					// Padding is 15dp on the sides and top. The bottom is 5dp when a translation
					// is visible below the text, so the two lines stay close, and 15dp otherwise.
					try {
						int dip = DisplayUtils.dip2px(getContext(),
								15);
						if (showTranslateTextView != null
								&& showTranslateTextView.getVisibility() == View.VISIBLE) {
							sentencetv.setPadding(dip, dip, dip,
									DisplayUtils
											.dip2px(getContext(), 5));
						} else {
							sentencetv.setPadding(dip, dip, dip, dip);
						}
					} catch (Exception e) {
					}

					// The empty listener makes the row clickable, so taps on a row are handled
					// there and do nothing.
					inflate.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

					container.addView(inflate);
				}
			}
		} catch (InflateException e) {
		}
	}

	/**
	 * 播放全文时高亮当前句子, 并按需滚动到该句
	 * @param position 当前句子的位置
	 */
	List<View> tempList = new ArrayList<>();
	/**
	 * Scroll target for the next followed highlight: the sum of the heights of rows already
	 * passed, set by nextCount and reset when playback ends.
	 */
	int sumHei = 0;
	/**
	 * Height of the row most recently highlighted with follow, or 0 if it was already counted;
	 * nextCount adds it to sumHei.
	 */
	int count = 0;
	/**
	 * Highlights one sentence during full-text playback. Every row is reset to grey, with braces
	 * removed from its text, its translation refreshed and its image reloaded if visible; then the
	 * row at position gets the default colour. A position at or beyond the sentence count ends
	 * playback by clearing the scroll bookkeeping. The loop returns early at the first index with
	 * no row or no SpeechTextView, so rows after it are left untouched.
	 */
	public void addSentenceToView(int position,boolean follow) {
		Log.e(TAG, "addSentenceToView: 用于播放全文");
				if (null != mSentences) {
					if (position>=mSentences.size()){
						sumHei = 0;
						tempList.clear();
						return;
					} else {
						if (container.getChildCount()>0){
						for (int i = 0; i < mSentences.size(); i++) {
							if (container!=null && container.getChildAt(i)!=null){
							SpeechTextView sentencetv = (SpeechTextView) container.getChildAt(i).findViewById(R.id.item_speech_tv);
							TextView showTranslateTextView = (TextView) container.getChildAt(i).findViewById(R.id.tv_translate);
								ImageView unitPic  = (ImageView)container.getChildAt(i).findViewById(R.id.unitPic);

							    if (sentencetv != null) {
									sentencetv.setTextColor(getResources().getColor(R.color.repeat_read_gray));
									// Braces are stripped from the plain text shown during
									// playback, so the rebuilt text keeps no word-score colouring.
									String  text = mSentences.get(i).getText().replace("{", "");
									text = text.replace("}", "");
									sentencetv.setText(text);
								    if (showTranslateTextView != null && !TextUtils.isEmpty(mSentences.get(i).getTranslate())) {
									showTranslateTextView.setTextColor(getResources().getColor(R.color.repeat_read_gray));
										showTranslateTextView.setText(mSentences.get(i).getTranslate());
										if (isShowTranslate) {
									   showTranslateTextView.setVisibility(View.VISIBLE);
								        } else {
									   showTranslateTextView.setVisibility(View.GONE);	
								            }
									} 
									if (unitPic!=null && unitPic.getVisibility() == View.VISIBLE &&
											mSentences.get(i).getImgUrl()!=null){
										String imageUrl = ESystem.formatPath(mSentences.get(i).getImgUrl());
										if(imageUrl == null) {
											imageUrl = "";
										}
										ImageSize size = new ImageSize(DeviceUtils.getScreenWdith(),R.dimen.word_pic_height);
										ImageLoader.getInstance().loadImage(imageUrl, size, new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
												unitPic.setImageBitmap(loadedImage);
											}

											@Override
											public void onLoadingCancelled(String imageUri, View view) {

											}
										});
									}
									try {
										int dip = DisplayUtils.dip2px(getContext(),
												15);
										if (showTranslateTextView != null
												&& showTranslateTextView.getVisibility() == View.VISIBLE) {
											sentencetv.setPadding(dip, dip, dip,
													DisplayUtils
															.dip2px(getContext(), 5));
										} else {
											sentencetv.setPadding(dip, dip, dip, dip);
										}
									} catch (Exception e) {
									}
								} else {
									return;
								}
								if (i == position){
									SpeechTextView sen = (SpeechTextView)container.getChildAt(i).findViewById(R.id.item_speech_tv);
									sen.setTextColor(getResources().getColor(R.color.default_text_color));
									if (showTranslateTextView != null
											&& showTranslateTextView.getVisibility() == View.VISIBLE) {
										showTranslateTextView.setTextColor(getResources().getColor(R.color.default_text_color));
									}
									// Scrolls from 0 to sumHei. Example with row heights 120 and
									// 90: position 0 scrolls to 0 and sets count to 120; after
									// nextCount, position 1 scrolls to 120 and sets count to 90.
									if (follow) {
										mScroller.startScroll(0,0, 0, sumHei);
										count = getSenItemHei(container.getChildAt(i));
										invalidate();
									}
								}
							} else {
								return;
							}
						}
				    }
		      }
		}
	}

	/**
	 * Must be called after a followed highlight to move the scroll target past that row.
	 */
	public void nextCount() {
		sumHei += count;
	}
	/**
	 * Drops the most recently recorded row, so the next highlight of that row counts its height
	 * again.
	 */
	public void stopCount() {
		if (tempList.size()>0){
			    tempList.remove(tempList.size()-1);
	      }
	}

	/**
	 * Returns a row's height the first time it is seen and 0 on later calls. This stops nextCount
	 * from adding the same row twice when it is highlighted again.
	 */
	private int getSenItemHei(View v) {
		for (int i = 0; i < tempList.size(); i++) {
			if (tempList.get(i) == v){
				return 0;
			}
		}
		tempList.add(v);
		return v.getHeight();
	}

	public void showLine() {
	}

	/**
	 * Stores the evaluation on the sentence and copies each returned word score onto the matching
	 * word details, then rebinds the sentence's row. The row must be in the container, because its
	 * lookup result is dereferenced without a check.
	 */
	public void showResult(EvaluateResult result, Sentence sentence, boolean isFillblank) {
		sentence.setHasGrade(true);
		sentence.setScore((int)result.getScore());
		sentence.setTextColor(getResources().getColor(R.color.repeat_read_gray));
		List<Word> retWords = result.getWords();
		List<WordDetail2> wordDetails = sentence.getWordDetails();
		String sampleText = result.getSample();
		String sentenceText = sentence.getText();
		sampleText = SpeechUtils.replaceAsSpace(sampleText);
		sentenceText = SpeechUtils.replaceEvaluateText(sentenceText);
		sentenceText = SpeechUtils.replaceAsSpace(sentenceText);
		
		int start = 0;
		int tempstart = 0;//打分返回词
        
		// Walks the sample text with a cursor. Each returned word is found at or after the cursor,
		// and tempstart records where it begins. If it is not found, the search is retried from
		// start - 1, which is -2; String.indexOf treats a negative start as 0, so this searches
		// from the beginning. Once the cursor is -1 it stays -1, and no later word can match.
		for (int i = 0; i < retWords.size(); i++) {
			final Word word = retWords.get(i);
			String word2 = word.getText().trim();
			word2 = SpeechUtils.replaceAsSpace(word2);
			if(start != -1) {
				start = sampleText.indexOf(word2, start);
				if(start == -1) {
					start = sampleText.indexOf(word2, start - 1);
				}
				tempstart = start;
			}
			
			// 移到该词之后, 作为下一个词的查找起点
			if(start != -1)
				start += word2.length() + 1;
			
			int tempend = 0;
			int tempend2 = 0;
			
			// Each word detail is located in the sentence text with its own cursor, which restarts
			// at 0 for every returned word. A detail matches when it ends at the same position as
			// the returned word, or starts at the same position.
			for (int j = 0; j < wordDetails.size(); j++) {
				final WordDetail2 wordDetail = wordDetails.get(j);
				String temp0 = wordDetail.getText().trim();
				
				if(tempend != -1) {
					tempend = sentenceText.indexOf(temp0, tempend);
					tempend2 = tempend;
				}
				if(tempend != -1)
					tempend += (temp0.length() + 1);
				
				boolean isFindPosition = (start != -1 && tempend != -1 && start == tempend);
				boolean isFindPosition2 = (start != -1 && tempend != -1 && tempstart == tempend2);
				if(isFindPosition || isFindPosition2) {
					String temp = wordDetail.getText();
					temp = SpeechUtils.replace(temp);
					
					// Beyond the position match, the texts must be equal or one must contain the
					// other. This tolerates punctuation that SpeechUtils.replace leaves on one
					// side only.
					boolean equals = temp.equals(word.getText());
					if(!equals) {
						equals = temp.contains(temp0);
					}
					 if(!equals) {
						equals = temp0.contains(temp);
					}
					
					if(equals) {
						wordDetail.setScore(word.getScore());
						// Word score bands: below 1 uses the muted sub-text colour, below 6 red,
						// below 8 yellow, and 8 or more green. Example: 7.5 is yellow.
						int colors = 0;
						if (word.getScore() < 1.0F) {
							colors = R.color.me_item_name_sub_txt_color;
						} else {
							if (word.getScore() < 6.0F) {
								colors = R.color.score_red;
							} else {
								if (word.getScore() < 8.0F) {
									colors = R.color.score_yellow;//yellow
								} else {
									colors = R.color.score_green_word;
								}
							}
						}
						wordDetail.setColor(getResources().getColor(colors));
					}
				}
			}
		}
		SpeechTextView speechText = (SpeechTextView) findViewWithTag(sentence).findViewById(R.id.item_speech_tv);
		// The row is rebound with the result text size and the updated word details, then the
		// view's text colour is set to grey.
		speechText.setScoreTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.speech_text_view_result_text_size));
		speechText.setFillblank(isFillblank);
		speechText.setSentence(sentence);
		speechText.setTextColor(getResources().getColor(R.color.repeat_read_gray));
		try {
			// When SpeechUtils.isMatchPersonName returns an index pair for the sentence text, that
			// range is recoloured in the default text colour over the current text. Any exception
			// from the span indices is caught here, and the text is left as bound above.
			int[] isMatchPersonName = SpeechUtils.isMatchPersonName(sentence.getText());
			if(isMatchPersonName != null){
			    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.default_text_color));
			    SpannableStringBuilder style =new SpannableStringBuilder(speechText.getText());  
	            style.setSpan(colorSpan, isMatchPersonName[0], isMatchPersonName[1]-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE   );  
			    isMatchPersonName = SpeechUtils.isMatchPersonName(sentence.getText());
			    if(isMatchPersonName!=null){
			    	 style.setSpan( colorSpan, isMatchPersonName[0]-2, isMatchPersonName[1]-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE   );
			    }
			    speechText.setText(style);
			} else{
				isMatchPersonName = SpeechUtils.isMatchPersonName(sentence.getText());
				if(isMatchPersonName != null){
				    ForegroundColorSpan	colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.default_text_color));
				    SpannableStringBuilder style =new SpannableStringBuilder(speechText.getText());  
		            style.setSpan(colorSpan, isMatchPersonName[0], isMatchPersonName[1],Spannable.SPAN_EXCLUSIVE_INCLUSIVE   );
				    speechText.setText(style);

				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Returns the position of a result row's stress block among the current rows, or -1 if it is
	 * not one of them.
	 */
	public int getIndexByView(RelativeLayout view) {
		if (stressList!=null){
			return stressList.indexOf(view);
		}
		return 0;
	}

	public void showOrCloseStress(int index) {
	}

	/**
	 * Callbacks from the result rows. stress receives taps on the score or the row, stressIconRec
	 * receives taps on the play icon, and scoreReTry receives taps on rows scored -1.
	 */
	public interface StressInterFace {
		void stress(View view, RelativeLayout block);
		void stressIconRec(View view, RelativeLayout block);
		void stressItemClick(View view, RelativeLayout block);
		void scoreReTry(boolean isRetry, Sentence sentence);
	}

}
