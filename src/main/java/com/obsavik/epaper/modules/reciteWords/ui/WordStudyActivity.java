/*
 * Runs one day's vocabulary session as a state machine held in study_type and CURRENR_NEW_INDEX.
 * Each of yesterday's words is reviewed once, then today's new words are studied one by one, then
 * today's words go through three review passes. Each mode view calls back nextStep when an item is
 * done, and nextStep advances the index, persists progress through saveRecord, and either shows
 * the next word or moves to the next stage. Every screen is built only after an asynchronous DB
 * lookup returns exactly four option words that include the target word; otherwise the item is
 * skipped. The stage, the index and today's words with their remaining review modes are stored, so
 * loadData can resume the session, and onPause saves as well.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.CWSys;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.common.db.DBCallBack;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.DBManagerAsyn;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.modules.reciteWords.util.WordUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements NextStepLinstener so that each mode view it creates can hand control back through
 * nextStep.
 */
public class WordStudyActivity extends BaseActivity implements View.OnClickListener, NextStepLinstener {

	private TextView word_study_new_num_tv, word_study_old_num, word_study_name_tv;
	private ImageView word_study_home;

	/**
	 * Words studied today. Each carries a mode list (getMoudleReview) that the review passes
	 * shrink, and saveRecord serializes the whole list.
	 */
	private CopyOnWriteArrayList<WordDetail> todayWords = new CopyOnWriteArrayList<WordDetail>();
	/**
	 * Words to review once each in the REVIEW_YESTERDAY_WORD stage, read from the intent.
	 */
	private CopyOnWriteArrayList<WordDetail> reviewWords = new CopyOnWriteArrayList<WordDetail>();
	/**
	 * Saved copy of todayWords read back on resume; only its mode lists are used, matched by dId.
	 */
	private CopyOnWriteArrayList<WordDetail> reviewWordsRecord;
	/**
	 * Candidate words from the latest DB lookup. Every callback replaces them, and they are passed
	 * to the mode view as its answer choices.
	 */
	private ArrayList<WordDetail> options = new ArrayList<WordDetail>();
	private ViewGroup container;
	/**
	 * Position in the list the current stage walks: reviewWords in stage 0 or 1, todayWords
	 * otherwise. It is reset to 0 at each stage change and stored under the current-new-word key.
	 */
	private int CURRENR_NEW_INDEX = 0;
	/**
	 * Remaining-review count that is saved with the progress; for example, 8 review words at index
	 * 3 gives 5.
	 */
	private int REVIEW_WORDS_TO_REVIEW = 0;
	/**
	 * Current stage. 0 means no saved progress; otherwise it holds one of the five constants
	 * below, which nextStep moves through in increasing order.
	 */
	private int study_type = 0;

	public static int REVIEW_YESTERDAY_WORD = 1;
	public static int STUDY_TODAY_WORD = 2;
	public static int REVIEW_TODAY_WORD = 3;
	public static int REVIEW_TODAY_WORD_SECOND = 4;
	public static int REVIEW_TODAY_WORD_THIRD = 5;

	public static final int SOUND_ERROR = R.raw.error;
	public static final int SOUND_RIGHT = R.raw.right;
	/**
	 * Shared MATCH_PARENT params applied to every mode view added to container.
	 */
	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	private StudyWordMoudleView studyWordMoudleView;
	/**
	 * lastWordDetail is the word finished just before the current one; it feeds the header label
	 * and its click-through.
	 */
	private WordDetail lastWordDetail,currentWordDetail;

	@Override
	public void nextStep(String str) {
		try {
			// Keeps the finished word so the header can show it and link to its details.
			lastWordDetail=currentWordDetail; 
			// Stage 0 is handled like stage 1, because reViewWord(false) sets stage 1 once the
			// first review word is shown.
			if (study_type == 0 || study_type == REVIEW_YESTERDAY_WORD) {
				CURRENR_NEW_INDEX++;
				saveRecord();
				// For example, with 2 review words, finishing the second makes the index 2, so the
				// session moves on to today's new words from index 0.
				if (CURRENR_NEW_INDEX < reviewWords.size()) {
					reViewWord(false);
				} else {
					study_type = STUDY_TODAY_WORD;
					CURRENR_NEW_INDEX = 0;
					studyTodayNewWords();
				}
			} else {
				if (study_type == STUDY_TODAY_WORD) {
					CURRENR_NEW_INDEX++;
					saveRecord();
					if (CURRENR_NEW_INDEX < todayWords.size()) {
						studyTodayNewWords();
					} else {
						study_type = REVIEW_TODAY_WORD;
						CURRENR_NEW_INDEX = 0;
						reViewWord(true);
					}
				} else {
					if (study_type == REVIEW_TODAY_WORD) {
						// The index is incremented first, so index-1 is the word just answered.
						// The finished mode is removed from its list so it is not asked again;
						// when str names no known mode, as with a skip via nextStep(""), the first
						// remaining entry is dropped instead.
						CURRENR_NEW_INDEX++;
						if (str.equals("VOICE_TO_CHINESE")) {
							todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("VOICE_TO_CHINESE");
						} else if (str.equals("CHINESE_TO_ENGLISH")) {
							todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("CHINESE_TO_ENGLISH");
						} else if (str.equals("ENGLISH_TO_CHINESE")) {
							todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("ENGLISH_TO_CHINESE");
						} else {
							if (todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().size() > 0) {
								todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove(0);
							}
						}
						// Saving after the removal persists the shortened mode list together with
						// todayWords.
						saveRecord();
						if (CURRENR_NEW_INDEX < todayWords.size()) {
							reViewWord(true);
						} else {
							// After the last word of the first pass, a second pass over all of
							// todayWords starts from index 0.
							study_type = REVIEW_TODAY_WORD_SECOND;
							CURRENR_NEW_INDEX = 0;
							reViewWord(true);
						}
					} else {
						// Same bookkeeping as the first pass; its end starts the third pass.
						if (study_type == REVIEW_TODAY_WORD_SECOND) {
							CURRENR_NEW_INDEX++;
							if (str.equals("VOICE_TO_CHINESE")) {
								todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("VOICE_TO_CHINESE");
							} else if (str.equals("CHINESE_TO_ENGLISH")) {
								todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("CHINESE_TO_ENGLISH");
							} else if (str.equals("ENGLISH_TO_CHINESE")) {
								todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("ENGLISH_TO_CHINESE");
							} else {
								if (todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().size() > 0) {
									todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove(0);
								}
							}
							saveRecord();
							if (CURRENR_NEW_INDEX < todayWords.size()) {
								reViewWord(true);
							} else {
								study_type = REVIEW_TODAY_WORD_THIRD;
								CURRENR_NEW_INDEX = 0;
								reViewWord(true);
							}

						} else {
							// Third and final pass over todayWords.
							if (study_type == REVIEW_TODAY_WORD_THIRD) {
								CURRENR_NEW_INDEX++;
								if (str.equals("VOICE_TO_CHINESE")) {
									todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("VOICE_TO_CHINESE");
								} else if (str.equals("CHINESE_TO_ENGLISH")) {
									todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("CHINESE_TO_ENGLISH");
								} else if (str.equals("ENGLISH_TO_CHINESE")) {
									todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove("ENGLISH_TO_CHINESE");
								} else {
									if (todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().size() > 0) {
										todayWords.get(CURRENR_NEW_INDEX - 1).getMoudleReview().remove(0);
									}
								}
								saveRecord();
								if (CURRENR_NEW_INDEX < todayWords.size()) {
									reViewWord(true);
								} else {
									// When the last word of the third pass is done, the completion
									// time is stored and the ids of today's words are parsed to
									// integers for the next screen. The activity then returns
									// RESULT_OK and closes.
									CWSys.setSharedLong(ListenSpeakUtil.getCompleteTimeKey(), System.currentTimeMillis());
									ArrayList<Integer> wordIdList = new ArrayList<Integer>();
									for (WordDetail worddetail : todayWords) {
										wordIdList.add(Integer.parseInt(worddetail.getdId()));
									}
									WordJumpManager.jumpToDaKaActivity(R.string.go_back, this, wordIdList);
									setResult(RESULT_OK);
									finish();
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			// Any failure during a step clears the stored study record through WordUtil.
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an activity started from here returns, the current mode view refreshes its UI; this
		// needs a mode view to have been shown already.
		studyWordMoudleView.updataui();
	}

	@Override
	protected void preCreate() {
		super.preCreate();
		try {
			// Window features must be requested before any content view is set, so this runs in
			// preCreate.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	protected int setView() {
		return R.layout.word_study;
	}

	@Override
	protected void findViews() {
		container = (ViewGroup) findViewById(R.id.container);
	}

	@Override
	protected void initEvent() {
		// init uses these header views, so this lookup has to run before init.
		word_study_home = (ImageView) findViewById(R.id.word_study_home);
		word_study_new_num_tv = (TextView) findViewById(R.id.word_study_new_num_tv);
		word_study_old_num = (TextView) findViewById(R.id.word_study_old_num);
		word_study_name_tv = (TextView) findViewById(R.id.word_study_name_tv);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause lets loadData resume at the same word and stage next time.
		saveRecord();
		AudioPlayer.getInstance().stop();
	}

	@Override
	protected void init() {
		hideTitleBar();
		word_study_home.setOnClickListener(this);
		word_study_name_tv.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		try {
			// Both extras are read as ArrayLists of WordDetail. If an extra is missing, addAll
			// receives null and throws, and the outer catch clears the study record.
			ArrayList<WordDetail> recordwordsList = (ArrayList<WordDetail>) getIntent().getSerializableExtra("INTENT_FLAG_NEW_WORD");
			todayWords.addAll(recordwordsList);
			ArrayList<WordDetail> reviewwordsList = (ArrayList<WordDetail>) getIntent().getSerializableExtra("INTENT_FLAG_REVIEW_WORD");
			reviewWords.addAll(reviewwordsList);
			// Restores the stage, index and count that saveRecord wrote.
			study_type = CWSys.getSharedInt(ListenSpeakUtil.getStudyTypeKey(), 0);
			CURRENR_NEW_INDEX = CWSys.getSharedInt(ListenSpeakUtil.getCurrentNewWordKey(), 0);
			REVIEW_WORDS_TO_REVIEW = CWSys.getSharedInt(ListenSpeakUtil.getReviewWordToReviewKey(), 0);

			// No saved stage means a fresh start: yesterday's words come first, then new words;
			// otherwise a toast says there is nothing to study.
			if (study_type == 0) {
				CURRENR_NEW_INDEX = 0;
				if (reviewWords.size() > 0) {
					reViewWord(false);
				} else if (todayWords.size() > 0) {
					studyTodayNewWords();
				} else {
					CWToast.error(this, "没有要学的单词").show();
				}
			} else if (study_type == REVIEW_YESTERDAY_WORD) {
				reViewWord(false);
			} else if (study_type == STUDY_TODAY_WORD) {
				studyTodayNewWords();
			} else if (study_type == REVIEW_TODAY_WORD || study_type == REVIEW_TODAY_WORD_SECOND || study_type == REVIEW_TODAY_WORD_THIRD) {
				// For the review passes, the saved todayWords record is read back so each word
				// keeps only the modes it has not yet completed. Without it, the mode lists are
				// used exactly as the intent extras carried them.
				SerializableManager.getInstance().deSerialize(ListenSpeakUtil.getReviewNewWordKey(), new BaseCallBack() {

					@Override
					public void success(Object result) {
						try {
							if (result != null) {
								reviewWordsRecord = (CopyOnWriteArrayList<WordDetail>) result;
								if (null != reviewWordsRecord && null != todayWords) {
									for (WordDetail worddetail : todayWords) {
										for (WordDetail dbworddetail : reviewWordsRecord) {
											// Words are matched by dId; a word absent from the
											// record keeps its mode list from the intent.
											if (dbworddetail.getdId().equals(worddetail.getdId())) {
												worddetail.setMoudleReview(dbworddetail.getMoudleReview());
											}
										}
									}
								}
								// Saved at once so the merged lists become the stored record.
								saveRecord();
								reViewWord(true);
							} else {
								reViewWord(true);
							}
						} catch (Exception e) {
							e.getStackTrace();
						}
					}

					@Override
					public void failed(int errorNo, Object msg) {
						// If reading fails, the review resumes with the lists from the intent.
						reViewWord(true);
					}

					@Override
					public void failed(Object msg) {
						reViewWord(true);
					}
				});
			}
		} catch (Exception e) {
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.word_study_home) {
				// Leaving here does not save directly, but onPause still does.
				finish();
			} else if (v.getId() == R.id.word_study_name_tv) {
				// The header label links to the previously finished word, so nothing happens
				// before the first word is done.
				if(lastWordDetail!=null){
					WordJumpManager.jumpToReciteWordDetailActivity(R.string.go_back, this, ReciteWordDetailActivity.INTENT_FROM_WORD_STUDY_ACTIVITY, null, lastWordDetail.getdId());
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
	}

	/**
	 * 
	 * 功能描述：学习新词
	 * 
	 */
	private void studyTodayNewWords() {
		try {
			// Asks the DB for option words for the word at the current index, and the screen is
			// built in the callback. An index past the end throws here and clears the study
			// record.
			DBManagerAsyn.getInstance().executeGetOptionsAsyn("", todayWords.get(CURRENR_NEW_INDEX).getdId(), new DBCallBack() {
				@Override
				public void dbResult(Object result) {
					options = (ArrayList<WordDetail>) result;
					Log.e(TAG, "dbResult studyTodayNewWords: " + options.size());
					if (options.size() > 0) {
						for (WordDetail detail : options) {
							// The option whose dId matches the target word becomes
							// currentWordDetail.
							if (detail.getdId().equals(todayWords.get(CURRENR_NEW_INDEX).getdId())) {
								currentWordDetail = detail;
							}
						}
					}
					// A screen is shown only with exactly four options that include the target;
					// otherwise nextStep("") skips this word.
					if (options.size() == 4 && currentWordDetail != null) {
						study_type = STUDY_TODAY_WORD;
						// In this stage the count equals the words already studied. For example,
						// 10 new words at index 3 shows 7 still to learn and 3 to review.
						REVIEW_WORDS_TO_REVIEW = CURRENR_NEW_INDEX;
						word_study_new_num_tv.setText("需新学 " + (todayWords.size() - CURRENR_NEW_INDEX));
						word_study_old_num.setText("需复习 " + CURRENR_NEW_INDEX);
						
						if (lastWordDetail != null) { 
							word_study_name_tv.setText(lastWordDetail.getWords() + " " + lastWordDetail.getPretations());
						} else {
							word_study_name_tv.setText("");
						}
						// New words use the picture view, which receives this activity as its
						// NextStepLinstener.
						EnglishToPicView myImageView = new EnglishToPicView(WordStudyActivity.this);
						myImageView.setDataAndUpdataUI(currentWordDetail, options, WordStudyActivity.this);
						myImageView.setLayoutParams(params1);
						studyWordMoudleView = myImageView;
						// Clearing container first keeps only one mode view on screen.
						container.removeAllViews();
						container.addView(myImageView);
					} else {
						nextStep("");
					}
				}
			});

		} catch (Exception e) {
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
	}

	/**
	 * 
	 * 功能描述：复习单词
	 * 
	 */
	private void reViewWord(boolean isTodayStudyWord) {
		try {
			// true reviews todayWords using each word's own mode list; false reviews reviewWords.
			if (isTodayStudyWord) {
				if (todayWords.size() <= 0) {
					return;
				}

				String reviewMoude = "";
				int n = todayWords.get(CURRENR_NEW_INDEX).getMoudleReview().size();
				// With one mode left, that mode is used directly. With more, one is picked at
				// random; for example, 3 modes left gives index 0, 1 or 2.
				if (n != 0 && n <= 1) {
					reviewMoude = todayWords.get(CURRENR_NEW_INDEX).getMoudleReview().get(0);
				} else {
					int ind = getMoudle(n);
					reviewMoude = todayWords.get(CURRENR_NEW_INDEX).getMoudleReview().get(ind);
				}
				word_study_new_num_tv.setText("需新学 0");
				// Only the third pass counts down the remaining words; the first two show the full
				// size of todayWords.
				if (study_type == REVIEW_TODAY_WORD_THIRD) {
					word_study_old_num.setText("需复习 " + (todayWords.size() - CURRENR_NEW_INDEX));
					REVIEW_WORDS_TO_REVIEW = todayWords.size() - CURRENR_NEW_INDEX;
				} else {
					REVIEW_WORDS_TO_REVIEW = todayWords.size();
					word_study_old_num.setText("需复习 " + todayWords.size());
				}
				if (lastWordDetail != null) {
					word_study_name_tv.setText(lastWordDetail.getWords() + " " + lastWordDetail.getPretations());
				} else {
					word_study_name_tv.setText("");
				}
				loadUI(reviewMoude, todayWords.get(CURRENR_NEW_INDEX).getdId());
			} else {
				// Marks stage 1, which is how a fresh start leaves stage 0.
				study_type = REVIEW_YESTERDAY_WORD;
				// Picks one of the first three modes at random, so each review word's mode list
				// must hold at least three entries.
				int n = 3;
				int ind = getMoudle(n);
				String reviewMoude = reviewWords.get(CURRENR_NEW_INDEX).getMoudleReview().get(ind);

				REVIEW_WORDS_TO_REVIEW = reviewWords.size() - CURRENR_NEW_INDEX;
				word_study_new_num_tv.setText("需新学 " + todayWords.size());
				word_study_old_num.setText("需复习 " + (reviewWords.size() - CURRENR_NEW_INDEX));
				if (lastWordDetail != null) {
					word_study_name_tv.setText(lastWordDetail.getWords() + " " + lastWordDetail.getPretations());
				} else {
					word_study_name_tv.setText("");
				}
				loadUI(reviewMoude, reviewWords.get(CURRENR_NEW_INDEX).getdId());
			}
		} catch (Exception e) {
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
	}

	/**
	 * Fetches options for did and shows the view that matches reviewMoude. A null mode does
	 * nothing, and an unrecognised mode name leaves the previous view in place.
	 */
	private void loadUI(final String reviewMoude, final String did) {
		if (reviewMoude != null) {
			try {
				DBManagerAsyn.getInstance().executeGetOptionsAsyn("",did, new DBCallBack() {
					@Override
					public void dbResult(Object result) {
						options = (ArrayList<WordDetail>) result;
						Log.e(TAG, "dbResult loadUI: " + options.size());
						if (options.size() > 0) {
							for (WordDetail detail : options) {
								if (detail.getdId().equals(did)) {
									currentWordDetail = detail;
								}
							}
						}
						// Same four-option rule as for new words; otherwise the item is skipped
						// through nextStep("").
						if (options.size() == 4 && currentWordDetail != null) {
							if (reviewMoude.equals("VOICE_TO_CHINESE")) {
								VoiceToEnglishView myImageView = new VoiceToEnglishView(WordStudyActivity.this);
								myImageView.SteDataAndUpdataUi(currentWordDetail, options, WordStudyActivity.this);
								myImageView.setLayoutParams(params1);
								studyWordMoudleView = myImageView;
								container.removeAllViews();
								container.addView(myImageView);
							} else if (reviewMoude.equals("CHINESE_TO_ENGLISH")) {
								ChineseToEnglish ChineseToEnglish = new ChineseToEnglish(WordStudyActivity.this);
								ChineseToEnglish.SteDataAndUpdataUi(currentWordDetail, options, WordStudyActivity.this);
								ChineseToEnglish.setLayoutParams(params1);
								studyWordMoudleView = ChineseToEnglish;
								container.removeAllViews();
								container.addView(ChineseToEnglish);
							} else if (reviewMoude.equals("ENGLISH_TO_CHINESE")) {
								EnhlishToChinese EnhlishToChinese = new EnhlishToChinese(WordStudyActivity.this);
								EnhlishToChinese.SteDataAndUpdataUi(currentWordDetail, options, WordStudyActivity.this);
								EnhlishToChinese.setLayoutParams(params1);
								studyWordMoudleView = EnhlishToChinese;
								container.removeAllViews();
								container.addView(EnhlishToChinese);
							}
						} else {
							nextStep("");
						}
					}
				});
			} catch (Exception e) {
				e.getStackTrace();
				WordUtil.clearStudyRecord();
			}
		}
	}

	/**
	 * Returns a uniform random index in [0, n). Random.nextInt throws for n of zero or less, and
	 * that path clears the stored record and returns 0.
	 */
	private int getMoudle(int n) {
		try {
			int ind = 0;
			Random random = new Random();
			ind = random.nextInt(n);
			return ind;
		} catch (Exception e) {
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
		return 0;
	}

	/**
	 * Writes the index, count and stage to shared preferences and serializes todayWords with their
	 * current mode lists under the review key; loadData reads all four back.
	 */
	private void saveRecord() {
		try {
			CWSys.setSharedInt(ListenSpeakUtil.getCurrentNewWordKey(), CURRENR_NEW_INDEX);
			CWSys.setSharedInt(ListenSpeakUtil.getReviewWordToReviewKey(), REVIEW_WORDS_TO_REVIEW);
			CWSys.setSharedInt(ListenSpeakUtil.getStudyTypeKey(), study_type);
			SerializableManager.getInstance().serialize(ListenSpeakUtil.getReviewNewWordKey(), todayWords);
		} catch (Exception e) {
			e.getStackTrace();
			WordUtil.clearStudyRecord();
		}
	}
}
